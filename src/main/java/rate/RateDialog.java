/*
 * Shows a non-cancelable rating prompt driven by a small state machine over RateState. onCreate
 * chooses a layout from the host package name, wires the submit and cancel controls, fills the
 * hint with the app name and starts an animated star image through Fresco. The submit and cancel
 * listeners then move rateState and swap the visible section through updateViewsForState. They
 * pass each step to RateTracker and close the dialog when a path ends.
 */
package rate;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Locale;
import java.util.Random;

import mobi.alriro.lib.rate.R;
import options.RateOptions;
import rating.PackageNameUtil;
import rating.RateConfig;

public class RateDialog extends Dialog {
    /**
     * 维护的Activity资源的临时变量
     */
    private Context context;
    /**
     * 评价状态，喜欢，评价，提建议，分享
     */
    private RateState rateState;

    private RateConfig rateConfig;
    /**
     * 保存布局id，方便设置不同的界面
     */
    private int layoutResId;

    private TextView hintText,mindText;

    private LinearLayout feedbackInputLayout,provideReviewLayout;

    private EditText feedbackEdit;

    private Typeface boldTypeface,regularTypeface;

    private SimpleDraweeView starImage;

    // 决策界面点击like之后，是否先评价
    private boolean showRateFirst = true;

    /**
     * rate状态
     */
    public enum RateState {
        Like, Rate, Suggest, Share;
    }

    public interface RateCallback {
    }
    /**
     * 初始化dialog样式
     */
    public RateDialog(Context context, RateState rateState, RateConfig config) {
       this(context,rateState,config,null);
    }

    public RateDialog(Context context, RateState rateState, RateConfig config, RateOptions rateOptions) {

        super(context, R.style.dialog);
        this.context = context;
        this.rateState = rateState;
        this.rateConfig = config;

        // Fresco must be initialized before onCreate builds the drawee controller for the star
        // image.
        Fresco.initialize(context);
    }


