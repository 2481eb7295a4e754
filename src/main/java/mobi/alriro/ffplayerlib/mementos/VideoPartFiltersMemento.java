/*
 * Captures a clip's colour filter type and seven adjustment levels as ints, each copied in and out
 * unchanged by its accessor. The levels hold whatever the caller stores: no range is enforced, and
 * a level that was never set reads as 0. A VideoPartMemento can hold one of these in its
 * videoPartFiltersMemento field, which is typed only as ObjectMemento.
 */
package mobi.alriro.ffplayerlib.mementos;

import mobi.alriro.lib.filter.gpu.GPUFilterType;

/**
 * Saved look of a clip (VideoPartFilters): its colour filter and adjustments.
 */
public class VideoPartFiltersMemento extends ObjectMemento {
    private static final long serialVersionUID = 1L;

    /**
     * Stays null until setFilterType is called, so a memento with no filter set holds no
     * GPUFilterType value at all.
     */
    private GPUFilterType filterType;
    private int sharpenProgress;
    private int exposureProgress;
    private int contrastProgress;
    private int brightnessProgress;
    private int saturationProgress;
    private int vignetteProgress;
    /**
     * Follows the same rule as the other levels: stored as given and 0 by default.
     */
    private int balanceProgress;

    public GPUFilterType getFilterType() {
        return filterType;
    }

    public void setFilterType(GPUFilterType filterType) {
        this.filterType = filterType;
    }

    public int getSharpenProgress() {
        return sharpenProgress;
    }

    public void setSharpenProgress(int sharpenProgress) {
        this.sharpenProgress = sharpenProgress;
    }

    public int getExposureProgress() {
        return exposureProgress;
    }

    public void setExposureProgress(int exposureProgress) {
        this.exposureProgress = exposureProgress;
    }

    public int getContrastProgress() {
        return contrastProgress;
    }

    public void setContrastProgress(int contrastProgress) {
        this.contrastProgress = contrastProgress;
    }

    public int getBrightnessProgress() {
        return brightnessProgress;
    }

    public void setBrightnessProgress(int brightnessProgress) {
        this.brightnessProgress = brightnessProgress;
    }

    public int getSaturationProgress() {
        return saturationProgress;
    }

    public void setSaturationProgress(int saturationProgress) {
        this.saturationProgress = saturationProgress;
    }

    public int getVignetteProgress() {
        return vignetteProgress;
    }

    public void setVignetteProgress(int vignetteProgress) {
        this.vignetteProgress = vignetteProgress;
    }

    public int getBalanceProgress() {
        return balanceProgress;
    }

    public void setBalanceProgress(int balanceProgress) {
        this.balanceProgress = balanceProgress;
    }

}
