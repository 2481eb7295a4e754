/*
 * Draws text without motion: both states set full character alpha and neither builder hook adds
 * animators, so CharAnim always falls through to the default state.
 */
package mobi.alriro.animtext;

/**
 * 无动画
 */
public class DefaultAnimText extends AnimText {

    @Override
    protected boolean isClipAnimText() {
        return false;
    }

    @Override
    protected void iniDefaultCharAnimState(CharAnim charAnim) {
        charAnim.setAlpha(255);
    }

    @Override
    protected void iniStartCharAnimState(CharAnim charAnim) {
        charAnim.setAlpha(255);
    }

    @Override
    protected void onBuilderEndAnimation(CharAnim charAnim, int i) {
    }

    @Override
    protected void onBuilderStartAnimation(CharAnim charAnim, int i) {
    }
}
