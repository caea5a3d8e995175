/*
 * Wraps AES in CBC mode with PKCS5 padding and adds hex conversion for keys and ciphertext.
 * encryptAes and decryptAes take the key and IV explicitly and throw the JCE exceptions. The
 * wrapper methods use the shared default_iv, convert hex keys through hexToBytes, and catch every
 * exception; encryptWithHexKey then returns null, while the other wrappers return "". Encryption
 * reads the text with the platform default charset but decryption decodes UTF-8, so non-ASCII text
 * can change on a round trip where that default is not UTF-8.
 */
package com.cmcc.ln.zqykt_by_flutter.util;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密算法。
 *
 */
public class AesCipher {
    /**
     * Shared 16-byte IV, the size AES-CBC requires. Text encrypted by the wrappers decrypts only
     * with this same IV, which decryptToString and decryptToStringWithHexKey also use.
     */
    private static final byte default_iv[] = { 0x6f, -0x08, -0x09, 0x15, -0x59, -0x75, -0x6e, 0x75,
            -0x4b, 0x1b, 0x48, 0x4b, 0x36, 0x5d, -0x0a, 0x3f };

    public static String bytesToHex(byte[] b) {
        StringBuilder hex = new StringBuilder("");
        // Returns null, not "", for null or empty input.
        if (b == null || b.length <= 0)
            return null;
        for(int n = 0;n < b.length;n++)
        {
            // Masking with 0xFF drops sign extension, so byte -1 becomes 255 and prints as "ff",
            // not "ffffffff".
            String stmp = Integer.toHexString(b[n] & 0xFF);
            // A single digit gets a leading zero, so 0x0a gives "0a" and every byte becomes
            // exactly two lowercase characters.
            if (stmp.length() < 2) hex.append("0");
            hex.append(stmp);
        }
        return hex.toString();
    }

    /**
     * Accepts either case, e.g. 'c' gives 99 + 10 - 97 = 12; any other character silently yields 0
     * instead of failing.
     */
    private static int hexCharValue(char character) {
        if (character >= '0' && character <= '9') {
            return character - '0';
        } else if (character >= 'a' && character <= 'f') {
            return character + 10 - 'a';
        } else if (character >= 'A' && character <= 'F') {
            return character + 10 - 'A';
        } else {
            return 0;
        }
    }
    /**
     * 加密
     *
     * @param content
     *            待加密的内容
     * @param key
     *            加密的密钥
     * @param iv
     *            初始向量
     */
    public static byte[] encryptAes(byte[] content, byte[] key, byte[] iv) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The key must be 16, 24 or 32 bytes and the IV 16 bytes, or init throws. PKCS5 pads the
        // output up to the next multiple of 16, so 5 input bytes give 16 and 16 input bytes give
        // 32.
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(iv));
        return cipher.doFinal(content); // 加密
    }

    public static byte[] encryptWithHexKey(String content, String key) {
        try {
            // hexToBytes pads an odd-length key with a trailing zero digit, so the key length in
            // bytes is half the digit count, rounded up.
            return encryptAes(content.getBytes(), hexToBytes(key), default_iv);
        }
        catch (Exception e) {
            return null;
        }
    }

    public static String encryptToHex(String content, byte[] key) {
        byte[] result = null;
        try {
            result = encryptAes(content.getBytes(), key, default_iv);
        }
        catch (Exception e) {
            e.printStackTrace();
            // A failure gives "" here. bytesToHex would return null only for empty output, which
            // PKCS5 never produces.
            return "";
        }
        return bytesToHex(result);
    }

    public static byte[] hexToBytes(String hex) {
        return hexToBytesPadded(hex, false);
    }

    public static byte[] hexToBytesPadded(String hex, boolean padLeading) {
        // Spaces are removed first, so "0A 1B" parses as two bytes. hex must not be null, because
        // replace is called on it.
        hex = hex.replace(" ", "");
        // With padLeading set, an odd-length string gets a leading zero, so "abc" becomes {0x0a,
        // 0xbc}.
        if (padLeading && hex.length() % 2 != 0)
            hex = "0" + hex;

        // The size is computed before any trailing pad, and (len + 1) / 2 already counts the half
        // byte. Without padLeading, "abc" becomes "abc0" and gives {0xab, 0xc0}.
        byte[] result = new byte[(hex.length() + 1) / 2];
        if (hex.length() % 2 > 0)
            hex += "0";
        for (int i = 0; i < hex.length(); i += 2) {
            result[i / 2] = (byte) ((hexCharValue(hex.charAt(i)) << 4) | hexCharValue(hex.charAt(i + 1)));
        }
        return result;
    }

    /**
     * 解密
     *
     * @param content
     *            待解密内容
     * @param key
     *            解密的密钥
     * @param iv
     *            初始向量
     */
    public static byte[] decryptAes(byte[] content, byte[] key, byte[] iv) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Input whose length is not a multiple of 16 throws IllegalBlockSizeException. A wrong key
        // or IV usually fails the padding check with BadPaddingException.
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(iv));
        return cipher.doFinal(content); // 解密
    }

    public static String decryptToString(byte[] content, byte[] key) {
        try {
            byte[] result = decryptAes(content, key, default_iv);
            // Any exception, including a bad key or padding, comes back as "", which callers
            // cannot tell apart from an empty plaintext.
            return new String(result, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static String decryptToStringWithHexKey(byte[] content, String key) {
        try {
            byte[] result = decryptAes(content, hexToBytes(key), default_iv);
            return new String(result, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
