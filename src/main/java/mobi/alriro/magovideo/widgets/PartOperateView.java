/*
 * Runs a bottom bar for a selected time range: a scrollable row of buttons plus a done button.
 * Operation buttons (split, delete and copy, made here, and any added through
 * addAPartOperationButton) pass the current part to PartOperateListener. Tab buttons from
 * addAButtonTab and addVolumeButton become the selected tab when clicked, which dims and disables
 * the operation buttons. Done either clicks the selected tab again to deselect it and restore the
 * operation buttons, or calls onBack when no tab is selected. setCutEnable switches split on and
 * off through isCut, which showOperateButtons also respects.
 */
package mobi.alriro.magovideo.widgets;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.core.TimeRange;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.application.RightVideoApplication;

import app.util.DensityUtil;

import player.AppGlobals;

public class PartOperateView extends FrameLayout {

    /**
     * The range passed to each listener call; lambdas read the field when clicked, so the value
     * set last by setPart is used.
     */
    private TimeRange part;

    private View splitButton;
    private View deleteButton;
    private View copyButton;
    private View moveButton;

    private View doneButton;
    private ImageView doneImage;

    /**
     * The tab that is selected now; null while the operation buttons are active.
     */
    private View selectTab;

    private LinearLayout linearLayout;

    private ImageView splitImageButton;

    protected int textColor = Color.parseColor("#DCDCDC");
    private  int textSelectColor = Color.parseColor("#FFCF18");

    /**
     * Holds only the tab-style buttons that selectButton highlights, never the operation buttons.
     */
    private List<View> buttonTabs;
    /**
     * buttons and buttonListeners are parallel lists: the same index gives a button and the
     * listener to put back on it.
     */
    protected List<View> buttons;
    protected List<View.OnClickListener> buttonListeners;

    private PartOperateListener partOperateListener;

    private HorizontalScrollView bottomScroll;

    /**
     * True while split is allowed; it starts true to match the split listener set in iniView.
     */
    private boolean isCut = true;

    /**
     * The handler is bound to the looper of the thread that built the view, and both the click
     * guard and setCutEnable post to it.
     */
    private Handler handler = new Handler();

    /**
     * Width of one button in pixels, set only by updateButtonWidth; it is zero until then, so
     * autoMoveToPosition scrolls to 0.
     */
    private float buttonSize;

    public PartOperateView(Context context) {
        super(context);
        iniView();
    }

