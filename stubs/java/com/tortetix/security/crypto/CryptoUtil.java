// Stand-in for the in-house crypto SDK: its decryption (and key) are not available, so decrypt always fails.
package com.tortetix.security.crypto;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class CryptoUtil {

    /**
     * Always throws InvalidKeyException; the other five are the failures a real decryption can
     * report, which callers catch.
     */
    public static String decrypt(byte[] data, String key) throws InvalidKeyException, InvalidKeySpecException,
            NoSuchAlgorithmException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException {
        throw new InvalidKeyException("decryption is not available");
    }
}
