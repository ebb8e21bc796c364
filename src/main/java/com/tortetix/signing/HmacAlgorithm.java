/*
 * Maps each HMAC choice to the JCA algorithm name that toString returns and that HmacUtils passes
 * to Mac.getInstance.
 */
package com.tortetix.signing;

/**
 * HMAC signing algorithms supported.
 */
public enum HmacAlgorithm {
    /**
     * SHA-256 signing algorithm.
     */
    HMAC_SHA_256("HmacSHA256");
    private final String algorithmName;

    private HmacAlgorithm(String algorithmName) {
        this.algorithmName = algorithmName;
    }

    @Override
    public String toString() {
        return algorithmName;
    }
}
