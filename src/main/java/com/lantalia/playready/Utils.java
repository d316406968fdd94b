/*
 * String helpers for native info lines and hex text: parseFields feeds Domain and MediaLicense,
 * and Base16 decodes Guid text.
 */
package com.lantalia.playready;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

class Utils {

    /**
     * Splits a native info line "key=value;key=value" into its fields. Items without '=' are
     * skipped.
     */
    static Map<String, String> parseFields(String info) {
        Map<String, String> fields = new HashMap<String, String>();
        for (String item : info.split(";")) {
            int eq = item.indexOf('=');
            // eq > 0 also skips items with an empty key. Only the first '=' splits an item, so
            // "kid=ab==;usable=1" gives kid "ab==" and usable "1"; a repeated key keeps its last
            // value.
            if (eq > 0) {
                fields.put(item.substring(0, eq).trim(), item.substring(eq + 1).trim());
            }
        }
        return fields;
    }

    /**
     * Hex codec: two lower-case digits per byte. decode accepts either case and throws
     * IllegalArgumentException for an odd length or a non-hex digit.
     */
    static class Base16 {
        private static final char[] DIGITS = "0123456789abcdef".toCharArray();

        static String encode(byte[] data) {
            char[] out = new char[data.length * 2];
            for (int i = 0; i < data.length; i++) {
                // Masking with 0x0f removes the sign extension: byte -1 shifts to -1, masks to 15
                // and prints as "ff".
                out[2 * i] = DIGITS[(data[i] >> 4) & 0x0f];
                out[2 * i + 1] = DIGITS[data[i] & 0x0f];
            }
            return new String(out);
        }

        static byte[] decode(String hex) {
            if ((hex.length() % 2) != 0) {
                throw new IllegalArgumentException("odd hex length: " + hex.length());
            }
            byte[] out = new byte[hex.length() / 2];
            for (int i = 0; i < out.length; i++) {
                // Character.digit returns -1 for a non-hex char, which the check below catches;
                // "0A" decodes to the single byte 10.
                int hi = Character.digit(hex.charAt(2 * i), 16);
                int lo = Character.digit(hex.charAt(2 * i + 1), 16);
                if (hi < 0 || lo < 0) {
                    throw new IllegalArgumentException("not a hex string: " + hex.toLowerCase(Locale.US));
                }
                out[i] = (byte) ((hi << 4) | lo);
            }
            return out;
        }
    }
}
