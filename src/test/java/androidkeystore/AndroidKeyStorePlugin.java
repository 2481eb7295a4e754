package androidkeystore;

import java.security.Security;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Installs the Android Keystore stand-in (stubs/androidkeystore) as a security provider before each
 * Robolectric test, as a device has it installed. Registered in META-INF/services.
 */
public class AndroidKeyStorePlugin implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        if (Security.getProvider("AndroidKeyStore") == null) {
            Security.addProvider(new AndroidKeyStoreProvider());
        }
    }
}
