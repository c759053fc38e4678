/*
 * Hashes a string's UTF-8 bytes with a named MessageDigest algorithm and returns the digest as
 * lowercase hex, two characters per byte.
 */
package com.haopinjia.base.common.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要工具
 */
public class EncryptUtil {

    /**
     * 按算法名（"MD5"、"SHA-1"、"SHA-256" ...）求 UTF-8 字节的摘要，返回小写十六进制串；
     * 内容为 null 或算法不存在时返回 ""
     */
    public static String encrypt(String content, String algorithm) {
        if (content == null) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            byte[] bytes = digest.digest(content.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // The mask removes the sign extension of negative bytes: byte 0xF3 is -13, -13 >>
                // 4 is -1, and & 0xF gives 15, so the output is 'f' and then '3'.
                sb.append(Character.forDigit((b >> 4) & 0xF, 16));
                sb.append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
