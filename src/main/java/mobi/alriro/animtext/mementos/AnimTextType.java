/*
 * Maps each text animation stored in a draft to the AnimText subclass that plays it, and back
 * again. A constant gives its class through getAnimClass(), and fromClass looks up the constant
 * for a class.
 */
package mobi.alriro.animtext.mementos;

import mobi.alriro.animtext.AnimText;
import mobi.alriro.animtext.DefaultAnimText;
import mobi.alriro.animtext.FaderAnimText;
import mobi.alriro.animtext.FallAnimText;
import mobi.alriro.animtext.HorTranAnimText;
import mobi.alriro.animtext.HypercolorAnimText;
import mobi.alriro.animtext.JumpAnimText;
import mobi.alriro.animtext.LeftEntry2AnimText;
import mobi.alriro.animtext.LeftEntryAnimText;
import mobi.alriro.animtext.LeftRigthSlideAdmissionAnimText;
import mobi.alriro.animtext.PopUpAnimText;
import mobi.alriro.animtext.RevealAnimText;
import mobi.alriro.animtext.ShakeAnimText;
import mobi.alriro.animtext.SkewAnimText;
import mobi.alriro.animtext.VerTranAnimText;
import mobi.alriro.animtext.ZoomAnimText;

/**
 * 保存在草稿中的文字动画类型
 */
public enum AnimTextType {
    DEFAULT(DefaultAnimText.class),
    HYPERCOLOR(HypercolorAnimText.class),
    ZOOM(ZoomAnimText.class),
    SHAKE(ShakeAnimText.class),
    POP_UP(PopUpAnimText.class),
    SKEW(SkewAnimText.class),
    FADER(FaderAnimText.class),
    FALL(FallAnimText.class),
    HOR_TRAN(HorTranAnimText.class),
    VER_TRAN(VerTranAnimText.class),
    JUMP(JumpAnimText.class),
    REVEAL(RevealAnimText.class),
    LEFT_ENTRY(LeftEntryAnimText.class),
    LEFT_ENTRY2(LeftEntry2AnimText.class),
    LEFT_RIGHT_SLIDE(LeftRigthSlideAdmissionAnimText.class);

    private final Class<? extends AnimText> animClass;

    AnimTextType(Class<? extends AnimText> animClass) {
        this.animClass = animClass;
    }

    public Class<? extends AnimText> getAnimClass() {
        return animClass;
    }

    /**
     * Compares classes by identity, so a subclass of a listed class does not match its parent's
     * constant. Each class appears only once here, so at most one constant can match.
     */
    public static AnimTextType fromClass(Class<? extends AnimText> animClass) {
        for (AnimTextType type : values()) {
            if (type.animClass == animClass) {
                return type;
            }
        }
        // An unknown class, or null, falls back to DEFAULT rather than failing, so callers always
        // get a usable type.
        return DEFAULT;
    }
}
