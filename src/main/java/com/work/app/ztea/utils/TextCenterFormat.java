/*
 * Puts full-width spaces between a label's characters until the text reaches width characters, and
 * keeps a trailing full-width colon at the end.
 */
package com.work.app.ztea.utils;

/**
 * Spreads a label's characters over a common width (full-width spaces between them), so that labels of
 * different lengths line up: formatText("品牌：", 4) gives "品　　牌：".
 */
public class TextCenterFormat {

    public static String formatText(String label, int width) {
        String colon = label.endsWith("：") ? "：" : "";
        String text = label.substring(0, label.length() - colon.length());
        int gaps = text.length() - 1;
        int spaces = width - text.length();
        // A single character, or text already width long or longer, is returned as given.
        if (gaps < 1 || spaces < 1) {
            return label;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            sb.append(text.charAt(i));
            // The spaces are shared evenly and the first gaps take the remainder. Example: 3
            // characters at width 6 give 3 spaces over 2 gaps, as 2 then 1; the last character
            // gets none.
            for (int j = 0; i < gaps && j < spaces / gaps + (i < spaces % gaps ? 1 : 0); j++) {
                sb.append('\u3000');
            }
        }
        return sb.append(colon).toString();
    }
}
