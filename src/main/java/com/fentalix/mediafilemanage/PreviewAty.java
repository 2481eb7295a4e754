/*
 * Shows a full-screen, swipeable preview of media items (images and type-2 videos) that the
 * previous screen stored in shared preferences as two JSON lists: the items, and the on-screen
 * locations of their thumbnails. The intent adds the thumbnail width and the start position.
 * onCreate builds one PreviewItem per stored item, and PreviewPagerAdapter inflates, sizes and
 * loads each page. An enter animation grows the ViewPager from the thumbnail's spot to full size
 * and then plays the current page. Swipes stop the other pages and play the settled one. Every
 * exit path runs exitPreview, which reverses that animation, fades the dimmed background and
 * finishes after 300 ms.
 */
package com.fentalix.mediafilemanage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import bitmap.BitmapLoader;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fentalix.mediafilemanage.player.TextureVideoPlayer;
import com.fentalix.mediafilemanage.view.MyFrameLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import player.AppGlobals;
import bean.ItemLocation;
import media.gallery.MediaSelectionAdapter;
import media.gallery.RotatedMediaItem;
import app.media.ThumbnailLoader;
import app.util.DensityUtil;
import app.util.NotchUtil;
import app.util.SharedPrefsUtil;

/**
 * 预览
 */
public class PreviewAty extends Activity implements View.OnClickListener {

    /**
     * Read only in instantiateItem: when AppGlobals.debugMode is set, the first video page created
     * passes false instead of true as the fourth argument to ThumbnailLoader.startLoad, and every
     * later page passes true.
     */
    private boolean firstPlay = true;
    /**
     * One PreviewItem per entry of itemData, in the same order, so a pager index equals the
     * PreviewItem's position into itemData. The adapter holds this same list object.
     */
    private List pageItems;
    /**
     * RotatedMediaItem entries deserialized from preferences. onCreate finishes at once when this
     * is null. Video sizes reported by ThumbnailLoader are written back into these entries.
     */
    private List itemData;
    /**
     * Thumbnail positions and coordinates from preferences, searched by item position to find
     * where the zoom animations start and end.
     */
    private List itemLocations;
    private int startPosition;
    /**
     * Pager index of the page on screen. It is set during onCreate and updated in onPageSelected,
     * and all listeners use it to reach the active PreviewItem.
     */
    private int currentIndex = 0;
    private ImageView selectButton;
    private ViewPager viewPager;
    /**
     * Thumbnail width in pixels from the "viewWidth" extra, or a third of the screen width when
     * that extra is missing or not positive. The zoom maths treats the thumbnail as a square of
     * this size.
     */
    private int viewWidth;
    private ImageView backButton;
    /**
     * An ImageView used as the dimmed backdrop. Its image alpha is animated, and tapping it exits.
     */
    private ImageView rootLayout;
    /**
     * Set on the first exitPreview call, so the back key, taps and selection together still start
     * only one exit animation and one delayed finish.
     */
    private boolean exiting = false;

