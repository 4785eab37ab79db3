package app.util;

import android.text.Html;
import android.text.Spanned;

import java.util.Locale;

/**
 * String formatting and HTML-to-text helpers (all the names the files call it by).
 */
public final class StringFormatter {
    private StringFormatter() {
    }

    public static String format(String format, Object... args) {
        return String.format(Locale.getDefault(), format, args);
    }

    /** One argument: text with HTML markup (colour, bold) as styled text, as formatText. */
    public static Spanned format(String html) {
        return fromHtml(html);
    }

    /** Text with HTML markup (colour, bold) as styled text. */
    public static Spanned formatText(String html) {
        return fromHtml(html);
    }

    public static Spanned toSpanned(String html) {
        return fromHtml(html);
    }

    public static Spanned highlight(String html) {
        return fromHtml(html);
    }

    public static Spanned fromHtml(String html) {
        return Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY);
    }

    /** 13812345678 → 138****5678; shorter strings are returned as they are. */
    public static String formatPhone(String phone) {
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }
}
