/*
 * Template for string encryption: encryptString converts the password and text to bytes, delegates
 * to the subclass's transform, and hex-encodes the result.
 */
package com.priravan.anzhipostersdk.util;

public abstract class BaseCipher {
    public final String encryptString(String password,
                                      String inputString, String inputEncoding) {
        // Stays null when any step throws, such as an unsupported encoding name, because the
        // exception is swallowed.
        String resultHexString = null;
        try {
            byte[] resultBytes = transform(password.getBytes(),
                    inputString.getBytes(inputEncoding));
            resultHexString = HexUtils.toHex(resultBytes);
        } catch (Exception ex) {
        }
        return resultHexString;
    }

    protected abstract byte[] transform(byte[] password, byte[] input);
}
