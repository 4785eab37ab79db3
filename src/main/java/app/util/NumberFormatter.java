/*
 * Formats numbers as display strings, cutting the decimal text rather than rounding it.
 * formatDecimals divides by 100 first, formatCount switches to a 万 suffix for very large counts,
 * and formatWan shows two decimals and adds 万 from 10000 up.
 */
package app.util;

import app.util.StringFormatter;

import java.math.BigDecimal;

public class NumberFormatter {

    public static String formatDecimals(double source, int decimals) {
        String d;
        // Values of 100000000 and up are divided as BigDecimal and printed with toString. Smaller
        // values use String.valueOf(source / 100.0).
        if (source >= 100000000) {
            BigDecimal bigDecimal = new BigDecimal(source);
            bigDecimal = bigDecimal.divide(new BigDecimal(100.0));
            d = bigDecimal.toString();
        } else {
            d = String.valueOf(source / 100.0);
        }

        int len = d.length();
        if (d.contains(".")) {// 有小数点
            // Trace with decimals 2: 1234 gives "12.34", where subIndex 4 equals len-1, so it is
            // kept; 100 gives "1.0", where subIndex 3 is at least len 3, so it is padded to
            // "1.00". With decimals 0, 1 gives "0.01", subIndex 1, cut to "0".
            int subIndex = d.indexOf(".") + decimals;
            if (subIndex >= len) { // 0.0/0.00格式的统一处理为 0.00
                while (d.length() <= subIndex) {
                    d = d + "0"; // 个位数显示 0.x0
                }
            } else if (subIndex == len - 1) {
                // 小数位数刚好，原样返回
            } else {
                d = d.substring(0, decimals > 0 ? subIndex + 1 : subIndex);
            }
        } else if (decimals > 0) {
            d = d + ".";
            while (d.length() <= d.indexOf(".") + decimals) {
                d = d + "0";
            }
        }
        return d;
    }

    public static String formatCount(double count, int decimals) {
        String formatCount;

        // Below 100000000 the count goes through formatDecimals. At or above it, the count is
        // divided by 1000000 and cast to int before 万 is added, so 250000000 gives "250万".
        if (count < 100000000) {
            formatCount = formatDecimals(count, decimals);
        } else {
            formatCount = StringFormatter.format("%d万", (int) (count / 1000000));
        }

        return formatCount;
    }

    /**
     * Traces: 12345 gives wan 1.2345 and "1.23万"; 500 gives "500.0" and then "500.00"; 20000 gives
     * "2.0" and then "2.00万". Digits past the second decimal are cut, not rounded.
     */
    public static String formatWan(float source) {
        String d = String.valueOf(source);
        String symbol = "";
        double wan = source / 10000.0;

        if (wan >= 1.0) {
            d = String.valueOf(wan);
            symbol = "万";
        }

        int len = d.length();
        if (d.contains(".")) {// 有小数点
            int subIndex = d.indexOf(".") + 2;
            if (subIndex >= len) { // 0.0/0.00格式的统一处理为 0.00
                d = d + "0"; // 个位数显示 0.x0
            } else {
                d = d.substring(0, subIndex + 1);
            }
        } else {
            d = d + ".00";
        }

        return d + symbol;
    }
}
