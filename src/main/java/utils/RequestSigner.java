package utils;

import android.util.Base64;
import android.util.Log;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * Signs a shop request's query string with the app's RSA key (PKCS#8, Base64) as SHA1withRSA,
 * Base64 encoded. Without a usable key the request goes unsigned (empty signature).
 */
public abstract class RequestSigner {
    private static final String TAG = "RequestSigner";

    public static String sign(String content, String privateKeyBase64) {
        try {
            byte[] keyBytes = Base64.decode(privateKeyBase64, Base64.DEFAULT);
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(keyBytes));
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(key);
            signature.update(content.getBytes("UTF-8"));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            Log.w(TAG, "request not signed: " + e);
            return "";
        }
    }
}
