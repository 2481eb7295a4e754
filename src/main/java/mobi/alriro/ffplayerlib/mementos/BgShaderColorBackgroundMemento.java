/*
 * Saves three gradient colours as boxed Integers, so each one can be null when unset.
 * createBackgroundRes builds a BgShaderColorImageRes with no arguments and passes none of these
 * colours to it, so the caller has to apply them to the resource itself.
 */
package mobi.alriro.ffplayerlib.mementos;

import mobi.alriro.ffplayerlib.resource.BackgroundRes;
import mobi.alriro.ffplayerlib.resource.BgShaderColorImageRes;

/**
 * Saved gradient (three colours) background.
 */
public class BgShaderColorBackgroundMemento extends BackgroundMemento {
    private static final long serialVersionUID = 1L;

    private Integer startColor;
    private Integer centerColor;
    private Integer endColor;

    public Integer getStartColor() {
        return startColor;
    }

    public void setStartColor(Integer startColor) {
        this.startColor = startColor;
    }

    public Integer getCenterColor() {
        return centerColor;
    }

    public void setCenterColor(Integer centerColor) {
        this.centerColor = centerColor;
    }

    public Integer getEndColor() {
        return endColor;
    }

    public void setEndColor(Integer endColor) {
        this.endColor = endColor;
    }

    /**
     * Returns a new instance on every call, so two callers never share one resource.
     */
    @Override
    public BackgroundRes createBackgroundRes() {
        return new BgShaderColorImageRes();
    }

}
