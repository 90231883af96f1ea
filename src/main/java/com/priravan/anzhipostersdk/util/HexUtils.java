/*
 * Writes two lowercase hex digits per byte. Masking with 0xff turns byte -1 into ff rather than a
 * sign-extended value.
 */
package com.priravan.anzhipostersdk.util;

public class HexUtils {

    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
