/*
 * Hashes a string with MD5 and returns the digest as lowercase hex, two digits per byte, so the
 * 16-byte digest gives 32 characters.
 */
package com.jallatro.game;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {
    /**
     * MD5加密（32位）
     * @param inputStr 加密前的字符串
     * @return String 32位加密后的字符串
     */
    public static String md5(String inputStr) {
        StringBuilder strBuf = new StringBuilder();
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(inputStr.getBytes());
            byte[] byteArr = messageDigest.digest();

            for (byte b : byteArr) {
                // The mask keeps the byte unsigned: byte -1 becomes 255, which prints as "ff"
                // rather than "ffffffff".
                int i = b & 0xff;
                String single = Integer.toHexString(i);
                // Pads single-digit values, so byte 10 gives "0a".
                if (single.length() == 1) {
                    strBuf.append("0").append(single);
                } else {
                    strBuf.append(single);
                }
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return strBuf.toString();
    }
}