    /**
     * Only Suggest changes anything: it hides the review section and shows the feedback input.
     * Other states leave both sections as the layout set them.
     */
    private void updateViewsForState() {
        if (rateState == RateState.Suggest) {
            provideReviewLayout.setVisibility(View.GONE);
            feedbackInputLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 是否被喜欢
     */
    private boolean alreadyLiked = false;

    private void showRateHint(){
        // The app name is looked up from this package name and substituted into the
        // rate_good_review format string.
        String appName= PackageNameUtil.getAppName(context.getPackageName());
        String hint=String.format(context.getString(R.string.rate_good_review),appName) ;
        mindText.setText(hint);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String packageName = this.getContext().getApplicationContext().getPackageName();
        Log.i("packageName", "包名：" + packageName);
        // A nonzero layoutResId takes precedence. Otherwise three specific package names each get
        // their own layout, and every other package gets the generic or grid layout plus the hint
        // text. hintText is only assigned in that last branch.
        if (layoutResId != 0) {
            this.setContentView(layoutResId);
        } else if ("videoeditor.vlogeditor.youtubevlog.vlogstar".equals(packageName)) {
            this.setContentView(R.layout.dialog_rate2_vlogu);
        }else if("mobi.alriro.magovideo".equals(packageName)){
            this.setContentView(R.layout.dialog_rate2_mago);
        }else if("mobi.alriro.mymovie".equals(packageName)){
            this.setContentView(R.layout.dialog_rate2_mymovie);
        }
        else {
            if ("mobi.alriro.collagequick".equals(packageName)) {
                this.setContentView(R.layout.dialog_rate2_grid);
            } else {
                this.setContentView(R.layout.dialog_rate2);
            }
            this.hintText=this.findViewById(R.id.tv_hint);
            this.hintText.setText(R.string.rate_provide_experience_photo);
        }
        feedbackInputLayout=this.findViewById(R.id.rate_feedback_input_linear);
        provideReviewLayout=this.findViewById(R.id.rate_provide_review_linear);

        TextView submitButton=this.findViewById(R.id.rate_submit_tv);
        submitButton.setOnClickListener(new SubmitClickListener());
        TextView cancelButton=this.findViewById(R.id.rate_cancel_tv);
        cancelButton.setOnClickListener(new CancelClickListener());

        feedbackEdit=this.findViewById(R.id.rate_feedback_et);

        starImage= this.findViewById(R.id.img_moving_star);

        mindText=findViewById(R.id.rate_mind_tv);
        showRateHint();

        // Tapping the bad-review row acts like cancel and the good-review row like submit.
        this.findViewById(R.id.rate_bad_review_rl).setOnClickListener(new CancelClickListener());
        this.findViewById(R.id.rate_good_review_rl).setOnClickListener(new SubmitClickListener());

        TextView tvBadRate= (TextView)findViewById(R.id.bad_rate_tv);
        String language= Locale.getDefault().getLanguage();
        RelativeLayout.LayoutParams params  = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Only for Indonesian and Russian does the bad-rate label get explicit margins of 60dp
        // left and 15dp top, converted to pixels by screen density. At density 2.0 that is 120px
        // and 30px. Other languages keep the layout's own parameters.
        if(!"in".equals(language)&&!"ru".equals(language)){

        }else {
            params.leftMargin=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,60,this.getContext().getResources().getDisplayMetrics());
            params.topMargin=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,15,this.getContext().getResources().getDisplayMetrics());
            tvBadRate.setLayoutParams(params);
        }
        updateViewsForState();

        // Back presses and outside taps cannot dismiss the dialog; only the listeners' cancel()
        // calls close it.
        this.setCancelable(false);

        AbstractDraweeController starController = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setUri(Uri.parse("res://" + context.getPackageName() + "/" + R.drawable.pf1))
                .build();
        starImage.setController(starController);

        // Restyles the texts of the grid layout used for this package with the bold and regular
        // typefaces.
        if ("mobi.alriro.collagequick".equals(packageName)) {
            mindText.setTypeface(regularTypeface);
            hintText.setTypeface(boldTypeface);

            TextView bgReviewTextView=(TextView)findViewById(R.id.yes5stars);
            bgReviewTextView.setTypeface(boldTypeface);

            TextView tvBadFeedback=(TextView)findViewById(R.id.bad_rate_tv);
            tvBadFeedback.setTypeface(boldTypeface);

            TextView tvFeedback=(TextView)findViewById(R.id.rate_feedback_et);
            tvFeedback.setTypeface(boldTypeface);
            submitButton.setTypeface(boldTypeface);
            cancelButton.setTypeface(boldTypeface);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    private class SubmitClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // In Like, a repeat like picks Share or Rate with equal odds. A first like, with
            // showRateFirst at its default of true, sets Rate, calls recordRateRequested and
            // closes the dialog; otherwise it records the like and exits. The return stops the
            // Share check below from running for this state.
            if (rateState == RateState.Like) {
                if (alreadyLiked) {
                    // 随机决定先分享还是先评分
                    if (new Random().nextInt(2) == 0) {
                        rateState = RateState.Share;
                    } else {
                        rateState = RateState.Rate;
                    }
                    // Neither Share nor Rate changes visibility in updateViewsForState, so the
                    // current section stays on screen.
                    updateViewsForState();
                    RateTracker.recordLikeResponse(context);
                } else {
                    if (showRateFirst) {
                        rateState = RateState.Rate;
                        RateTracker.recordRateRequested(context);
                        RateDialog.this.cancel();

                        RateTracker.recordLikeResponse(context);
                    } else {
//                            不是优先评价的
                        RateTracker.recordLikeResponse(context);
                        RateDialog.this.cancel();
                        RateTracker.recordExit();
                    }
                }
                return;
            }
            else if (rateState == RateState.Suggest) {
//                    提交
                String content = feedbackEdit.getText().toString();
                // In Suggest, the feedback text is sent as typed, untrimmed and possibly empty,
                // and then the dialog closes.
                RateTracker.submitFeedback(context,rateConfig,content);
                RateDialog.this.cancel();
            }
            if (rateState == RateState.Share) {
                // 没有分享配置，抛出空指针
                throw null;
            }
        }
    }

    private class CancelClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Cancel from Like switches to the feedback form instead of closing. From Rate it
            // calls recordRateCancelled and closes, from Suggest it closes and records the exit,
            // and from Share it just closes.
            if (rateState == RateState.Like) {
                rateState = RateState.Suggest;
                updateViewsForState();
                RateTracker.recordSuggestRequested(context);
            } else if (rateState == RateState.Rate) {
                RateTracker.recordRateCancelled(context);
                RateDialog.this.cancel();
            }
            else if (rateState == RateState.Suggest) {
                RateDialog.this.cancel();
                RateTracker.recordExit();
            } if (rateState == RateState.Share) {
                RateDialog.this.cancel();
            }
        }
    }

}