    public PartOperateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }

    private void addButtonToLayout(View view){
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        // With MATCH_PARENT width and weight 1, the buttons share the row's width equally.
        linearLayout.addView(view, params);

        // Keep the copy button at the end of the row
        if(copyButton != null && copyButton != view && copyButton.getParent() == linearLayout){
            linearLayout.removeView(copyButton);
            linearLayout.addView(copyButton);
        }
    }

    private void iniView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_part_operate, this, true);

        // An empty click listener makes the bar clickable, so taps on its background are taken
        // here and not passed to views beneath it.
        setOnClickListener(v -> {

        });

        bottomScroll = findViewById(R.id.base_text_bar_scroll);

        linearLayout = findViewById(R.id.buttons_layout);

        doneImage = findViewById(R.id.img_done);
        doneButton = findViewById(R.id.btn_done);
        doneButton.setOnClickListener(v -> {
            // If the 500 ms guard swallows performClick, the next line still deselects the tab. If
            // performClick already cleared selectTab, it passes null, which equals the null
            // selectTab and only repeats the reset.
            if(selectTab != null){
                selectTab.performClick();
                selectButton(selectTab);
            } else {
                if (partOperateListener != null) {
                    partOperateListener.onBack();
                }
            }
        });

        buttonTabs = new ArrayList<>();
        buttons = new ArrayList<>();
        buttonListeners = new ArrayList<>();

        splitButton = addAPartOperationButton(R.drawable.btn_part_split_selector, R.string.key_frame_split, v -> {
            if (partOperateListener != null) {
                partOperateListener.onSplit(part);
            }
        });
        // Kept so setCutEnable can swap the split icon between its enabled and disabled images.
        splitImageButton = splitButton.findViewById(R.id.image_view);

        deleteButton = addAPartOperationButton(R.drawable.btn_edit_delete_selector, R.string.key_frame_delete, v -> {
            if (partOperateListener != null) {
                partOperateListener.onDelete(part);
            }
        });
        ImageView deleteImage = deleteButton.findViewById(R.id.image_view);
        int padina = DensityUtil.dpToPx(getContext(),1.0F);
        deleteImage.setPadding(padina,padina,padina,padina);

        copyButton = addAPartOperationButton(R.drawable.btn_edit_copy_selector, R.string.key_frame_copy, v -> {
            if (partOperateListener != null) {
                partOperateListener.onCopy(part);
            }
        });
        ImageView copyImage = copyButton.findViewById(R.id.image_view);
        copyImage.setPadding(0, DensityUtil.dpToPx(getContext(),1.0F), 0,0);

        // Starts with every operation button enabled and shown in the normal text color.
        showOperateButtons();

    }

    /**
     * Clicking the selected tab again, or passing null when none is selected, clears all tab
     * highlights and re-enables the operation buttons. Any other view becomes the selected tab, is
     * shown in the select color, and disables the operation buttons. Some tabs have no top text
     * view, so it is null-checked.
     */
    private void selectButton(View view) {
        if (view == selectTab) {
            for (View tab : buttonTabs) {
                tab.setSelected(false);
                TextView textView = (TextView) tab.findViewById(R.id.text_view);
                textView.setTextColor(textColor);
                TextView topTextView = (TextView) tab.findViewById(R.id.top_text_view);
                if (topTextView != null) {
                    topTextView.setTextColor(textColor);
                }
            }

            showOperateButtons();

            doneImage.setImageResource(R.drawable.btn_ok_selector);

            selectTab = null;
        } else {
            selectTab = view;
            for (View tab : buttonTabs) {
                if (tab == selectTab) {
                    tab.setSelected(true);
                    TextView textView = (TextView) tab.findViewById(R.id.text_view);
                    textView.setTextColor(textSelectColor);
                    TextView topTextView = (TextView) tab.findViewById(R.id.top_text_view);
                    if (topTextView != null) {
                        topTextView.setTextColor(textSelectColor);
                    }
                } else {
                    tab.setSelected(false);
                    TextView textView = (TextView) tab.findViewById(R.id.text_view);
                    textView.setTextColor(textColor);
                    TextView topTextView = (TextView) tab.findViewById(R.id.top_text_view);
                    if (topTextView != null) {
                        topTextView.setTextColor(textColor);
                    }
                }
            }

            hideOperateButtons();

            doneImage.setImageResource(R.drawable.btn_ok_yellow_selector);
        }
    }

    /**
     * Operation buttons also keep the listener in buttonListeners so showOperateButtons can put it
     * back after hideOperateButtons clears it.
     */
    public View addAButton(int imgId, int txtId, OnClickListener listener) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent; the row's layout params come from addButtonToLayout.
        FrameLayout layout = (FrameLayout) inflater.inflate(R.layout.item_view_part_operate, null, false);

        ImageView imageView = layout.findViewById(R.id.image_view);
        imageView.setImageResource(imgId);

        TextView textView = layout.findViewById(R.id.text_view);
        textView.setText(txtId);
        textView.setTypeface(RightVideoApplication.TextFont);
        textView.setTextColor(textColor);

        // The listener is set directly, with no click guard and no tab selection; a button added
        // only through here is not in buttons, so hideOperateButtons leaves it active.
        layout.setOnClickListener(listener);

        addButtonToLayout(layout);

        return layout;
    }

    /**
     * No text color is set here, so a tab keeps the layout's color until selectButton first sets
     * one.
     */
    public View addAButtonTab(int imgId, int txtId, OnClickListener listener) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        FrameLayout layout = (FrameLayout) inflater.inflate(R.layout.item_view_part_operate, null, false);

        ImageView imageView = layout.findViewById(R.id.image_view);
        imageView.setImageResource(imgId);

        TextView textView = layout.findViewById(R.id.text_view);
        textView.setText(txtId);
        textView.setTypeface(RightVideoApplication.TextFont);

        layout.setOnClickListener(v -> {

            // If the guard rejects the click, neither the listener nor the selection change runs.
            if(!checkClickValid()){
                return;
            }

            // With a null listener the tab can never be selected.
            if (listener != null) {
                listener.onClick(v);
                selectButton(v);
            }
        });

        addButtonToLayout(layout);

        buttonTabs.add(layout);
        return layout;
    }

    public View addAPartOperationButton(int imgId, int txtId, OnClickListener listener) {
        View view = addAButton(imgId, txtId, listener);
        buttons.add(view);
        buttonListeners.add(listener);

        return view;
    }

    /**
     * The tab gets a fixed 50 dp width instead of a weighted share, and it skips
     * addButtonToLayout, so the copy button is not moved after it.
     */
    public View addVolumeButton(String volume, int txtId, OnClickListener listener) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        FrameLayout layout = (FrameLayout) inflater.inflate(R.layout.item_view_part_operate_text, null, false);

        TextView topTextView = layout.findViewById(R.id.top_text_view);
        topTextView.setText(volume);

        TextView textView = layout.findViewById(R.id.text_view);
        textView.setText(txtId);
        textView.setTypeface(RightVideoApplication.TextFont);

        layout.setOnClickListener(v -> {

            if(!checkClickValid()){
                return;
            }

            if (listener != null) {
                listener.onClick(v);
                selectButton(v);
            }
        });

        int w = DensityUtil.dpToPx(AppGlobals.appContext,50.0F);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, ViewGroup.LayoutParams.MATCH_PARENT);
        linearLayout.addView(layout, params);
        buttonTabs.add(layout);

        return layout;
    }

    /**
     * Example: with buttonSize at 150 px, a value of 2 scrolls the row to x = 300.
     */
    public void autoMoveToPosition(int value) {
        bottomScroll.scrollTo((int) (value * buttonSize), 0);
    }

    /**
     * Removes and re-appends the operation buttons in list order, so they end up after every other
     * child while keeping their order among themselves.
     */
    public void backwardsPartOperationButtons() {
        for (View button : buttons) {
            linearLayout.removeView(button);
        }

        for (View button : buttons) {
            linearLayout.addView(button);
        }
    }

    public void clickDoneButton() {
        doneButton.performClick();
    }

    public void delCopyButton() {
        // The index must be looked up before buttons.remove. Call only while copy is still
        // registered, because indexOf then returns -1 and remove(-1) throws.
        buttonListeners.remove(buttons.indexOf(copyButton));
        buttons.remove(copyButton);
        linearLayout.removeView(copyButton);
    }

    public void delDeleteButton() {
        buttonListeners.remove(buttons.indexOf(deleteButton));
        buttons.remove(deleteButton);
        linearLayout.removeView(deleteButton);
    }

    public void delMoveButton() {
        // Returns early when the move button is not registered, so indexOf never passes -1 to
        // remove.
        if (buttons.indexOf(moveButton) < 0) {
            return;
        }
        buttonListeners.remove(buttons.indexOf(moveButton));
        buttons.remove(moveButton);
        linearLayout.removeView(moveButton);
    }

    public void delSplitButton() {
        buttonListeners.remove(buttons.indexOf(splitButton));
        buttons.remove(splitButton);
        linearLayout.removeView(splitButton);
    }

    /**
     * Listeners are cleared only on the views; buttonListeners keeps them so showOperateButtons
     * can put them back.
     */
    protected void hideOperateButtons() {
        for (View view : buttons) {
            TextView textView = (TextView) view.findViewById(R.id.text_view);
            textView.setTextColor(Color.parseColor("#4DFFFFFF"));
            view.setSelected(true);
            view.setOnClickListener(null);
        }
    }

    /**
     * True while the split button is still registered, which means delSplitButton has not run.
     */
    public boolean isSplitButton() {
        return buttons.indexOf(splitButton) >= 0;
    }

    public void setCutEnable(boolean b){

        // The change runs on the handler's looper, so it can be requested from another thread.
        // isCut is stored even when it is unchanged.
        handler.post(() -> {
            if(isCut != b){
                if(b){
                    splitImageButton.setImageResource(R.drawable.btn_part_split_selector);
                    // While a tab is selected, the operation buttons must stay disabled, so no
                    // listener is set; showOperateButtons adds it later.
                    splitButton.setOnClickListener(selectTab != null ? null : new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (partOperateListener != null) {
                                partOperateListener.onSplit(part);
                            }
                        }
                    });
                } else {
                    splitImageButton.setImageResource(R.mipmap.img_edit_split_none);
                    splitButton.setOnClickListener(null);
                }
            }

            isCut = b;
        });

    }

    public void setPart(TimeRange part) {
        this.part = part;
    }

    public void setPartOperateListener(PartOperateListener partOperateListener) {
        this.partOperateListener = partOperateListener;
    }

    protected void showOperateButtons() {
        for (View view : buttons) {
            TextView textView = (TextView) view.findViewById(R.id.text_view);
            textView.setTextColor(textColor);
            view.setSelected(false);
            // Split stays without a listener while isCut is false; every other button gets its
            // stored listener by matching index.
            view.setOnClickListener(view == splitButton && !isCut ? null : buttonListeners.get(buttons.indexOf(view)));
        }
    }

    /**
     * One flag for every tab and volume button. Example: after a click on tab A, a click on tab B
     * within 500 ms is ignored.
     */
    private boolean clickValid = true;

    // Accepts one click, then ignores further clicks for 500 ms
    private boolean checkClickValid(){

        if(clickValid){
            clickValid = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    clickValid = true;
                }
            },500);
            return true;
        }

        return false;
    }

    /**
     * Example: if the screen is 1080 px wide and 50 dp is 150 px, 930 px is left. A tall screen
     * uses 75 dp per button; otherwise each button gets 930 / 5.7, about 163 px.
     */
    public void updateButtonWidth() {
        int screenWidth = DensityUtil.getScreenWidth(getContext());

        int rightLayoutW = DensityUtil.dpToPx(getContext(),50.0F);
        screenWidth = screenWidth - rightLayoutW;

        int screenHeight = DensityUtil.getScreenHeight(getContext());
        // The height from DensityUtil is compared with 450 as it is, with no dp conversion.
        if(screenHeight - 50 > 450){
            buttonSize = DensityUtil.dpToPx(getContext(),75.0F);
        } else {
            buttonSize = screenWidth / 5.7f;
        }

        int size = 0;
        int v;
        // Only VISIBLE children count, so GONE and INVISIBLE buttons take no width. For example, 4
        // visible buttons at 225 px make the row 900 px wide.
        for(int i=0; i<linearLayout.getChildCount(); i++){
            v = linearLayout.getChildAt(i).getVisibility();
            if(v == View.VISIBLE){
                size++;
            }
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (buttonSize * size), ViewGroup.LayoutParams.MATCH_PARENT);
        linearLayout.setLayoutParams(params);
        linearLayout.setMinimumWidth((int) (buttonSize * size));

        requestLayout();
    }

    /**
     * Callbacks that each receive the range last given to setPart; onBack fires from done when no
     * tab is selected.
     */
    public interface PartOperateListener {

        void onSplit(TimeRange part);

        void onDelete(TimeRange part);

        void onCopy(TimeRange part);

        void onMove(TimeRange part);

        void onBack();
    }
}
