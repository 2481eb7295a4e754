/*
 * Turns laid-out text into one CharAnim per character and lets a subclass attach each character's
 * start and end animations. Drawing then asks every CharAnim to paint itself at a time measured
 * from when the text appears. buildText must run first, since it sets the area and fills the list.
 * setTime and reBuilderAnimation only rebuild animations for the characters already present.
 */
package mobi.alriro.animtext;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.instatextview.text.TextDrawer;

/**
 * 文字动画的基类：把文字拆成一个个CharAnim，子类为每个字构建开始和结束动画。
 * time为文字显示的总时长，width/height为文字区域的大小
 */
public abstract class AnimText {
    /**
     * buildText does not set this, so it stays 0 until setTime is called.
     */
    protected long time;
    protected int width;
    protected int height;
    protected List<CharAnim> charAnimList = new ArrayList<>();

    private boolean showDefaultState;
    /**
     * Starts fully opaque at 255 and is replaced by the drawer's alpha in buildText.
     */
    private int textAlpha = 255;

    /**
     * 是否需要把动画裁剪在文字区域内
     */
    protected abstract boolean isClipAnimText();

    //默认字的动画属性
    protected abstract void iniDefaultCharAnimState(CharAnim charAnim);

    //开始动画时，字的动画属性
    protected abstract void iniStartCharAnimState(CharAnim charAnim);

    protected abstract void onBuilderEndAnimation(CharAnim charAnim, int i);

    protected abstract void onBuilderStartAnimation(CharAnim charAnim, int i);

    /**
     * 开始动画的时长
     */
    public long getStartAnimDuration() {
        return 0;
    }

    /**
     * 建议的显示时长
     */
    public long getSuggestedTime() {
        return 3000;
    }

    /**
     * 按TextDrawer的样式重新排版，然后重建动画
     */
    public void buildText(TextDrawer textDrawer, int width, int height, int horGravity, int verGravity) {
        this.width = width;
        this.height = height;
        textAlpha = textDrawer.getTextAlpha();
        // The old characters are dropped before layout, so a rebuild never keeps characters from
        // earlier text.
        charAnimList.clear();
        Paint paint = textDrawer.getPaint();
        Paint borderPaint = textDrawer.getSideTracesPaint();
        for (TextDrawer.CharLocation location : textDrawer.layoutChars(width, height, horGravity, verGravity)) {
            // Each CharAnim gets this text as its owner, along with its character and both paints,
            // and is placed where layoutChars put it.
            CharAnim charAnim = new CharAnim(this, location.text, paint, borderPaint);
            charAnim.setLocation(location.x, location.y);
            charAnimList.add(charAnim);
        }
        reBuilderAnimation();
    }

    /**
     * 重新为每个字构建开始和结束动画
     */
    public void reBuilderAnimation() {
        for (int i = 0; i < charAnimList.size(); i++) {
            CharAnim charAnim = charAnimList.get(i);
            // This is the only place a character's animations are cleared; the end loop below adds
            // to them without clearing.
            charAnim.clearAnims();
            onBuilderStartAnimation(charAnim, i);
        }
        // A separate pass runs, so every end builder runs after all characters have their start
        // animations.
        for (int i = 0; i < charAnimList.size(); i++) {
            onBuilderEndAnimation(charAnimList.get(i), i);
        }
    }

    /**
     * drawTime为相对于文字开始显示的时间
     */
    public void onDraw(Canvas canvas, long drawTime) {
        for (CharAnim charAnim : charAnimList) {
            charAnim.onDraw(canvas, drawTime);
        }
    }

    public void draw(Canvas canvas, long drawTime) {
        canvas.save();
        // When enabled, the clip hides any part of a character that moves outside 0..width by
        // 0..height; save and restore undo the clip for the caller.
        if (isClipAnimText()) {
            canvas.clipRect(0, 0, width, height);
        }
        onDraw(canvas, drawTime);
        canvas.restore();
    }

    public int getCharSize() {
        return charAnimList.size();
    }

    public List<CharAnim> getCharAnimList() {
        return charAnimList;
    }

    public long getTime() {
        return time;
    }

    /**
     * 设置显示时长并重建动画
     */
    public void setTime(long time) {
        this.time = time;
        // Animations depend on the display time, so they are rebuilt for the existing characters.
        reBuilderAnimation();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * true时所有字都画成默认状态，不播放动画
     */
    public void setShowDefaultState(boolean showDefaultState) {
        this.showDefaultState = showDefaultState;
    }

    public boolean isShowDefaultState() {
        return showDefaultState;
    }

    public int getTextAlpha() {
        return textAlpha;
    }
}
