package com.ixleria.common.rest;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the sign-in fields before the login form is posted, and reads them back on the server.
 * AES-GCM with the application's fixed key; the text is Base64 of the random IV followed by the cipher text.
 */
public class EncryptionHelper
{
    private static final SecretKeySpec KEY = new SecretKeySpec(
        "ixleria-web-con!".getBytes(StandardCharsets.US_ASCII), "AES");
    private static final int IV_LENGTH = 12;
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String quickEncrypt(String plain) throws GeneralSecurityException
    {
        byte[] iv = new byte[IV_LENGTH];
        RANDOM.nextBytes(iv);
        byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, iv).doFinal(plain.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(ByteBuffer.allocate(iv.length + encrypted.length)
            .put(iv).put(encrypted).array());
    }

    public static String quickDecrypt(String encrypted) throws GeneralSecurityException
    {
        byte[] data = Base64.getDecoder().decode(encrypted);
        byte[] plain = cipher(Cipher.DECRYPT_MODE, Arrays.copyOf(data, IV_LENGTH))
            .doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
        return new String(plain, StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, byte[] iv) throws GeneralSecurityException
    {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, KEY, new GCMParameterSpec(128, iv));
        return cipher;
    }
}
