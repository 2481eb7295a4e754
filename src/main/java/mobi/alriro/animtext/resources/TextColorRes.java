package mobi.alriro.animtext.resources;

import mobi.alriro.lib.resource.WBRes;

/**
 * One colour choice of the text panels: a plain colour, a glow (blur) colour, or "none".
 */
public class TextColorRes extends WBRes {

    public enum ColorType {BLUR, NONE, COLOR}

    private int color;
    private ColorType colorType = ColorType.COLOR;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public ColorType getColorType() {
        return colorType;
    }

    public void setColorType(ColorType colorType) {
        this.colorType = colorType;
    }
}
