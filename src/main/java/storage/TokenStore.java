package storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.crypto.tink.Aead;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

/**
 * Keeps the last paid purchase (its JSON) on the device, encrypted with the Tink Aead the billing
 * manager builds, so VIP can be restored when the store can't be reached.
 */
public class TokenStore {

    private static final String PREFS = "purchase_token_store";
    private static final String KEY = "purchase";
    private static final byte[] ASSOCIATED_DATA = "purchase".getBytes(StandardCharsets.UTF_8);

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void save(Context context, String json, Aead aead) {
        if (context == null || aead == null || json == null) {
            return;
        }
        try {
            byte[] cipher = aead.encrypt(json.getBytes(StandardCharsets.UTF_8), ASSOCIATED_DATA);
            prefs(context).edit().putString(KEY, Base64.encodeToString(cipher, Base64.NO_WRAP)).apply();
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
    }

    /** The saved JSON, or null when nothing is saved or it can't be decrypted. */
    public static String load(Context context, Aead aead) {
        if (context == null || aead == null) {
            return null;
        }
        String saved = prefs(context).getString(KEY, null);
        if (saved == null) {
            return null;
        }
        try {
            byte[] plain = aead.decrypt(Base64.decode(saved, Base64.NO_WRAP), ASSOCIATED_DATA);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    public static void clear(Context context) {
        if (context == null) {
            return;
        }
        prefs(context).edit().remove(KEY).apply();
    }
}
