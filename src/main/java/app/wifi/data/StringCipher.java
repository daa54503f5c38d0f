/*
 * Encrypts and decrypts strings with AES in CBC mode: encrypt Base64-encodes the cipher output and
 * decrypt reverses that, each re-initialising one shared Cipher with the key and IV passed in.
 * deriveKey turns a passphrase into a hex key string.
 */
package app.wifi.data;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding on strings: the key's bytes fill a 32-byte key, the iv's bytes a 16-byte
 * IV, and the cipher text is Base64.
 */
public class StringCipher {
    /**
     * Every call re-initialises this one Cipher, so an instance must not be used from two threads
     * at once.
     */
    private final Cipher cipher;

    public StringCipher() throws NoSuchAlgorithmException, NoSuchPaddingException {
        cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    }

    /**
     * The first length hex characters of the passphrase's SHA-256.
     */
    public static String deriveKey(String passphrase, int length) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(passphrase.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b));
        }
        // SHA-256 gives 64 hex characters, so a length above 64 throws; length 32 yields 32 ASCII
        // bytes, which fill the key exactly.
        return hex.substring(0, length);
    }

    public String encrypt(String plain, String key, String iv) throws Exception {
        init(Cipher.ENCRYPT_MODE, key, iv);
        return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.DEFAULT);
    }

    public String decrypt(String cipherText, String key, String iv) throws Exception {
        init(Cipher.DECRYPT_MODE, key, iv);
        return new String(cipher.doFinal(Base64.decode(cipherText, Base64.DEFAULT)), StandardCharsets.UTF_8);
    }

    private void init(int mode, String key, String iv) throws Exception {
        byte[] keyBytes = new byte[32];
        byte[] ivBytes = new byte[16];
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        byte[] v = iv.getBytes(StandardCharsets.UTF_8);
        // A shorter key is zero-padded and a longer one is cut: a 20-byte key leaves its last 12
        // bytes zero, and IV bytes past 16 are ignored.
        System.arraycopy(k, 0, keyBytes, 0, Math.min(k.length, keyBytes.length));
        System.arraycopy(v, 0, ivBytes, 0, Math.min(v.length, ivBytes.length));
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(ivBytes));
    }
}
