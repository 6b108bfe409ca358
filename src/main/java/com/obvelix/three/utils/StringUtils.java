/*
 * Provides a random UUID string and a character-by-character JSON pretty printer. The printer adds
 * a newline after each opening brace or bracket and after each comma. It puts each closer on its
 * own line and indents lines with one tab per nesting level. It does not parse the text; text
 * inside double quotes is copied unchanged.
 */
package com.obvelix.three.utils;

import java.util.UUID;

public class StringUtils {

    public static String getUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * 格式化
     */
    public static String formatJson(String str) {

        // A null str throws NullPointerException here.
        char[] chars = str.toCharArray();
        StringBuilder sb = new StringBuilder();

        int indent = 0;
        boolean quoted = false;
        for (int i = 0; i < chars.length; i++) {
            char curr = chars[i];
            // Before each character, the current depth's tabs are written if the last output was a
            // newline. sb is never empty at this point, because indent only rises after an opener
            // has been appended.
            if (indent > 0) {
                if ('\n' == (sb.charAt(sb.length() - 1))) {
                    sb.append(getLevelStr(indent));
                }
            }
            // A quoted string, escapes included, is copied as it stands.
            if (quoted) {
                sb.append(curr);
                if (curr == '\\' && i + 1 < chars.length) {
                    sb.append(chars[++i]);
                } else if (curr == '"') {
                    quoted = false;
                }
                continue;
            }
            // The opening quote itself reaches default and is copied. From then on, quoted copies
            // everything up to the closing quote, so braces and commas inside strings are left
            // alone.
            quoted = curr == '"';
            switch (curr) {
                case '{':
                case '[':
                    sb.append(curr + "\n");
                    indent++;
                    break;
                // Example: {"a":1} becomes "{", newline, tab, "a":1, newline, "}". An unbalanced
                // closer drives indent below zero, and getLevelStr then adds no tabs.
                case ']':
                case '}':
                    sb.append("\n");
                    indent--;
                    sb.append(getLevelStr(indent));
                    sb.append(curr);
                    break;
                case ',':
                    sb.append(curr + "\n");
                    break;
                default:
                    sb.append(curr);
            }
        }

        return sb.toString();
    }

    private static String getLevelStr(int level) {
        StringBuilder levelStr = new StringBuilder();
        for (int levelI = 0; levelI < level; levelI++) {
            levelStr.append("\t");
        }
        return levelStr.toString();
    }

}
