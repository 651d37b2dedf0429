package com.elrozo.android.kr.service.impl.gpiab;

import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks the signature of a purchase: the RSA (SHA1withRSA) signature of the purchase JSON, made
 * with the key whose X.509 form the game's base64 public key holds.
 */
public class GPIABSecurity {
    /**
     * Logger tag.
     */
    private static final String TAG = "GPIABSecurity";

    private static final String KEY_FACTORY_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    /**
     * True when signature (base64) is the signature of signedData. A signature that does not
     * match is false; a missing or bad key or signature throws.
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature)
            throws Exception {
        PublicKey key = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM)
                .generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
        Signature verifier = Signature.getInstance(SIGNATURE_ALGORITHM);
        verifier.initVerify(key);
        verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
        if (!verifier.verify(Base64.decode(signature, Base64.DEFAULT))) {
            Log.e(TAG, "Signature verification failed.");
            return false;
        }
        return true;
    }
}
