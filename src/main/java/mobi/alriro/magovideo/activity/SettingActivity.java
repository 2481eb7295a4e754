/*
 * Settings screen that connects each row of the layout to an action: email feedback through a
 * rating dialog, app rating, purchase restore, choosing the export folder, opening a social
 * profile, and the two policy pages. initView must run before initListener, because the listeners
 * are attached to the views that initView looks up. Folder choices come back through
 * onActivityResult with request code 210. They are written both to the shared AppGlobals fields
 * and to shared preferences. The billing listener set for restore is cleared in onDestroy, and
 * onResume hides the pro promotion once the user is both purchased and VIP.
 */
package mobi.alriro.magovideo.activity;

import vip.BillingUpdateListener;
import vip.VipManager;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.solnenex.base.BaseActivity;
import com.fentalix.filebrowser.FolderChooser;

import font.FontHolder;
import rate.FeedbackListener;
import rate.RateTracker;

import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.application.RightVideoApplication;

import rate.RateDialog;

import launcher.AppLauncher;

import app.util.NetworkUtil;
import app.util.SharedPrefsUtil;

import player.AppGlobals;

public class SettingActivity extends BaseActivity {

    private ImageView setting_back;
    private LinearLayout feedback_linear;
    private LinearLayout btn_rate_ll;
    private LinearLayout btn_restore;
    private LinearLayout setting_change_path_ll;
    private LinearLayout btn_instagram_ll;
    private LinearLayout btn_privacy_policy;
    private LinearLayout btn_user_policy;
    private RelativeLayout save_path_change;
    private TextView setting_change_path_tv;

