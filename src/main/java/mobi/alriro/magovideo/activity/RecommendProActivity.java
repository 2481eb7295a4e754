/*
 * Shows a purchase screen with three plans (a subscription priced by getMonthlyPrice, one priced
 * by getYearPrice that shows free-trial text, and a one-time purchase) over a looping video.
 * onCreate finds the views, fills in prices through setPriceText and registers a
 * BillingUpdateListener with the VipManager singleton. It then starts the video and selects plan
 * 0. selectPrice stores the chosen index in position, restyles the three options and rebuilds the
 * terms line through setTextContext. The Continue handler reads position to choose a purchase
 * call. Purchase and restore each call VipManager init again with their own listener before asking
 * billing to act, and onDestroy releases the manager.
 */
package mobi.alriro.magovideo.activity;

import vip.BillingUpdateListener;
import vip.VipManager;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import mobi.alriro.lib.activity.FragmentActivityTemplate;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.application.RightVideoApplication;
import mobi.alriro.magovideo.dialog.NoGooglePlayDialog;
import mobi.alriro.magovideo.utils.CustomLinkMovementMethod;

import app.util.NetworkUtil;
import app.util.NotchUtil;

/**
 * Acts as the click listener for the three plan containers only; other buttons use their own
 * lambdas.
 */
public class RecommendProActivity extends FragmentActivityTemplate implements View.OnClickListener {

    /**
     * Each plan's clickable container; selectPrice swaps their backgrounds between the selected
     * and unselected drawables.
     */
    private View btn1Week, btn12Week, btnOneTime;
    /**
     * tv3DayFree is visible only while plan 1 is selected, and tvContinue's text and size change
     * with the plan; tv12WeekD only gets a typeface here.
     */
    private TextView tv12WeekD, tv1Week, tv12Week, tvOneTime, tv3DayFree, tvContinue;
    private ImageView img1Week, img12Week, imgOneTime;
    private View bottomLayout;
    private VideoView videoView;
    /**
     * Created in a field initializer, so it posts to the thread that builds the activity. Its only
     * posted task is the 20-second purchase timeout, which startPayment and onPause cancel.
     */
    private Handler waitHandler = new Handler();

   /**
    * Price strings cached from VipManager by setPriceText. A null or empty value means the price
    * has not loaded yet, and setTextContext substitutes a fallback for it.
    */
   String monthlyPrice;
    String yearPrice;
    String premiumPrice;

    // 0 1 week purchase ,  1 : 12 weeks , 2: one time
    private int position=0;

    /**
     * Blocks a second restore request until updateUI answers the first. The Restore button and the
     * Restore link in the terms text share this flag.
     */
    private boolean firstRestoreClick = true;
    /**
     * Ensures the payment-success toast shows at most once, even if updateUI reports VIP more than
     * once before the screen finishes.
     */
    private boolean isOne=true;
    private boolean isRun = false;


