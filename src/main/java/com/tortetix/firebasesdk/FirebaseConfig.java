/*
 * Loads two credentials from a bundled raw resource named "config" and keeps them in static state
 * for the rest of the process. init reads the resource bytes, passes them through
 * CryptoUtil.decrypt, parses the result as JSON and copies two string fields into a shared array.
 * The getters only read that array, so they return null until init has run.
 */
package com.tortetix.firebasesdk;

import android.content.Context;
import android.content.res.Resources;

import com.tortetix.security.crypto.CryptoUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseConfig {
    /**
     * Index 0 holds the API key and index 1 the API secret; both slots are overwritten each time
     * init reaches the JSON step.
     */
    private static String[] credentials = new String[2];

    public static String getApiKey() {
        return credentials[0];
    }

    public static String getApiSecret() {
        return credentials[1];
    }

    public static void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("the context have not init");
        }

        try {
            // getIdentifier yields 0 when no raw resource named "config" exists; openRawResource
            // then throws Resources.NotFoundException, which the outer catch turns into
            // IllegalArgumentException.
            int resId = context.getResources().getIdentifier("config", "raw", context.getPackageName());
            final byte[] key = readStream(context.getResources().openRawResource(resId));
            String secret = null;
            // Decryption failures are printed and swallowed here, leaving secret null. They are
            // not mapped to the IllegalArgumentException used for a missing resource or bad JSON.
            try {
                secret = CryptoUtil.decrypt(key, "YOUR_CONFIG_KEY");
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            } catch (InvalidKeySpecException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
            } catch (BadPaddingException e) {
                e.printStackTrace();
            }

            JSONObject config = new JSONObject(secret);

            // optString returns an empty string rather than null when a field is absent, so a
            // config without one of the fields still completes init.
            credentials[0] = config.optString("firebase_api_key");
            credentials[1] = config.optString("firebase_api_secret");
        } catch (Resources.NotFoundException e) {
            throw new IllegalArgumentException("Need to add config.json in res/raw");
        } catch (JSONException e) {
            throw new IllegalArgumentException(e.getMessage() + " check your res/raw/config.json ");
        }
    }

    /**
     * Reads the stream to its end in 1024-byte chunks, closes both streams in the finally block
     * and returns the collected bytes. An IOException while reading makes it return null.
     */
    private static byte[] readStream(InputStream is) {
        byte[] result = null;
        ByteArrayOutputStream baos = null;
        try {
            byte[] sbuffer = new byte[1024];
            baos = new ByteArrayOutputStream();
            int len = -1;
            while ((len = is.read(sbuffer)) != -1) {
                baos.write(sbuffer, 0, len);
            }
            baos.flush();
            result = baos.toByteArray();
        } catch (IOException e) {
            // a failed read yields null
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }

            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                }
            }
        }
        return result;
    }
}
