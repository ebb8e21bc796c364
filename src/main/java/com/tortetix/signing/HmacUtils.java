package com.tortetix.signing;

import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Every failure surfaces as IllegalArgumentException, so callers need to catch only one unchecked
 * type.
 */
public class HmacUtils {

    /**
     * 返回当前字节数组的 HMACSHA256 加密
     *
     * @param key  加密所需的密钥
     * @param data 需要进行加密的数据
     * @return data 的 HMACSHA256 加密
     * @throws IllegalArgumentException 加密错误
     */
    public static byte[] hmacSha256(byte[] key, byte[] data) {
        try {
            // A new Mac is made per call, so concurrent callers share no MAC state.
            return createMac(key).doFinal(data);
        } catch (IllegalStateException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Creates a preconfigured SHA-256 MAC instance.
     *
     * @param key The key for the MAC.
     * @return The preconfigured SHA-256 MAC.
     */
    public static Mac createMac(byte[] key) {
        return createMac(HmacAlgorithm.HMAC_SHA_256, key);
    }

    /**
     * Creates a preconfigured MAC instance using the given algorithm.
     *
     * @param algorithm The algorithm used to create the MAC.
     * @param key       The key for the MAC.
     * @return The preconfigured MAC based on the given algorithm.
     */
    public static Mac createMac(HmacAlgorithm algorithm, byte[] key) {
        return createMac(algorithm.toString(), key);
    }

    /**
     * Creates a preconfigured MAC instance using the given algorithm name.
     *
     * @param algorithmName The name of the algorithm used to create the MAC.
     * @param key           The key for the MAC.
     * @return The preconfigured MAC based on the given algorithm.
     */
    public static Mac createMac(String algorithmName, byte[] key) {
        // A null key also arrives here when the String overload is given null. SecretKeySpec
        // separately rejects an empty key with IllegalArgumentException.
        if (key == null)
            throw new IllegalArgumentException("Null key");
        try {
            SecretKeySpec keySpec = new SecretKeySpec(key, algorithmName);
            Mac mac = Mac.getInstance(algorithmName);
            mac.init(keySpec);
            return mac;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException(e);
        } catch (InvalidKeyException e) {
            throw new IllegalArgumentException(e);
        }
    }


    /**
     * 返回当前数据的 HMACSHA256 加密
     *
     * @param key  加密所需的密钥
     * @param data 需要进行加密的数据
     * @return data 的 HMACSHA256 加密
     * @throws IllegalArgumentException 加密错误
     */
    public static byte[] hmacSha256(String key, String data) {
        // Both strings are encoded as UTF-8, so the digest matches any signer using UTF-8 on the
        // same text. The result is 32 bytes.
        return hmacSha256(toUtf8Bytes(key), toUtf8Bytes(data));
    }

    private static byte[] toBytes(String s, Charset charset) {
        // Null stays null, so a null key string ends at the "Null key" check in createMac.
        return s == null ? null : s.getBytes(charset);
    }

    public static byte[] toUtf8Bytes(String s) {
        return toBytes(s, Charset.forName("UTF-8"));
    }
}