    /**
     * Runs a 300 ms decelerating animation from start to end. The backdrop's image alpha is the
     * value times 255 (0.85 gives 216). The two buttons get twice the value, so they change faster
     * than the backdrop.
     */
    private void animateAlpha(float start, float end) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(start, end);
        valueAnimator.setDuration(300);
        valueAnimator.setInterpolator(new DecelerateInterpolator(1.5F));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rootLayout.setImageAlpha((int) ((float) animation.getAnimatedValue() * 255));
                selectButton.setAlpha((float) animation.getAnimatedValue() * 2);
                backButton.setAlpha((float) animation.getAnimatedValue() * 2);
            }
        });
        valueAnimator.start();
    }

    /**
     * Reverses the enter animation toward the current item's thumbnail, or shrinks the pager to
     * nothing in place when no location or width is known. It then closes the activity once the
     * 300 ms animations are done.
     */
    private void exitPreview() {

        if (exiting) {
            return;
        }

        exiting = true;

        // Every page is paused. The current page also shows its cover image and resets any pinch
        // zoom to minimum scale, so the shrink starts from the unzoomed picture.
        for (int i = 0; i < pageItems.size(); i++) {
            ((PreviewItem) pageItems.get(i)).pause();
            if (i == currentIndex) {
                if (((PreviewItem) pageItems.get(i)).imageView != null) {
                    ((PreviewItem) pageItems.get(i)).imageView.setVisibility(View.VISIBLE);
                }
                if (((PreviewItem) pageItems.get(i)).photoView != null) {
                    ((PreviewItem) pageItems.get(i)).photoView.getAttacher()
                            .setScale(((PreviewItem) pageItems.get(i)).photoView.getAttacher().getMinimumScale(), 0, 0, true);
                }
            }
        }

        // Linear search for the location entry whose position matches the current page's item. It
        // stays null when that item was not recorded.
        ItemLocation location = null;
        Iterator iterator = itemLocations.iterator();

        while (iterator.hasNext()) {
            ItemLocation candidate = (ItemLocation) iterator.next();
            if (candidate.getPosition() == ((PreviewItem) pageItems.get(currentIndex)).position) {
                location = candidate;
                break;
            }
        }

        RotatedMediaItem item = (RotatedMediaItem) itemData.get(((PreviewItem) pageItems.get(currentIndex)).position);

        // The zoom needs a known width. Videos get one only after the SizeCallback in
        // instantiateItem has stored it; until then the plain shrink below is used.
        if (location != null && item.getWidth() > 0) {
            int screenHeight = DensityUtil.getScreenHeight(AppGlobals.appContext);
            int screenWidth = DensityUtil.getScreenWidth(AppGlobals.appContext);
            float width = item.getWidth();
            float height = item.getHeight();
            if (width == 0) {
                width = DensityUtil.dpToPx(this, 14);
                height = width;
            }
            // scale from the fitted preview width down to the thumbnail width
            float scale;
            float fittedWidth;
            // Landscape and square items are shown at screenWidth minus 28dp wide, so their
            // displayed height is height/width of that. Example at 1080 px and density 3: a
            // 1920x1080 item gives 1080/1920*996 = 560.25, and with viewWidth 360 the scale is
            // 0.643. Portrait items use screenWidth minus 112dp (744 px), giving 360/744 = 0.484.
            if (width >= height) {
                scale = (screenWidth - DensityUtil.dpToPx(this, 28));
                fittedWidth = height / width * scale;
                scale = viewWidth / fittedWidth;
            } else {
                fittedWidth = (screenWidth - DensityUtil.dpToPx(this, 112));
                scale = viewWidth / fittedWidth;
            }

            final float finalR = scale;

            new ObjectAnimator();
            ValueAnimator valueAnimator = ObjectAnimator.ofFloat(viewPager, "scaleX", new float[]{1.0F, scale});

            new ObjectAnimator();
            ValueAnimator valueAnimator2 = ObjectAnimator.ofFloat(viewPager, "scaleY", new float[]{1.0F, scale});

            // Each frame hands the current page's content layout both the end scale and the
            // present one. The layout is null once the page has been released, so it is checked.
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float scale = (float) animation.getAnimatedValue();
                    PreviewItem previewItem = (PreviewItem) pageItems.get(currentIndex);
                    if (previewItem.contentLayout != null) {
                        previewItem.contentLayout.setStartScaleX(finalR);
                        previewItem.contentLayout.setmScaleX(scale);
                    }
                }
            });

            valueAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float scale = (float) animation.getAnimatedValue();
                    PreviewItem previewItem = (PreviewItem) pageItems.get(currentIndex);
                    if (previewItem.contentLayout != null) {
                        previewItem.contentLayout.setStartScaleY(finalR);
                        previewItem.contentLayout.setmScaleY(scale);
                    }
                }
            });

            new ObjectAnimator();
            // Moves the pager's centre, which starts at the screen centre, to the thumbnail's
            // centre. Example: x 360, screen 1080, viewWidth 360 gives 360 - 540 + 180 = 0, so no
            // horizontal shift. The vertical offset also uses viewWidth, which assumes a square
            // thumbnail.
            ObjectAnimator xAnimator = ObjectAnimator.ofFloat(viewPager, "translationX", new float[]{0.0F, location.getX() - (float) screenWidth / 2.0F + (float) viewWidth / 2.0F});

            new ObjectAnimator();
            ObjectAnimator yAnimator = ObjectAnimator.ofFloat(viewPager, "translationY", new float[]{0.0F, location.getY() - (float) screenHeight / 2.0F + (float) viewWidth / 2.0F});

            // Both playTogether calls add to one set, so all four animators start together and
            // share the 300 ms duration and interpolator set on the set.
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(valueAnimator, valueAnimator2);
            animatorSet.playTogether(xAnimator, yAnimator);
            animatorSet.setDuration(300);
            animatorSet.setInterpolator(new DecelerateInterpolator(1.5F));
            animatorSet.start();
        } else {
            // Fallback when the thumbnail cannot be matched: scale to zero around the pager's own
            // centre.
            new ObjectAnimator();
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(viewPager, "scaleX", new float[]{1.0F, 0.0F});
            new ObjectAnimator();
            ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(viewPager, "scaleY", new float[]{1.0F, 0.0F});

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(objectAnimator, objectAnimator2);
            animatorSet.setInterpolator(new DecelerateInterpolator(1.5F));
            animatorSet.setDuration(300);
            animatorSet.start();
        }
        // The backdrop fades from 0.85 to 0. The delayed finish that follows waits 300 ms, the
        // same as the animations, so the activity closes as they end.
        animateAlpha(0.85F, 0.0F);

        (new Handler()).postDelayed(new Runnable() {
            public void run() {
                PreviewAty.this.finish();
            }
        }, 300L);
    }

    /**
     * Moves the select and back buttons down by the status-bar height and the pager up by the same
     * amount. It adds to the current margins, so each call shifts them again.
     */
    private void adjustTopMargins() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) selectButton.getLayoutParams();
        params.topMargin = params.topMargin + NotchUtil.getStatusBarHeight(this);
        selectButton.setLayoutParams(params);

        FrameLayout.LayoutParams backButtonParams = (FrameLayout.LayoutParams) backButton.getLayoutParams();
        backButtonParams.topMargin = backButtonParams.topMargin + NotchUtil.getStatusBarHeight(this);
        backButton.setLayoutParams(backButtonParams);

        FrameLayout.LayoutParams pagerParams = (FrameLayout.LayoutParams) viewPager.getLayoutParams();
        pagerParams.topMargin = pagerParams.topMargin - NotchUtil.getStatusBarHeight(this);
        viewPager.setLayoutParams(pagerParams);
    }

    /**
     * Mirror of the zoom in exitPreview. The pager starts at the thumbnail's scale and offset and
     * animates to 1 and 0. The start page is not played until this animation ends, or 300 ms have
     * passed in the fallback case.
     */
    private void playEnterAnimation() {
        ItemLocation location = null;
        Iterator iterator = itemLocations.iterator();

        while (iterator.hasNext()) {
            ItemLocation candidate = (ItemLocation) iterator.next();
            if (candidate.getPosition() == startPosition) {
                location = candidate;
                break;
            }
        }

        RotatedMediaItem item = (RotatedMediaItem) itemData.get(startPosition);
        if (location != null && item.getWidth() > 0) {
            int screenHeight = DensityUtil.getScreenHeight(AppGlobals.appContext);
            int screenWidth = DensityUtil.getScreenWidth(AppGlobals.appContext);
            float width = item.getWidth();
            float height = item.getHeight();
            if (width == 0) {
                width = DensityUtil.dpToPx(this, 14);
                height = width;
            }
            // scale from the thumbnail width up to the fitted preview width
            float scale;
            float fittedWidth;
            // Same fitting rule as exitPreview: the wide or square case matches the displayed
            // height to viewWidth, and the portrait case matches the 112dp-narrowed width.
            if (width >= height) {
                scale = (screenWidth - DensityUtil.dpToPx(this, 28));
                fittedWidth = height / width * scale;
                scale = viewWidth / fittedWidth;
            } else {
                fittedWidth = (screenWidth - DensityUtil.dpToPx(this, 112));
                scale = viewWidth / fittedWidth;
            }
            final float finalR = scale;

            new ObjectAnimator();
            ValueAnimator objectAnimator = ObjectAnimator.ofFloat(viewPager, "scaleX", new float[]{scale, 1.0F});
            new ObjectAnimator();
            ValueAnimator objectAnimator2 = ObjectAnimator.ofFloat(viewPager, "scaleY", new float[]{scale, 1.0F});

            objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float scale = (float) animation.getAnimatedValue();
                    PreviewItem previewItem = (PreviewItem) pageItems.get(currentIndex);
                    if (previewItem.contentLayout != null) {
                        previewItem.contentLayout.setStartScaleX(finalR);
                        previewItem.contentLayout.setmScaleX(scale);
                    }
                }
            });

            objectAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float scale = (float) animation.getAnimatedValue();
                    PreviewItem previewItem = (PreviewItem) pageItems.get(currentIndex);
                    if (previewItem.contentLayout != null) {
                        previewItem.contentLayout.setStartScaleY(finalR);
                        previewItem.contentLayout.setmScaleY(scale);
                    }
                }
            });

            new ObjectAnimator();
            ObjectAnimator xAnimator = ObjectAnimator.ofFloat(viewPager, "translationX", new float[]{location.getX() - (float) screenWidth / 2.0F + (float) viewWidth / 2.0F, 0.0F});

            new ObjectAnimator();
            ObjectAnimator yAnimator = ObjectAnimator.ofFloat(viewPager, "translationY", new float[]{location.getY() - (float) screenHeight / 2.0F + (float) viewWidth / 2.0F, 0.0F});

            // Playback starts when the horizontal move ends. Since all four animators share one
            // duration, this is when the whole zoom has settled.
            xAnimator.addListener(new AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    ((PreviewItem) pageItems.get(currentIndex)).play();
                }
            });

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(objectAnimator, objectAnimator2);
            animatorSet.playTogether(xAnimator, yAnimator);
            animatorSet.setInterpolator(new DecelerateInterpolator(1.5F));
            animatorSet.setDuration(300);
            animatorSet.start();
        } else {
            // With no location or no width there is no zoom. Playback is delayed by 300 ms to line
            // up with the background fade-in.
            viewPager.postDelayed(new Runnable() {
                public void run() {
                    ((PreviewItem) pageItems.get(currentIndex)).play();
                }
            }, 300L);
        }
    }

    /**
     * Passing 0, 0 turns off the window transition, so only the custom shrink is seen when
     * leaving.
     */
    public void finish() {
        super.finish();
        this.overridePendingTransition(0, 0);
    }

    /**
     * Root window insets are only available once the decor view is attached, so the check is
     * posted to run after layout. Any non-empty cutout bounding rect triggers the margin
     * adjustment.
     */
    public void checkDisplayCutout() {
        View decorView = getWindow().getDecorView();
        if (decorView != null) {
            decorView.post(new Runnable() {
                public void run() {
                    WindowInsets windowInsets = decorView.getRootWindowInsets();
                    if (windowInsets != null) {
                        DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                        if (displayCutout != null) {
                            List<Rect> rects = displayCutout.getBoundingRects();
                            if (rects != null && rects.size() != 0) {
                                adjustTopMargins();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * The back button and the backdrop both close the preview through the same animated exit.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.img_back) {
            exitPreview();
        } else if (view.getId() == R.id.root_layout) {
            exitPreview();
        }
    }

    /**
     * The window is set up before setContentView. Then the views and data are wired, the pages are
     * built, and finally the enter zoom and fade start.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        int currentapiVersion = android.os.Build.VERSION.SDK_INT;

        // A translucent status bar, together with short-edges cutout mode on API 28 and above,
        // lets content draw under the status bar and notch. That is why margins are corrected when
        // a cutout is found.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        if (currentapiVersion >= android.os.Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        setContentView(R.layout.aty_preview);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        selectButton = (ImageView) findViewById(R.id.img_select);
        backButton = (ImageView) findViewById(R.id.img_back);
        rootLayout = (ImageView) findViewById(R.id.root_layout);

        backButton.setOnClickListener(this);
        rootLayout.setOnClickListener(this);

        // DisplayCutout insets exist only from API 28. Older versions ask NotchUtil instead, and
        // both paths end in adjustTopMargins.
        if (currentapiVersion >= android.os.Build.VERSION_CODES.P) {
            checkDisplayCutout();
        } else {
            NotchUtil.checkNotch(this, new NotchUtil.OnNotchListener() {
                @Override
                public void onHasNotch() {
                    adjustTopMargins();
                }
            });
        }

        Intent intent = getIntent();

        if (intent != null) {
            Gson gson = new Gson();

            // Both lists are read under the "Tag" preference name and are removed again in
            // onDestroy.
            itemLocations = gson.fromJson(SharedPrefsUtil.getString2(this, "Tag",
                    "item_view_locations_key"), new TypeToken<List<ItemLocation>>() {
            }.getType());
            itemData = gson.fromJson(SharedPrefsUtil.getString2(this, "Tag", "item_view_data_key"),
                    new TypeToken<List<RotatedMediaItem>>() {
                    }.getType());
            viewWidth = intent.getIntExtra("viewWidth", 0);
            startPosition = intent.getIntExtra("position", 0);

            if (viewWidth <= 0) {
                viewWidth = DensityUtil.getScreenWidth(AppGlobals.appContext) / 3;
            }
        }

        // The adapter is attached while the list is still empty. It is filled next and then
        // announced with notifyDataSetChanged.
        pageItems = new ArrayList<>();

        PagerAdapter adapter = new PreviewPagerAdapter(pageItems, this);
        viewPager.setAdapter(adapter);

        if (itemData == null) {
            finish();
            return;
        }

        // pager_index always equals index, because every data entry gets a page.
        for (int index = 0, pager_index = 0; index < itemData.size(); index++, pager_index++) {
            pageItems.add(new PreviewItem(index));
            if (index == startPosition) {
                viewPager.setCurrentItem(pager_index);
                currentIndex = pager_index;
            }
        }

        adapter.notifyDataSetChanged();
        // The select icon reflects the start item's inSelection flag before any swipe happens.
        if (!pageItems.isEmpty()) {
            RotatedMediaItem startData = (RotatedMediaItem) itemData.get(((PreviewItem) pageItems.get(currentIndex)).position);
            if (startData.isInSelection()) {
                selectButton.setImageResource(R.mipmap.img_camera_selected2);
            } else {
                selectButton.setImageResource(R.mipmap.img_camera_unselected);
            }
        }
        playEnterAnimation();
        animateAlpha(0, 0.85F);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Every page other than the new one is stopped, and every page including the new one
            // is muted. A newly shown video therefore always starts silent.
            public void onPageSelected(int position) {
                currentIndex = position;

                for (int i = 0; i < pageItems.size(); ++i) {
                    if (i != currentIndex) {
                        ((PreviewItem) pageItems.get(i)).stop();
                    }
                    ((PreviewItem) pageItems.get(i)).setMuted(true);
                }
            }

            public void onPageScrollStateChanged(int state) {
                // Playback and the select icon are refreshed only once the swipe has settled.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    PreviewItem item = (PreviewItem) pageItems.get(currentIndex);
                    item.play();

                    RotatedMediaItem data = (RotatedMediaItem) itemData.get(item.position);
                    if (data.isInSelection()) {
                        selectButton.setImageResource(R.mipmap.img_camera_selected2);
                    } else {
                        selectButton.setImageResource(R.mipmap.img_camera_unselected);
                    }
                }

            }
        });
        // Videos that are type 2 with a duration of 0 or less cannot be selected and show a toast
        // instead. Deselecting clears the flag and removes the item from the shared
        // MediaSelectionAdapter.selectedItems list while staying in the preview. Selecting adds
        // the item to that list and exits at once.
        selectButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PreviewItem currentItem = (PreviewItem) pageItems.get(currentIndex);
                RotatedMediaItem data = (RotatedMediaItem) itemData.get(currentItem.position);

                if (data.getType() == 2 && data.getDuration() <= 0) {
                    Toast.makeText(PreviewAty.this, R.string.video_is_destroy,
                            Toast.LENGTH_LONG).show();
                } else {
                    if (data.isInSelection()) {
                        data.setInSelection(false);
                        selectButton.setImageResource(R.mipmap.img_camera_unselected);
                        MediaSelectionAdapter.selectedItems.remove(data);
                    } else {
                        data.setInSelection(true);
                        selectButton.setImageResource(R.mipmap.img_camera_selected2);
                        MediaSelectionAdapter.selectedItems.add(data);
                        exitPreview();
                    }
                }
            }
        });
    }

    /**
     * The stored lists are removed so a later launch cannot read stale data. Every page is then
     * released; release does nothing for image pages.
     */
    protected void onDestroy() {
        super.onDestroy();
        SharedPrefsUtil.remove(this, "Tag", "item_view_locations_key");
        SharedPrefsUtil.remove(this, "Tag", "item_view_data_key");
        if (pageItems != null) {
            for (int i = 0; i < pageItems.size(); ++i) {
                PreviewItem item = (PreviewItem) pageItems.get(i);
                if (item != null) {
                    item.release();
                }
            }
        }
    }

    /**
     * For the back key the animated exit runs and super is not called, so the default back
     * handling does not close the activity at once. exitPreview finishes it after the animation.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPreview();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Pauses all video pages when the activity leaves the foreground. Only video pages are
     * affected, because pause returns early for the others.
     */
    protected void onPause() {
        super.onPause();
        for (Object o : pageItems) {
            PreviewItem item = (PreviewItem) o;
            item.pause();
        }
    }

    /**
     * Views and playback state for one pager page, tied to itemData by position. Its views exist
     * only between bind and release, which the adapter calls as pages are created and destroyed.
     */
    public class PreviewItem {
        public ImageView imageView;
        public ImageView muteButton;
        public TextureVideoPlayer videoView;
        public PhotoView photoView;
        public MyFrameLayout contentLayout;
        public boolean playing = false;
        /**
         * Tracks the volume state shown by the mute button. onPrepared and onPageSelected reset it
         * to true.
         */
        public boolean muted = true;
        /**
         * True until the player reports that video rendering has started. While true, the cover
         * image stays visible and play() keeps the mute button hidden.
         */
        public boolean coverVisible = true;
        public int position;
        private View contentView;
        /**
         * Set by the adapter to true for video pages and false for image pages. play, pause, stop
         * and release return early when it is false.
         */
        private boolean bound = false;
        private int layoutId;

        {
            layoutId = R.layout.layout_item_preview;
        }

        public PreviewItem(int position) {
            this.position = position;
        }

        /**
         * Releases the player and recycles the cover bitmap, then drops the view references and
         * resets the flags. contentView is nulled, so the next bind inflates a fresh layout.
         * imageView and photoView keep their references.
         */
        public void release() {
            if (!bound) {
                return;
            } else {
                if (this.videoView != null) {
                    this.videoView.release();
                }

                if (this.imageView != null) {

                    BitmapLoader.recycle(this.imageView);
                }

                coverVisible = true;
                this.videoView = null;
                this.contentView = null;
                this.contentLayout = null;
                this.muteButton = null;
                this.playing = false;
                this.muted = true;
            }
        }

        /**
         * Inflates the page layout on first use or after release. The video or image branch is
         * chosen from bound, so the adapter must set bound before calling this.
         */
        public void bind() {
            if (this.contentView == null) {
                LayoutInflater inflater = LayoutInflater.from(viewPager.getContext());
                this.contentView = inflater.inflate(this.layoutId, (ViewGroup) null, false);
                this.contentLayout = (MyFrameLayout) this.contentView.findViewById(R.id.layout_content);
                this.imageView = (ImageView) this.contentView.findViewById(R.id.image_view);
                this.muteButton = (ImageView) this.contentView.findViewById(R.id.btn_mute);
                this.videoView = (TextureVideoPlayer) this.contentView.findViewById(R.id.video_view);
                this.photoView = (PhotoView) this.contentView.findViewById(R.id.photo_view);
            }

            // A tap on the page exits. For videos, taps on the content layout are taken by its own
            // toggle listener below.
            this.contentView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    exitPreview();
                }
            });

            if (bound) {
                this.photoView.setVisibility(View.GONE);
                this.videoView.setVisibility(View.VISIBLE);
                this.imageView.setVisibility(View.VISIBLE);

                // Each prepared player is silenced and set to loop. The cover stays until the
                // first frame renders, which avoids a blank or black frame before video appears.
                this.videoView.setOnPreparedListener(new TextureVideoPlayer.PreparedListener() {
                    public void onPrepared(MediaPlayer player) {
                        videoView.setVolume(0.0F, 0.0F);
                        muted = true;

                        player.setLooping(true);

                        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                                if (what == 3) { // MEDIA_INFO_VIDEO_RENDERING_START

                                    // From now on, play() may show the mute button.
                                    coverVisible = false;
                                    imageView.setVisibility(View.GONE);
                                    muteButton.setVisibility(View.VISIBLE);
                                }

                                return true;
                            }
                        });
                    }
                });

                // Toggles between pause and play on the same player, without touching the playing
                // flag.
                this.contentLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (videoView.isPlaying()) {
                            videoView.pause();
                        } else {
                            videoView.play();
                        }
                    }
                });

                // Flips the muted flag and updates the icon and the volume to match. The check for
                // a null player covers taps after release.
                this.muteButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (videoView == null) {
                            return;
                        }
                        muted = !muted;
                        if (muted) {
                            muteButton.setImageResource(R.mipmap.img_camera_mute);
                            videoView.setVolume(0.0F, 0.0F);
                        } else {
                            muteButton.setImageResource(R.mipmap.img_camera_volume);
                            videoView.setVolume(1.0F, 1.0F);
                        }

                    }
                });
            } else {
                // Image pages show only the zoomable PhotoView. The player and cover views are
                // hidden but still inflated.
                this.photoView.setVisibility(View.VISIBLE);
                this.videoView.setVisibility(View.GONE);
                this.imageView.setVisibility(View.GONE);
            }
        }

        /**
         * Clears playing, hides the mute button and pauses the player so it can resume where it
         * stopped.
         */
        public void pause() {
            if (!bound) {
                return;
            } else {
                playing = false;

                if (videoView != null) {
                    this.muteButton.setVisibility(View.GONE);
                    videoView.pause();
                }
            }
        }

        /**
         * Shows the video view and starts playback. The mute button appears only if a frame has
         * already rendered, otherwise the info listener in bind shows it.
         */
        public void play() {
            if (!bound) {
                return;
            } else {
                this.playing = true;
                if (this.videoView != null) {
                    this.videoView.setVisibility(View.VISIBLE);
                    if (!coverVisible) {
                        this.muteButton.setVisibility(View.VISIBLE);
                    }
                    this.videoView.play();
                }
            }
        }

        /**
         * Not gated by bound, so it can also run on image pages. It changes the icon and volume
         * only when both views exist.
         */
        public void setMuted(boolean muted) {
            this.muted = muted;

            if (videoView != null && muteButton != null) {
                if (muted) {
                    muteButton.setImageResource(R.mipmap.img_camera_mute);
                    videoView.setVolume(0.0F, 0.0F);
                } else {
                    muteButton.setImageResource(R.mipmap.img_camera_volume);
                    videoView.setVolume(1.0F, 1.0F);
                }
            }
        }

        /**
         * Like pause, but calls stop on the player. This is used for pages swiped away from.
         */
        public void stop() {
            if (!bound) {
                return;
            } else {
                playing = false;

                if (videoView != null) {
                    this.muteButton.setVisibility(View.GONE);
                    videoView.stop();
                }
            }
        }
    }

    /**
     * Builds each page from its PreviewItem and the matching itemData entry, and frees the page's
     * player and image loads when the pager destroys it.
     */
    public class PreviewPagerAdapter extends PagerAdapter {
        /**
         * The activity's pageItems list itself, so items added in onCreate are counted after
         * notifyDataSetChanged.
         */
        private List items;
        private Context context;

        public PreviewPagerAdapter(List items, Context context) {
            this.items = items;
            this.context = context;
        }

        /**
         * The pager index equals the item index, so the same PreviewItem created earlier is found.
         * Its Glide request is cleared before release drops the views.
         */
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);

            com.bumptech.glide.Glide.with(context).clear(((PreviewItem) items.get(position)).photoView);

            ((PreviewItem) items.get(position)).release();
        }

        public int getCount() {
            return items.size();
        }

        /**
         * Binds the PreviewItem and sizes its views to the screen. Videos load a cover thumbnail
         * and a path; images load into the PhotoView through Glide.
         */
        public Object instantiateItem(ViewGroup container, int position) {
            final PreviewItem item = (PreviewItem) items.get(position);
            RotatedMediaItem data = (RotatedMediaItem) itemData.get(item.position);
            final String path = data.getPath();
            final RotatedMediaItem mediaItem = data;

            // Type 2 marks a video. bound is set before bind so the video branch is taken.
            if (data.getType() == 2) {
                item.bound = true;
                item.bind();

                item.imageView.setBackgroundColor(getResources().getColor(R.color.transparent));

                boolean b = true;
                if (AppGlobals.debugMode && firstPlay) {
                    firstPlay = false;
                    b = false;
                }

                // The size callback writes the measured width and height into the shared data
                // entry. This lets exitPreview use the zoom path for videos once the size is
                // known.
                ThumbnailLoader.getInstance().startLoad(path, item.imageView, -1, b, new ThumbnailLoader.BitmapCallback() {
                    @Override
                    public void onBitmap(Bitmap bitmap) {
                        // The view checks skip bitmaps that arrive after the page was released,
                        // because release nulls videoView.
                        if (item.imageView != null && item.videoView != null && bitmap != null) {
                            item.imageView.setVisibility(View.VISIBLE);
                            item.imageView.setImageBitmap(bitmap);
                        }
                    }
                }, new ThumbnailLoader.SizeCallback() {
                    @Override
                    public void onSize(int width, int height) {
                        // Drops sizes reported for a page that has already been released.
                        if (item.videoView == null || item.imageView == null) {
                            return;
                        } else {
                            mediaItem.setWidth(width);
                            mediaItem.setHeight(height);
                            item.imageView.setVisibility(View.VISIBLE);


                            int wideMargin = DensityUtil.dpToPx(AppGlobals.appContext, 14);

                            int tallMargin = DensityUtil.dpToPx(AppGlobals.appContext, 56);

                            int itemWidth;

                            // Only width strictly smaller than height counts as portrait. At 1080
                            // px and density 3, portrait pages are 1080 - 2*168 = 744 px wide and
                            // landscape or square pages 1080 - 2*42 = 996 px.
                            if (width <= height && width != height) {
                                itemWidth = DensityUtil.getScreenWidth(AppGlobals.appContext) - (tallMargin * 2);
                            } else {
                                itemWidth = DensityUtil.getScreenWidth(AppGlobals.appContext) - (wideMargin * 2);
                            }


                            android.view.ViewGroup.LayoutParams imageParams = item.imageView.getLayoutParams();
                            imageParams.width = itemWidth;
                            imageParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            item.imageView.setLayoutParams(imageParams);
                            item.imageView.setMaxWidth(itemWidth);
                            item.imageView.setMaxHeight(itemWidth * 5);
                            item.imageView.setLayoutParams(imageParams);


                            // The player's LayoutParams object is resized and assigned to the
                            // content layout. Example: a 1920x1080 video at 996 px wide gets
                            // 1080/1920*996 = 560 px of height.
                            android.view.ViewGroup.LayoutParams videoParams = item.videoView.getLayoutParams();
                            videoParams.width = itemWidth;
                            videoParams.height = (int) ((float) height / width * itemWidth);
                            item.contentLayout.setLayoutParams(videoParams);
                        }
                    }
                });
                // The pager position is passed along with the path to the player.
                item.videoView.setVideoPath(path, position);
            } else {
                // 非videoview
                item.bound = false;
                // bound is false, so bind shows only the PhotoView and every playback call on this
                // page returns early.
                item.bind();
                item.imageView.setBackgroundColor(getResources().getColor(R.color.white));

                int wideMargin = DensityUtil.dpToPx(AppGlobals.appContext, 14);
                int tallMargin = DensityUtil.dpToPx(AppGlobals.appContext, 56);

                int itemWidth;

                // Uses the dimensions stored in the data entry with the same portrait or landscape
                // widths as the video branch, so the zoom maths in enter and exit match the
                // laid-out size.
                if (data.getWidth() <= data.getHeight() && data.getWidth() != data.getHeight()) {
                    itemWidth = DensityUtil.getScreenWidth(AppGlobals.appContext) - (tallMargin * 2);
                } else {
                    itemWidth = DensityUtil.getScreenWidth(AppGlobals.appContext) - (wideMargin * 2);
                }

                android.view.ViewGroup.LayoutParams imageParams = item.imageView.getLayoutParams();
                imageParams.width = itemWidth;
                imageParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                item.imageView.setLayoutParams(imageParams);
                item.imageView.setMaxWidth(itemWidth);
                item.imageView.setMaxHeight((int) ((float) itemWidth * 5));
                item.imageView.setLayoutParams(imageParams);
                android.view.ViewGroup.LayoutParams videoParams = item.videoView.getLayoutParams();
                videoParams.width = itemWidth;
                videoParams.height = (int) ((float) data.getHeight() / data.getWidth() * itemWidth);
                item.contentLayout.setLayoutParams(videoParams);

                // DiskCacheStrategy.DATA keeps the original source data in Glide's disk cache.
                // dontAnimate turns off Glide's crossfade, so the picture appears at once during
                // the zoom.
                com.bumptech.glide.Glide.with(context).load(path).diskCacheStrategy(DiskCacheStrategy.DATA).
                        dontAnimate().into(item.photoView);
            }

            // The inflated view serves as the page key, which is why isViewFromObject compares by
            // identity.
            container.addView(item.contentView);
            return item.contentView;
        }

        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

}
