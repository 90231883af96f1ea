/*
 * Provides string hashing and encryption helpers: encryptDes encrypts text with triple DES
 * (DESede) through BaseCipher's hex output, while md5 and md5Hex return MD5 digests as hex.
 * ImageLoader uses md5Hex to name cached images, and ProcessAlarmReceiver uses encryptDes to build
 * the upload URL.
 */
package com.priravan.anzhipostersdk.util;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class DesCrypto extends BaseCipher {

    /**
     * Copies every character except '\n' and '\r'; when encryptDes passes a null cipher result,
     * the call throws, the exception is caught there, and encryptDes returns null.
     */
    public static String removeLineBreaks(String str) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c != '\n' && c != '\r') {
                sb.append(str.subSequence(i, i + 1));
            }
        }
        return new String(sb);
    }

    /**
     * @param content 加密内容
     * @param key     密匙
     * @return 加密结果
     */
    public final static String encryptDes(String content, String key) {

        String cryptoString = null;
        try {
            DesCrypto dc = new DesCrypto();
            String encString = dc.encryptString(key, content, "UTF-8");
            cryptoString = removeLineBreaks(encString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cryptoString;
    }

    /**
     * md5 hashes the UTF-8 bytes and hex-encodes them with HexUtils, while md5Hex hashes the
     * platform-default charset bytes and builds hex itself, so the two can differ for non-ASCII
     * input.
     */
    public final static String md5(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(s.getBytes("UTF-8"));
            byte[] digest = md.digest();
            return digest != null ? HexUtils.toHex(digest) : null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }


    public final static String md5Hex(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(s.getBytes());
            byte[] digest = md.digest();
            if (digest != null) {
                StringBuffer hexString = new StringBuffer();
                for (int i = 0; i < digest.length; i++) {
                    // The 0xFF mask drops the sign, so a byte of -1 becomes ff, not ffffffff;
                    // single digits are zero-padded, e.g. 0x0a gives 0a, so 16 digest bytes always
                    // give 32 characters.
                    String strTemp = Integer.toHexString(0xFF & digest[i]);
                    if (strTemp.length() == 1) {
                        hexString.append('0').append(strTemp);
                    } else {
                        hexString.append(strTemp);
                    }
                }

                return hexString.toString();
            } else {
                return null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }


    @Override
    public final byte[] transform(byte[] key, byte[] inputBytes) {
        byte[] encryptData = null;
        try {
            // A key length the provider rejects makes init throw; the exception is printed and
            // null is returned.
            SecretKeySpec k = new SecretKeySpec(key, "DESede");

            Cipher cipher = Cipher.getInstance("DESede");
            cipher.init(Cipher.ENCRYPT_MODE, k);
            encryptData = cipher.doFinal(inputBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptData;
    }
}
