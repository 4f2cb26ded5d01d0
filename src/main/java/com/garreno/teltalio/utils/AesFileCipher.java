package com.garreno.teltalio.utils;

import com.garreno.teltalio.R;
import com.garreno.teltalio.Teltalio;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts a file in place before it is uploaded (sent with file_encrypted=1): AES-256 in CBC mode
 * with PKCS#5 padding, the key being the SHA-256 of the R.string.file_encryption_key setting that
 * the server shares. The file then holds a random 16-byte IV followed by the cipher text.
 */
public class AesFileCipher {

    public void encrypt(String path) throws Exception {
        File file = new File(path);
        byte[] plain = Files.readAllBytes(file.toPath());

        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(plain);

        try (FileOutputStream out = new FileOutputStream(file, false)) {
            out.write(iv);
            out.write(encrypted);
        }
    }

    private SecretKeySpec key() throws Exception {
        String secret = Teltalio.getAppContext().getString(R.string.file_encryption_key);
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(secret.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(digest, "AES");
    }
}