    /**
     * Guards the restore button against repeated taps. It is cleared when a restore starts and set
     * again only when the billing listener reports back through updateUI, so taps in between do
     * nothing.
     */
    private boolean firstRestoreClick = true;
    /**
     * Builds the version label as AppGlobals.storagePath followed by the package versionName, with
     * no separator between them. If the package lookup fails, the label is empty.
     */
    private String getVersion() {
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            return AppGlobals.storagePath + pi.versionName;
        } catch (PackageManager.NameNotFoundException unused) {

        }
        return "";
    }
    @Override
    protected void initView() {
        setting_back = findViewById(R.id.setting_back);
        feedback_linear = findViewById(R.id.feedback_linear);
        btn_rate_ll = findViewById(R.id.btn_rate_ll);
        btn_restore = findViewById(R.id.btn_restore);
        setting_change_path_ll = findViewById(R.id.setting_change_path_ll);
        btn_instagram_ll = findViewById(R.id.btn_instagram_ll);
        btn_privacy_policy = findViewById(R.id.btn_privacy_policy);
        btn_user_policy = findViewById(R.id.btn_user_policy);
        save_path_change = findViewById(R.id.save_path_change);
        setting_change_path_tv = findViewById(R.id.setting_change_path_tv);
        // Only the pro layout's click handler is set here; every other listener is attached in
        // initListener.
        findViewById(R.id.magovideo_pro_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this,RecommendProActivity.class));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 210 is used by both folder-chooser entries in initListener. A cancelled
        // chooser or any other request leaves the export path unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 210) {
            String path = data.getStringExtra("data");
            String rootPath = data.getStringExtra("rootPath");
            // A missing or empty path is ignored, so the previously saved export folder stays in
            // effect. Otherwise the same path goes to the globals, to preferences under fixed file
            // and key names, and to the label, so the three stay in step.
            if (path != null && !path.equals("")) {
                AppGlobals.exportPath = path;
                AppGlobals.tempPath = rootPath;
                SharedPrefsUtil.putString(this, "select_folder_save_prefs_name", "select_folder_save_key", path);
                SharedPrefsUtil.putString(this, "select_folder_save_root_path", "select_folder_save_root_path_key", rootPath);
                setting_change_path_tv.setText(path);
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setStatusBar(activity);
        // initView has to come before initListener and before the label updates below; otherwise
        // the view fields would still be null.
        initView();
        initListener();
        ((TextView) findViewById(R.id.txt_version)).setText(getVersion());
        // Shows the chosen export folder if one is set, otherwise the default. The default is the
        // external storage root plus "/" plus AppGlobals.storagePath; for example, a root of
        // /storage/emulated/0 and a storagePath of X give /storage/emulated/0/X.
        if (AppGlobals.exportPath != null && !AppGlobals.exportPath.equals("")) {
            setting_change_path_tv.setText(AppGlobals.exportPath);
        } else {
            setting_change_path_tv.setText(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + AppGlobals.storagePath);
        }
    }

    private void initListener() {
        setting_back.setOnClickListener(view -> onBackPressed());
        // The rating dialog opens in its Suggest state, and the text the user enters is passed to
        // toMailFeedback to compose an email.
        feedback_linear.setOnClickListener(view -> {
            RateTracker.showRateDialog(this, RateDialog.RateState.Suggest, new FeedbackListener() {
                @Override
                public void startFeedback(String feedback) {
                    toMailFeedback(SettingActivity.this, feedback);
                }
            });
        });
        btn_rate_ll.setOnClickListener(view -> RateTracker.rateApp(this));
        btn_restore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network connection only a toast is shown and firstRestoreClick is left
                // untouched, so a later tap with a connection can still start a restore.
                if (NetworkUtil.isNetworkAvailable(SettingActivity.this)) {
                    if (firstRestoreClick) {
                        firstRestoreClick = false;
                        // The listener is registered before restorePurchases is called so its
                        // result reaches this screen. updateUI reopens the button and shows a
                        // success or a not-restored toast depending on isVip.
                        VipManager.getInstance().setListener(getApplicationContext(), new BillingUpdateListener() {
                            @Override
                            public void updateUI() {
                                firstRestoreClick = true;
                                if (VipManager.getInstance(RightVideoApplication.context).isVip()) {
                                    Toast.makeText(SettingActivity.this, R.string.vip_restore_success, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(SettingActivity.this, R.string.vip_restore, Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void updatePrice() {
                            }

                            @Override
                            public void startPayment() {

                            }
                        });
                        VipManager.getInstance(RightVideoApplication.context).restorePurchases();
                    }
                } else {
                    Toast.makeText(SettingActivity.this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // This row and save_path_change open the same chooser with request code 210, so their
        // results are handled identically in onActivityResult.
        setting_change_path_ll.setOnClickListener(view -> {
            startActivityForResult(new Intent(this, FolderChooser.class), 210);
        });
        save_path_change.setOnClickListener(view -> {
            Intent intent = new Intent(this, FolderChooser.class);
            // Only this entry sets FontHolder.typeface before opening the chooser.
            FontHolder.typeface = RightVideoApplication.TextFont;
            startActivityForResult(intent, 210);
        });
        btn_instagram_ll.setOnClickListener(view -> {
            // Opens the profile in the installed app when it is present, by targeting its package.
            // If that launch throws, or the app is absent, the same URL is opened with a plain
            // ACTION_VIEW intent for whatever handler the system picks.
            if (AppLauncher.isInstalled(this, "com.instagram.android")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://instagram.com/_u/sample_app"));
                    intent.setPackage("com.instagram.android");
                    startActivity(intent);
                } catch (Exception e) {
                    Uri uri = Uri.parse("http://instagram.com/_u/sample_app");
                    Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(likeIng);
                }
            } else {
                Uri uri = Uri.parse("http://instagram.com/_u/sample_app");
                Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(likeIng);
            }

        });
        btn_privacy_policy.setOnClickListener(view -> {
            PrivacyPolicyActivity.goPrivacyPolicyActivityShowPrivacyPolicy(this);
        });
        btn_user_policy.setOnClickListener(view -> {
            PrivacyPolicyActivity.goPrivacyPolicyActivityShowUserPolicy(this);
        });
    }

    /**
     * Static so it can be called with any Activity. The recipient depends on VIP status, CC is
     * empty, and the subject is "Feedback to " plus AppGlobals.storagePath. The message/rfc822
     * type with a chooser offers apps that handle that type. Any exception is caught and only
     * printed.
     */
    public static void toMailFeedback(Activity context, String feedbackInfo) {
        try {
            String[] TO = {"feedback@example.com"};
            if (VipManager.getInstance(RightVideoApplication.context).isVip()) {
                TO[0] = "feedback+vip@example.com";
            } else {
                TO[0] = "feedback@example.com";
            }
            String[] CC = {};
            Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);

            emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
            emailIntent.putExtra(Intent.EXTRA_CC, CC);

            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback to " + AppGlobals.storagePath);
            emailIntent.putExtra(Intent.EXTRA_TEXT, feedbackInfo);
            emailIntent.setType("message/rfc822");

            Intent chooser = Intent.createChooser(emailIntent, "Choose Email Client");
            context.startActivity(chooser);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the billing listener so the restore callback no longer refers to this destroyed
        // activity.
        VipManager.getInstance().setListener(this.getApplicationContext(), null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both isPurchased and isVip must be true to hide the promotion. This method only ever
        // sets the views to GONE, so it never makes them visible again.
        if(VipManager.getInstance(RightVideoApplication.context).isPurchased() && VipManager.getInstance(RightVideoApplication.context).isVip()){
            findViewById(R.id.magovideo_pro_linear).setVisibility(View.GONE);
            findViewById(R.id.magovideo_pro_layout).setVisibility(View.GONE);
        }
    }

}
