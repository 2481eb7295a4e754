/*
 * Shows a policy page in a WebView under a title. Two static launchers put the page URL and title
 * into the Intent under the POLICY and NAME keys, and onCreate reads them back. The privacy policy
 * uses a fixed web address, while the user policy picks a bundled asset page by device locale.
 * JavaScript is enabled, and a plain WebViewClient keeps link navigation inside the view.
 */
package mobi.alriro.magovideo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.example.solnenex.base.BaseActivity;

import java.util.Locale;

import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.application.RightVideoApplication;

public class PrivacyPolicyActivity extends BaseActivity {
    private static final String POLICY = "Policy";
    private static final String NAME = "name";

    public static void goPrivacyPolicyActivityShowPrivacyPolicy(Context context) {
        // The privacy page is the same for every locale and is titled with the privacy_policy
        // string.
        Intent intent = new Intent(context, PrivacyPolicyActivity.class);
        intent.putExtra(POLICY, "http://policy.example/privacy_policy.html");
        intent.putExtra(NAME, context.getResources().getString(R.string.privacy_policy));
        context.startActivity(intent);

    }

    public static void goPrivacyPolicyActivityShowUserPolicy(Context context) {
        String currentLanguage = Locale.getDefault().getLanguage();
        String countryCode = Locale.getDefault().getCountry();

        String currentUrl;

        // Picks a localized asset. ar, es, pt, ru and tr use "<lang>_user_policy.html". hi only
        // with country IN, and zh only with HK, TW or CN, use "<lang>_<country>_user_policy.html".
        // For example, zh-TW gives zh_TW_user_policy.html, while zh-SG or hi-US fall back to
        // user_policy.html.
        if ("ar".equals(currentLanguage)
                || "es".equals(currentLanguage)
                || "pt".equals(currentLanguage)
                || "ru".equals(currentLanguage)
                || "tr".equals(currentLanguage)) {
            currentUrl = "file:///android_asset/policy/" + currentLanguage + "_user_policy.html";
        } else if ("hi".equals(currentLanguage) && "IN".equals(countryCode)) {
            currentUrl = "file:///android_asset/policy/" + currentLanguage + "_" + countryCode + "_user_policy.html";
        } else if ("zh".equals(currentLanguage) && "HK".equals(countryCode)) {
            currentUrl = "file:///android_asset/policy/" + currentLanguage + "_" + countryCode + "_user_policy.html";
        } else if ("zh".equals(currentLanguage) && "TW".equals(countryCode)) {
            currentUrl = "file:///android_asset/policy/" + currentLanguage + "_" + countryCode + "_user_policy.html";
        } else if ("zh".equals(currentLanguage) && "CN".equals(countryCode)) {
            currentUrl = "file:///android_asset/policy/" + currentLanguage + "_" + countryCode + "_user_policy.html";
        } else {
            currentUrl = "file:///android_asset/policy/user_policy.html";
        }

        Intent intent = new Intent(context, PrivacyPolicyActivity.class);
        intent.putExtra(POLICY, currentUrl);
        intent.putExtra(NAME, context.getResources().getString(R.string.setting_terms));
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        setStatusBar(activity);
        Intent intent = getIntent();
        // Both extras come from the two static launchers above; no default value is applied here.
        String policy = intent.getStringExtra(POLICY);
        String name = intent.getStringExtra(NAME);
        findViewById(R.id.btn_privacy_policy_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView title = findViewById(R.id.privacy_policy_back_text);
        title.setTypeface(RightVideoApplication.TextFont);
        String language = Locale.getDefault().getLanguage();

        // The Russian locale sets the title to 18sp; other languages keep the layout's text size.
        if ("ru".equals(language)) {
            title.setTextSize(18);
        }
        title.setText(name);

        WebView webView = findViewById(R.id.web_view);
        webView.setVisibility(View.VISIBLE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(policy);
    }

}
