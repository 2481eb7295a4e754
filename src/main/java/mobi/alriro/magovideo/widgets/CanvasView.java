/*
 * Hosts the canvas editing panel for a TimelineData project, swapping a secondary area between an
 * aspect-ratio picker and a background picker. The three bottom buttons open the scale panel, open
 * the background panel, or call the listener's onBack. The scale panel is the one shown after
 * construction. A pick in either panel writes into the shared project and then tells the listener
 * to pause and refresh the preview or apply the background. setData must run before any ratio
 * button is clicked, and backView or the back key closes whichever panel is open.
 */
package mobi.alriro.magovideo.widgets;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import mobi.alriro.ffplayerlib.core.TimelineData;
import mobi.alriro.ffplayerlib.part.VideoPart;
import mobi.alriro.ffplayerlib.resource.BackgroundRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.application.RightVideoApplication;

public class CanvasView extends FrameLayout {
    private ImageView imgBg;
    private ImageView imgScale;
    private FrameLayout secondaryContent;

    /**
     * Project that ratio and background choices write into; it stays null until setData is called.
     */
    private TimelineData videoProject;

    boolean touchFlag = false;
    private VideoPart videoPart;
    private CropPicBgBottomView bgBottomView;
    private CropPicScaleBottomView scaleBottomView;
    /**
     * Optional; every call made on it is null-checked.
     */
    private videoCanvasBottomViewListener listener;

    public CanvasView(Context context) {
        super(context);
        iniView();
    }

    private void addBgBottomView() {
        // Clearing first leaves at most one panel in secondaryContent and releases the adapter of
        // any earlier background panel.
        delBgBottomView();
        secondaryContent.setVisibility(View.VISIBLE);

        bgBottomView = new CropPicBgBottomView(RightVideoApplication.context);
        secondaryContent.addView(bgBottomView);

        imgBg.setSelected(false);
        imgScale.setSelected(true);

        bgBottomView.setOnItemClickListener(new CropPicBgBottomView.OnItemClickListener() {
            @Override
            public void itemClick(WBRes res) {
                if(listener != null){
                    listener.onPause();
                }
                // The pause above still happens when no project is set; everything below needs the
                // project.
                if (videoProject == null) return;
                float scale = videoProject.getVideoVolumeScale();
                // Example: with getVideoVolumeScale() at 0.5625 and two parts both at 0.5625, no
                // mismatch is found and the canvas becomes 1.0 before the background is applied.
                // If one part were at 1.0, the canvas ratio would be left as it is.
                boolean flag = false;
                // The flag turns true at the first part whose source scale differs; an empty part
                // list leaves it false, which also resets the scale.
                for(VideoPart part : videoProject.getVideoParts()){
                    if(scale != part.getVideoSource().getVideoScale()){
                        flag = true;
                        break;
                    }

                }
                // every part matches the current scale: reset to 1:1
                if(!flag) {
                    videoProject.setVideoScale(1.0f);
                    if(listener != null){
                        listener.onUpdateVideoShowScale();
                    }
                }

                if(listener != null){
                    // res is cast without a type check; a null res is passed on as null.
                    listener.onChangeBackground((BackgroundRes) res);
                }


                // Only non-null picks reach noShowUesRewardedDialog, and only after the background
                // has been handed over.
                if (res != null && listener != null) {
                    listener.noShowUesRewardedDialog(res);
                }


            }
        });


    }

