/*
 * Wraps a string in a SpannableString with a bold StyleSpan, over the whole text or a given range.
 */
package app.util;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;

public class SpanUtils {

    public static SpannableString makeBold(String text) {
        return makeBold(text, 0, text.length());
    }

    /**
     * setSpan needs 0 ≤ start ≤ end ≤ text.length(), otherwise it throws. EXCLUSIVE_EXCLUSIVE
     * keeps text inserted at either edge out of the bold range.
     */
    public static SpannableString makeBold(String text, int start, int end) {
        SpannableString spannableString = new SpannableString(text);
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        spannableString.setSpan(boldSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
