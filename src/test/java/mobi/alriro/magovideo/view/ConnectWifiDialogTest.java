/*
 * Shows the connect-Wi-Fi dialog on a bare activity with null as its third constructor argument,
 * taps its settings text and checks that the registered listener's onClickConnWifi ran.
 */
package mobi.alriro.magovideo.view;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import mobi.alriro.magovideo.R;

/** The connect-Wi-Fi dialog, shown without an icon, still reports a tap on its settings button. */
@RunWith(RobolectricTestRunner.class)
public class ConnectWifiDialogTest {

    @Test
    public void settingsTapIsReportedWithoutAnIcon() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Null in the third argument is the no-icon case the test covers.
        ConnectWifiDialog dialog = new ConnectWifiDialog(activity, R.style.Theme_AppCompat_Dialog, null);
        // A one-element array, since the anonymous listener can only capture an effectively final
        // local but must still record the call.
        final boolean[] asked = new boolean[1];
        dialog.setConnWifiListener(new ConnectWifiDialog.ConnWifiInterface() {
            @Override
            public void onClickConnWifi() {
                asked[0] = true;
            }

            @Override
            public void onClickCancel() {
            }
        });
        dialog.show();
        dialog.findViewById(R.id.text_setting).performClick();
        assertTrue(asked[0]);
    }
}