    private void addScaleBottomView() {
        // Clearing removes whatever panel is open, including an earlier scale panel, before the
        // new one is added.
        delBgBottomView();

        scaleBottomView = new CropPicScaleBottomView(RightVideoApplication.context);
        secondaryContent.setVisibility(View.VISIBLE);
        secondaryContent.addView(scaleBottomView);
        imgBg.setSelected(true);
        imgScale.setSelected(false);

        scaleBottomView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ratios are width over height: 1:1 is 1.0, 4:5 is 0.8, 16:9 is about 1.778 and
                // 9:16 is 0.5625. The original option copies the first part's source ratio and
                // makes the canvas follow the video; the other options turn following off.
                // videoProject is used here without a null check.
                if (v.getId() == R.id.btn_canvas_ori) {
                    videoProject.setCanvasScaleFollowVideo(true);
                    videoProject.setVideoScale(videoProject.getVideoPart(0).getVideoSource().getVideoScale());
                } else if (v.getId() == R.id.btn_canvas_11) {
                    videoProject.setCanvasScaleFollowVideo(false);
                    videoProject.setVideoScale(1.0f);
                } else if (v.getId() == R.id.btn_canvas_45) {
                    videoProject.setCanvasScaleFollowVideo(false);
                    videoProject.setVideoScale(0.8f);
                } else if (v.getId() == R.id.btn_canvas_169) {
                    videoProject.setCanvasScaleFollowVideo(false);
                    videoProject.setVideoScale(16.0f / 9.0f);
                } else if (v.getId() == R.id.btn_canvas_916) {
                    videoProject.setCanvasScaleFollowVideo(false);
                    videoProject.setVideoScale(0.5625f);
                }


                // The listener pauses and then refreshes the shown scale only after the project
                // has been updated.
                if (listener != null) {
                    listener.onPause();
                    listener.onUpdateVideoShowScale();
                }

            }
        });
    }

    private void delBgBottomView() {
        secondaryContent.removeAllViews();
        secondaryContent.setVisibility(View.GONE);
        if (bgBottomView != null) {
            bgBottomView.release();
            bgBottomView = null;
        }
    }

    /**
     * Unlike the background panel, this panel has no release call; only the reference is dropped.
     */
    private void delScaleBottomView() {
        secondaryContent.removeAllViews();
        secondaryContent.setVisibility(View.GONE);
        if (scaleBottomView != null) {
            scaleBottomView = null;
        }
    }

    private void iniView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.video_canvas_view, this, true);

        RelativeLayout rlBottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
        // Setting a click listener, even a null one, makes the bar clickable, so taps on it are
        // consumed instead of reaching views underneath.
        rlBottomLayout.setOnClickListener(null);

        secondaryContent = (FrameLayout) findViewById(R.id.fl_secondary_content);
        imgBg = (ImageView) findViewById(R.id.img_bg);
        imgScale = (ImageView) findViewById(R.id.img_scale);

        imgBg.setPressed(true);
        imgScale.setPressed(false);

        findViewById(R.id.btn_trim_scale).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                addScaleBottomView();
            }
        });

        findViewById(R.id.btn_trim_bg).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                addBgBottomView();
            }
        });

        findViewById(R.id.btn_second_menu_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onBack();
            }
        });


        // The ratio picker is the panel that is open right after construction.
        addScaleBottomView();
    }

    /**
     * Returns true when a panel was closed, so the caller can skip its own back handling. The
     * background panel is checked first; false means no panel was open.
     */
    public boolean backView() {
        if (bgBottomView != null) {
            delBgBottomView();
            return true;
        } else if (scaleBottomView != null) {
            delScaleBottomView();
            return true;
        } else {
            return false;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (bgBottomView != null) {
                delBgBottomView();
                return true;
            } else if (scaleBottomView != null) {
                delScaleBottomView();
                return true;
            }
        }

        return false;
    }


    /**
     * Caches the project's first video part; a null project throws here.
     */
    public void setData(TimelineData project) {
        this.videoProject = project;
        this.videoPart = project.getVideoPart(0);

    }

    public void setListener(videoCanvasBottomViewListener listener) {
        this.listener = listener;
    }

    public interface videoCanvasBottomViewListener {
        void onChangeBackground(BackgroundRes background);

        void onUpdateVideoShowScale();

        void onPause();

        void onBack();

        void noShowUesRewardedDialog(WBRes res);
    }

    /**
     * Has no effect unless the background panel is open.
     */
    public void setselectBg(int index) {
        if (bgBottomView != null)
            bgBottomView.setselectBg(index);

    }

    /**
     * Has no effect unless the background panel is open.
     */
    public void updateBuyBgView(){
        if (bgBottomView != null)
            bgBottomView.update();
    }
}