    /**
     * Resets the trial line and button label first, so a plan chosen after plan 1 does not keep
     * its trial state. For example, selectPrice(1) then selectPrice(2) leaves tv3DayFree hidden,
     * the label "Continue" and text size 21. An index outside 0 to 2 only performs this reset and
     * stores the index, so Continue would start no purchase.
     */
    private void selectPrice(int position) {
        this.position=position;
        tv3DayFree.setVisibility(View.GONE);
        tvContinue.setText("Continue");
        // Plan 0 is the default that onCreate selects.
        if (position==0){
            btn1Week.setBackgroundResource(R.drawable.shape_billing_pro_select_bg_yes);
            btn12Week.setBackgroundResource(R.drawable.shape_billing_pro_select_bg_no);
            btnOneTime.setBackgroundResource(R.drawable.shape_billing_pro_select_bg_no);

            img1Week.setImageResource(R.mipmap.ic_vip_select);
            img12Week.setImageResource(R.mipmap.ic_vip_unselect);
            imgOneTime.setImageResource(R.mipmap.ic_vip_unselect);
            tvContinue.setTextSize(21);


            tv1Week.setTextColor(Color.parseColor("#4A4A4A"));

        } else if (position==1) {
            btn1Week.setBackgroundResource(R.drawable.shape_billing_pro_select_bg_no);
            btn12Week.setBackgroundResource(R.drawable.shape_billing_pro_select_bg_yes);
            btnOneTime.setBackgroundResource(R.drawable.shape_billing_pro_select_bg_no);

            // The smaller size makes room for the longer free-trial label that replaces
            // "Continue".
            tvContinue.setTextSize(18);
            tv3DayFree.setVisibility(View.VISIBLE);
            tvContinue.setText(R.string.txt_3_days_free_trial);

            img1Week.setImageResource(R.mipmap.ic_vip_unselect);
            img12Week.setImageResource(R.mipmap.ic_vip_select);
            imgOneTime.setImageResource(R.mipmap.ic_vip_unselect);

        }else if (position==2) {
            btn1Week.setBackgroundResource(R.drawable.shape_billing_pro_select_bg_no);
            btn12Week.setBackgroundResource(R.drawable.shape_billing_pro_select_bg_no);
            btnOneTime.setBackgroundResource(R.drawable.shape_billing_pro_select_bg_yes);
            img1Week.setImageResource(R.mipmap.ic_vip_unselect);
            img12Week.setImageResource(R.mipmap.ic_vip_unselect);
            imgOneTime.setImageResource(R.mipmap.ic_vip_select);
            tvContinue.setTextSize(21);

        }

       // Rebuilds the terms text so it shows the cached prices at the time of selection.
       setTextContext();

    }
    /**
     * Reads all three prices from VipManager. If any is missing, it shows fallback prices and
     * calls init with a listener whose updatePrice calls this method again. Once all three are
     * non-empty, the real strings are shown. The getMonthlyPrice value is labelled with week1, and
     * the getYearPrice value with week4.
     */
    private void setPriceText(){


        monthlyPrice = VipManager.getInstance(RecommendProActivity.this).getMonthlyPrice();
        yearPrice = VipManager.getInstance(RecommendProActivity.this).getYearPrice();
        premiumPrice = VipManager.getInstance(RecommendProActivity.this).getPremiumPrice();

        // All or nothing: one empty price makes all three labels use the fallbacks, even if the
        // other two loaded.
        if(TextUtils.isEmpty(monthlyPrice) || TextUtils.isEmpty(yearPrice) || TextUtils.isEmpty(premiumPrice)){
            //get price by default
            tv1Week.setText("$0.99" + ' ' + getString(R.string.week1));
            tv12Week.setText("$2.99" + ' ' + getString(R.string.week4));

            tvOneTime.setText("$15.99" + ' ' + getString(R.string.one_time_purchase));
            // updatePrice re-enters setPriceText and then closes any progress dialog that is
            // showing.
            VipManager.getInstance().init(getApplicationContext(), new BillingUpdateListener() {
                @Override
                public void updateUI() {
                }

                @Override
                public void startPayment() {

                }

                @Override
                public void updatePrice() {
                    setPriceText();
                    dismissProcessDialog();
                }
            });
        }else{
            tv1Week.setText(monthlyPrice + ' ' + getString(R.string.week1));
            tv12Week.setText(yearPrice + ' ' + getString(R.string.week4));
            tvOneTime.setText(premiumPrice + ' ' + getString(R.string.one_time_purchase));
        }

    }
    /**
     * Plays a raw resource through an android.resource URI built from the package name and
     * resource id. Any exception thrown while wiring the view is swallowed, and the screen carries
     * on without the video.
     */
    private void setupVideo() {
        String uri = "android.resource://" + getPackageName() + "/" + R.raw.vip_vidio_compressioned_2;
        try {
            // Playback starts only once the media is prepared, and looping keeps the video running
            // behind the plans.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(final MediaPlayer mediaPlayer) {
                    mediaPlayer.start();
                    mediaPlayer.setLooping(true);
                    Log.e("tag", " videoView getMeasuredHeight=" + videoView.getMeasuredHeight());
                }
            });
            // On a playback error, the video is stopped and hidden and a static image is shown in
            // its place.
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    Log.e("IabHelper ", " onError what=" + what + " extra=" + extra);
                    videoView.stopPlayback();
                   videoView.setVisibility(View.GONE);
                    findViewById(R.id.img_video_error).setVisibility(View.VISIBLE);
                    // Returning true marks the error as handled, so VideoView does not show its
                    // own error dialog.
                    return true;
                }
            });
            videoView.setVideoPath(uri);
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View v) {
           // Maps each plan container id to the index that selectPrice and the purchase switch
           // use.
           switch (v.getId()){
               case R.id.but_1_week:
                   selectPrice(0);
                   break;
               case R.id.but_12_week:
                   selectPrice(1);
                   break;
               case R.id.btn_one_time:
                   selectPrice(2);
                   break;

           }
    }

    /**
     * The order matters. Views are found before setPriceText writes to them. videoView is assigned
     * before setupVideo uses it. selectPrice runs last because it needs tv3DayFree and the prices
     * cached by setPriceText.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_pro);

        btn1Week = findViewById(R.id.but_1_week);
        btn12Week = findViewById(R.id.but_12_week);
        btnOneTime =  findViewById(R.id.btn_one_time);
        tv1Week = (TextView) findViewById(R.id.tv_1_week);
        tv12Week = (TextView) findViewById(R.id.tv_12_week);
        tv12WeekD = (TextView) findViewById(R.id.tv_12_week_ftf3d);
        tvOneTime = (TextView) findViewById(R.id.tv_one_time);
        tv3DayFree = (TextView) findViewById(R.id.tv_3_day_free);
        tvContinue = (TextView) findViewById(R.id.tv_continue);

        img1Week = (ImageView) findViewById(R.id.img_1_week);
        img12Week = (ImageView) findViewById(R.id.img_12_week);
        imgOneTime = (ImageView) findViewById(R.id.img_one_time);

        bottomLayout = findViewById(R.id.layout);

        // 0 1 week purchase ,  1 : 12 weeks , 2: one time
        btn1Week.setOnClickListener(this);
        btn12Week.setOnClickListener(this);
        btnOneTime.setOnClickListener(this);

        tv1Week.setTypeface(RightVideoApplication.RobotoMedium);
        tv12Week.setTypeface(RightVideoApplication.RobotoMedium);
        tvOneTime.setTypeface(RightVideoApplication.RobotoMedium);
        tvContinue.setTypeface(RightVideoApplication.RobotoMedium);
        tv12WeekD.setTypeface(RightVideoApplication.RobotoMedium);
        tv3DayFree.setTypeface(RightVideoApplication.RobotoRegular);



        setPriceText();

        // This listener closes the screen as soon as updateUI reports that the user is already
        // VIP.
        VipManager.getInstance().init(getApplicationContext(), new BillingUpdateListener() {
            @Override
            public void updateUI() {
                if (VipManager.getInstance(RightVideoApplication.context).isVip()) {
                    finish();
                }

            }

            @Override
            public void startPayment() {
                // A payment starting closes the progress dialog.
                dismissProcessDialog();
            }

            @Override
            public void updatePrice() {

            }
        });
        videoView = (VideoView) findViewById(R.id.surfaceView);

        findViewById(R.id.setting_back).setOnClickListener(v -> finish());

        // Checks, in order, for a network connection, billing readiness and existing VIP status.
        // Only then does it show a progress dialog, arm the timeout and start the purchase for the
        // current position.
        findViewById(R.id.btn_continue).setOnClickListener(v -> {

            if(!NetworkUtil.isNetworkAvailable(RecommendProActivity.this)){

                Toast.makeText(RecommendProActivity.this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();

                return;
            }

            if (!VipManager.getInstance(RightVideoApplication.context).isBillingReady()) {
                new NoGooglePlayDialog(RecommendProActivity.this).show();
                return;
            } else {
                if (VipManager.getInstance(RightVideoApplication.context).isVip()) {
                    // An existing VIP gets a hint instead of a second purchase.
                    Toast.makeText(this, R.string.hint_no_repeat_purchase, Toast.LENGTH_SHORT).show();
                } else {
                    showProcessDialog();
                    // If startPayment has not arrived after 20000 ms, the dialog is closed and the
                    // no-connection toast is shown.
                    waitHandler.postDelayed(() -> {
                        dismissProcessDialog();
                        Toast.makeText(this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
                    }, 20000);
                    // A fresh listener is registered before the purchase call so that this flow's
                    // callbacks handle the result.
                    VipManager.getInstance().init(getApplicationContext(), new BillingUpdateListener() {
                        @Override
                        public void updateUI() {
                            if (VipManager.getInstance(RightVideoApplication.context).isVip()) {
                                if (isOne) {
                                    Toast.makeText(RecommendProActivity.this, R.string.hint_pay_success, Toast.LENGTH_LONG).show();
                                    isOne=false;
                                }
                                // The screen closes whenever updateUI reports VIP, even after the
                                // one-time toast has already shown.
                                finish();
                            }
                        }

                        @Override
                        public void startPayment() {
                            // Passing null clears every pending post on waitHandler, which cancels
                            // the 20-second timeout.
                            waitHandler.removeCallbacksAndMessages(null);
                            dismissProcessDialog();
                        }

                        @Override
                        public void updatePrice() {
                            dismissProcessDialog();
                        }
                    });


                    // Index 0 calls purchaseMonthly, 1 calls purchaseYearly and 2 calls
                    // purchaseOneTime, matching the price getters used for each label.
                    if(position==0){
                        VipManager.getInstance(RightVideoApplication.context).purchaseMonthly(RecommendProActivity.this);
                    } else if(position==1){
                        VipManager.getInstance(RightVideoApplication.context).purchaseYearly(RecommendProActivity.this);
                    }else if (position==2){
                        VipManager.getInstance(RightVideoApplication.context).purchaseOneTime(RecommendProActivity.this);
                    }


                }
            }
        });
        // Does the same as the Restore link built in setTextContext: a network check, then a
        // guarded restore.
        findViewById(R.id.btn_restore).setOnClickListener(v -> {

            if(!NetworkUtil.isNetworkAvailable(RecommendProActivity.this)){
                Toast.makeText(RecommendProActivity.this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
                return;
            }

            // While a restore is pending, further taps do nothing until updateUI resets the flag.
            if (firstRestoreClick) {
                firstRestoreClick = false;
                VipManager.getInstance().init(getApplicationContext(), new BillingUpdateListener() {
                    @Override
                    public void updateUI() {
                        firstRestoreClick = true;

                        if (VipManager.getInstance(RightVideoApplication.context).isVip()) {
                            Toast.makeText(RecommendProActivity.this, R.string.vip_restore_success, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(RecommendProActivity.this, R.string.vip_restore, Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void startPayment() {

                    }

                    @Override
                    public void updatePrice() {

                    }
                });
                // Called after init so the restore result reaches the listener registered just
                // above.
                VipManager.getInstance(RightVideoApplication.context).restorePurchases();
            }

        });
        setupVideo();
        // position starts at 0, so plan 0 is preselected and the terms text is built for the first
        // time.
        selectPrice(position);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // suspend frees the video's playback resources when the screen is destroyed.
        if (videoView != null) {
            videoView.suspend();
        }
        // Pairs with the init calls made while this screen was open.
        VipManager.getInstance().release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isRun = false;
        // Cancels a pending purchase timeout so its toast does not appear after the user leaves
        // the screen.
        waitHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * setText replaces the previous content before the links are appended, so the repeated calls
     * from selectPrice do not stack up duplicate links. Empty prices fall back to the same
     * defaults setPriceText uses. then_4_weeks is formatted with the price from getYearPrice, and
     * subscribe_read_all with all three prices in order.
     */
    public void setTextContext() {
        TextView textViewTerms = (TextView) findViewById(R.id.txt_sub_read);

        String monthlyPrice = this.monthlyPrice;
        if(TextUtils.isEmpty(monthlyPrice))monthlyPrice = "$0.99";
        String yearPrice = this.yearPrice;
        if(TextUtils.isEmpty(yearPrice))yearPrice = "$2.99";
        String premiumPrice = this.premiumPrice;
        if(TextUtils.isEmpty(premiumPrice))premiumPrice = "$15.99";

        tv3DayFree.setText(getString(R.string.then_4_weeks, yearPrice));
        textViewTerms.setText(getString(R.string.subscribe_read_all, monthlyPrice, yearPrice, premiumPrice));


        // The Terms link opens PrivacyPolicyActivity with a bundled asset page and a title taken
        // from setting_terms.
        SpannableString spannableString = new SpannableString(getResources().getString(R.string.terms));

        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                Intent intent = new Intent(RecommendProActivity.this, PrivacyPolicyActivity.class);
                intent.putExtra("Policy", "file:///android_asset/policy/user_policy.html");
                intent.putExtra("name", RecommendProActivity.this.getResources().getString(R.string.setting_terms));
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Draws every link in the same gray as the separators, with no underline.
                ds.setColor(Color.parseColor("#666666"));
                ds.setUnderlineText(false);//去掉下划线
            }

        };
        // The clickable span covers the whole Terms string, so a tap anywhere on the word opens
        // the page.
        spannableString.setSpan(clickableSpan, 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        SpannableString spanPrivacyPolicy = new SpannableString(getResources().getString(R.string.privacy_policy));

        spanPrivacyPolicy.setSpan(new StyleSpan(Typeface.BOLD), 0, spanPrivacyPolicy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The Privacy Policy link opens the same activity with a remote page and its own title.
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(RecommendProActivity.this, PrivacyPolicyActivity.class);
                intent.putExtra("Policy", "http://policy.example/privacy_policy.html");
                intent.putExtra("name", RecommendProActivity.this.getResources().getString(R.string.privacy_policy));
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#666666"));
                ds.setUnderlineText(false);//去掉下划线
            }
        };
        spanPrivacyPolicy.setSpan(clickableSpan1, 0, spanPrivacyPolicy.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);


        SpannableString spannableString1 = new SpannableString(getResources().getString(R.string.restore));

        spannableString1.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        // Repeats the Restore button's flow and shares firstRestoreClick with it, so a restore
        // started from either place blocks both until updateUI answers.
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                if(!NetworkUtil.isNetworkAvailable(RecommendProActivity.this)){
                    Toast.makeText(RecommendProActivity.this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (firstRestoreClick) {
                    firstRestoreClick = false;
                    VipManager.getInstance().init(getApplicationContext(), new BillingUpdateListener() {
                        @Override
                        public void updateUI() {
                            firstRestoreClick = true;

                            if (VipManager.getInstance(RightVideoApplication.context).isVip()) {
                                Toast.makeText(RecommendProActivity.this, R.string.vip_restore_success, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(RecommendProActivity.this, R.string.vip_restore, Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void startPayment() {

                        }

                        @Override
                        public void updatePrice() {

                        }
                    });
                    VipManager.getInstance(RightVideoApplication.context).restorePurchases();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#666666"));
                ds.setUnderlineText(false);//去掉下划线
            }
        };
        spannableString1.setSpan(clickableSpan2, 0, spannableString1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Each separator is exactly three characters long, so spans from 0 to 3 cover it fully.
        // They are bold and gray but not clickable.
        SpannableString txt1 = new SpannableString(" | ");
        txt1.setSpan(new StyleSpan(Typeface.BOLD), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txt1.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString txt2 = new SpannableString(" | ");
        txt2.setSpan(new StyleSpan(Typeface.BOLD), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txt2.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        // Final order: Terms, separator, Privacy Policy, separator, Restore, added after the
        // subscription text.
        textViewTerms.append(spannableString);
        textViewTerms.append(txt1);
        textViewTerms.append(spanPrivacyPolicy);
        textViewTerms.append(txt2);
        textViewTerms.append(spannableString1);

        // A plain TextView does not deliver taps to ClickableSpan.onClick without a movement
        // method set.
        textViewTerms.setMovementMethod(CustomLinkMovementMethod.getInstance());//重新设置相应的效果
        textViewTerms.setHighlightColor(Color.TRANSPARENT); //设置点击后的颜色为透明
        // setMovementMethod turns focusable and clickable on, so these calls set them back off
        // after it.
        textViewTerms.setFocusable(false);
        textViewTerms.setClickable(false);
        textViewTerms.setLongClickable(false);

    }

    /**
     * Pushes the top bar down by the notch height, which assumes its layout params are
     * RelativeLayout params. For example, a 10 px top margin with an 80 px notch becomes 90 px.
     */
    @Override
    public void setTitleLocation() {
        View titleLayout = (View) findViewById(R.id.setting_top_bar);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
        layoutParams.topMargin = layoutParams.topMargin + NotchUtil.getNotchHeight(this);
        titleLayout.setLayoutParams(layoutParams);
    }

}
