/*
 * Taps each row of SettingActivity and checks the intent, dialog or toast it produces, plus what
 * the save-path chooser writes into AppGlobals and shared preferences. click taps, drains the main
 * looper and returns the next started intent, so each row that opens a screen is checked in one
 * line. reset clears the static export and temp paths and VipManager's singleton, because these
 * outlive a single test. The save-path test ends by building a TimelineData and checking that its
 * output file lands in the chosen folder.
 */
package mobi.alriro.magovideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.fentalix.filebrowser.FolderChooser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;

import app.util.SharedPrefsUtil;
import mobi.alriro.ffplayerlib.core.TimelineData;
import mobi.alriro.magovideo.R;
import player.AppGlobals;
import vip.VipManager;

/** Each row of the settings screen does its work. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * AppGlobals paths and the VipManager instance are static, so they are cleared after each
     * test.
     */
    @After
    public void reset() throws Exception {
        AppGlobals.exportPath = null;
        AppGlobals.tempPath = null;
        Field f = VipManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /**
     * Returns null when the tap started nothing. Each call takes one started intent off the queue,
     * so calls must follow the order of taps.
     */
    private static Intent click(SettingActivity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void rowsOpenFeedbackMailRatePolicyProAndShowVersion() {
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();

        // The version row shows the app name joined to the version name with no space.
        assertEquals("MagoVideo1.0", ((TextView) a.findViewById(R.id.txt_version)).getText().toString());

        // Feedback: the rate dialog opens on its feedback box; submitting sends a mail.
        click(a, R.id.feedback_linear);
        // The feedback row shows a dialog rather than starting an activity, so the dialog is
        // fetched from ShadowDialog.
        Dialog rate = ShadowDialog.getLatestDialog();
        ((EditText) rate.findViewById(R.id.rate_feedback_et)).setText("more fonts please");
        rate.findViewById(R.id.rate_submit_tv).performClick();
        // Submitting starts a chooser, not the mail itself; the mail intent travels inside it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The mail is SEND_MULTIPLE of type message/rfc822 and carries the typed text unchanged as
        // EXTRA_TEXT.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertEquals("more fonts please", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("feedback@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // The rate link is built from getPackageName, so it follows the package the app runs
        // under.
        assertEquals("market://details?id=" + a.getPackageName(), click(a, R.id.btn_rate_ll).getDataString());
        assertEquals("http://instagram.com/_u/sample_app", click(a, R.id.btn_instagram_ll).getDataString());

        // Privacy and terms both go to PrivacyPolicyActivity; the title travels as extra "name"
        // and the page as extra "Policy".
        Intent privacy = click(a, R.id.btn_privacy_policy);
        assertEquals(PrivacyPolicyActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals(a.getString(R.string.privacy_policy), privacy.getStringExtra("name"));
        Intent terms = click(a, R.id.btn_user_policy);
        assertEquals("file:///android_asset/policy/user_policy.html", terms.getStringExtra("Policy"));
        // the policy screen shows the page it is given
        PrivacyPolicyActivity page = Robolectric.buildActivity(PrivacyPolicyActivity.class, terms).setup().get();
        // Building the policy screen from the terms intent shows that its title and the WebView's
        // loaded URL come from those extras.
        assertEquals(a.getString(R.string.setting_terms),
                ((TextView) page.findViewById(R.id.privacy_policy_back_text)).getText().toString());
        assertEquals("file:///android_asset/policy/user_policy.html",
                shadowOf((android.webkit.WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());

        // The Pro row opens the same RecommendProActivity as Home's Pro button.
        assertEquals(RecommendProActivity.class.getName(),
                click(a, R.id.magovideo_pro_layout).getComponent().getClassName());
    }

    @Test
    public void restoreWithNothingBought_saysNothingToRestore() {
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // With nothing bought, restore only shows the vip_restore toast.
        click(a, R.id.btn_restore);
        assertEquals(a.getString(R.string.vip_restore), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savePathChosenInFolderChooser_isKeptAndUsedForExport() {
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Not click(): the chooser is started for a result, and its request code is read here.
        a.findViewById(R.id.setting_change_path_ll).performClick();
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(FolderChooser.class.getName(), started.intent.getComponent().getClassName());
        // receiveResult below pairs the result with this started intent, so its request code
        // decides which branch handles it.
        assertEquals(210, started.requestCode);
        Intent open = started.intent;

        String mine = new File(Environment.getExternalStorageDirectory(), "Mine").getPath();
        String root = Environment.getExternalStorageDirectory().getPath();
        // The chooser answers with the chosen folder in extra "data" and its storage root in
        // "rootPath".
        Intent result = new Intent().putExtra("data", mine).putExtra("rootPath", root);
        shadowOf(a).receiveResult(open, Activity.RESULT_OK, result);

        // One result updates the label, both AppGlobals paths and both preference entries.
        assertEquals(mine, ((TextView) a.findViewById(R.id.setting_change_path_tv)).getText().toString());
        assertEquals(mine, AppGlobals.exportPath);
        assertEquals(root, AppGlobals.tempPath);
        // RightVideoApplication reads these back on the next start
        assertEquals(mine, SharedPrefsUtil.getString2(a, "select_folder_save_prefs_name", "select_folder_save_key"));
        assertEquals(root, SharedPrefsUtil.getString2(a, "select_folder_save_root_path", "select_folder_save_root_path_key"));

        // the exporter's output file goes there below Android 11 (from 11 on the code saves through MediaStore into Movies/MagoVideo)
        int sdk = Build.VERSION.SDK_INT;
        // Q is API 29, below Android 11, so createOutputFile takes the plain-file branch.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.Q);
        try {
            TimelineData project = new TimelineData();
            // createOutputFile makes an empty file under AppGlobals.exportPath; its parent must be
            // the chosen folder and the file must exist.
            project.createOutputFile();
            assertEquals(mine, new File(project.getSaveVideoPath()).getParent());
            assertTrue(new File(project.getSaveVideoPath()).isFile());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
