/*
 * String helpers: a null-safe trim, and decryption of an encoded string with DES under the class's
 * fixed key, after Decoder.decode turns the text into cipher bytes.
 */
package com.evrotia.commerce.util.io;

import com.jb.ga0.commerce.util.codec.Decoder;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 
 * <br>类描述: 加解密工具类
 * <br>功能详细描述:
 * 
 */
public class CryptoUtils {
    /**
     * DES解密使用的key
     */
    private static final String DES_KEY = "YOUR_DES_KEY";

    /**
     * 
     * 将输入参数字符串后去掉前后空格
     * 
     * @param target 参数值
     * @return    去掉前后空格的字符串
     */
    public static String toTrimmedString(Object target) {
        // Null becomes "", and anything else goes through toString() and then trim(). Example: "
        // 42 " gives "42".
        return target == null ? "" : target.toString().trim();
    }

    /**
     * 
     * <br>类描述:解密被加密后的字符串
     * <br>功能详细描述:
     * 
     * @param encryptedKey  待解密的字符串
     * @return  解密后的数据
     * @throws Exception  有异常抛出
     */
    public static String decryptDes(String encryptedKey) throws Exception {
        // getBytes() uses the platform default charset; DESKeySpec takes the first 8 bytes and
        // throws InvalidKeyException if there are fewer.
        DESKeySpec desKeySpec = new DESKeySpec(DES_KEY.getBytes());
        SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(desKeySpec);

        // Plain "DES" uses the provider's default mode and padding, which must match how the text
        // was encrypted.
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.DECRYPT_MODE, secretKey);

        // Decoding, padding or key errors are not caught here and propagate to the caller.
        byte[] plainText = cipher.doFinal(Decoder.decode(encryptedKey));

        // The decrypted bytes are read as UTF-8.
        return new String(plainText, "utf-8");
    }
}
