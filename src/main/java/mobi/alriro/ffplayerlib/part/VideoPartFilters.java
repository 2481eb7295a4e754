/*
 * Holds the user's colour filter choice and seven 0..100 adjustment values, and turns them into a
 * GPU filter group on demand. buildFilters maps each progress value into its shader range, creates
 * fresh filters on every call and keeps only the newest group in videoFilter. clone and the
 * memento methods copy only the settings. A copy or restored instance therefore needs buildFilters
 * before getVideoFilter reflects its values.
 */
package mobi.alriro.ffplayerlib.part;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectOriginator;
import mobi.alriro.ffplayerlib.mementos.VideoPartFiltersMemento;
import mobi.alriro.lib.filter.gpu.GPUFilterFactory;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.filter.gpu.GPUImageTimeFilter;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilterGroup;
import player.AppGlobals;

/**
 * The look of one clip: its colour filter and its adjustments (progress 0..100; 50 is neutral
 * for brightness, contrast, saturation, exposure and white balance, 0 is off for sharpen and
 * vignette). buildFilters makes the filter group the players draw the clip with.
 */
public class VideoPartFilters implements ObjectOriginator {
    /**
     * Exposure scales the colour by 2^w first; contrast then stretches it around mid-grey 0.5 and
     * brightness shifts it. Saturation then blends between the pixel's grey luminance (z = 0) and
     * its own colour (z = 1), and z = 2 pushes the colour further.
     */
    private static final String ADJUST_SHADER = "void main() {\n"
            + "vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
            + "vec3 rgb = c.rgb;\n"
            // params: x brightness -0.5..0.5, y contrast 0.5..1.5, z saturation 0..2, w exposure -1..1
            + "rgb = rgb * pow(2.0, params.w);\n"
            + "rgb = (rgb - 0.5) * params.y + 0.5 + params.x;\n"
            + "float l = dot(rgb, vec3(0.299, 0.587, 0.114));\n"
            + "rgb = mix(vec3(l), rgb, params.z);\n"
            + "gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), c.a);\n}";
    /**
     * Sharpen adds 2·x times the difference between the pixel and the mean of its four neighbours
     * one texel away. White balance moves red by +0.4·y and blue by −0.4·y. Vignette leaves points
     * within 0.3 of the centre unchanged and multiplies by 1 − z beyond 0.75.
     */
    private static final String DETAIL_SHADER = "void main() {\n"
            + "vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
            + "vec2 o = 1.0 / resolution;\n"
            // params: x sharpen 0..1, y white balance -0.5..0.5 (warmer above 0), z vignette 0..1
            + "vec3 blur = (texture2D(inputImageTexture, textureCoordinate + vec2(o.x, 0.0)).rgb"
            + " + texture2D(inputImageTexture, textureCoordinate - vec2(o.x, 0.0)).rgb"
            + " + texture2D(inputImageTexture, textureCoordinate + vec2(0.0, o.y)).rgb"
            + " + texture2D(inputImageTexture, textureCoordinate - vec2(0.0, o.y)).rgb) * 0.25;\n"
            + "vec3 rgb = c.rgb + (c.rgb - blur) * params.x * 2.0;\n"
            + "rgb = rgb + vec3(params.y, 0.0, -params.y) * 0.4;\n"
            + "float d = distance(textureCoordinate, vec2(0.5, 0.5));\n"
            + "rgb = rgb * (1.0 - params.z * smoothstep(0.3, 0.75, d));\n"
            + "gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), c.a);\n}";

    /**
     * NOFILTER, or null, means buildFilters adds no colour filter to the group.
     */
    private GPUFilterType filterType = GPUFilterType.NOFILTER;
    private int sharpenProgress = 0;
    private int exposureProgress = 50;
    private int contrastProgress = 50;
    private int brightnessProgress = 50;
    private int saturationProgress = 50;
    private int vignetteProgress = 0;
    private int balanceProgress = 50;

    /**
     * Replaced on each buildFilters call; neither clone nor the memento carries it.
     */
    private GPUImageFilterGroup videoFilter;

    public VideoPartFilters() {
    }

    /**
     * Builds a new filter group: the colour filter, then brightness, contrast, saturation and
     * exposure, then sharpen, white balance and vignette.
     */
    public void buildFilters() {
        GPUImageFilterGroup group = new GPUImageFilterGroup();
        if (filterType != null && filterType != GPUFilterType.NOFILTER) {
            group.addFilter(GPUFilterFactory.createFilterForType(AppGlobals.appContext, filterType));
        }
        // New filter objects on every call, so a group handed out earlier is not changed by a
        // later build.
        GPUImageTimeFilter adjust = new GPUImageTimeFilter(ADJUST_SHADER);
        // The defaults of 50 give 0, 1.0, 1.0 and 0, which leave the image unchanged. Brightness
        // 70 gives 0.2, contrast 0 gives 0.5, and exposure 100 gives 1.0, which doubles the
        // colour.
        adjust.setParams(new float[]{
                (brightnessProgress - 50) / 100f,
                0.5f + contrastProgress / 100f,
                saturationProgress / 50f,
                (exposureProgress - 50) / 50f});
        group.addFilter(adjust);
        GPUImageTimeFilter detail = new GPUImageTimeFilter(DETAIL_SHADER);
        // Sharpen 40 gives 0.4. Balance 75 gives 0.25, which raises red by 0.1 and lowers blue by
        // 0.1. DETAIL_SHADER does not read the fourth slot.
        detail.setParams(new float[]{sharpenProgress / 100f, (balanceProgress - 50) / 100f,
                vignetteProgress / 100f, 0f});
        group.addFilter(detail);
        // The previous group is only dropped here; this object does not destroy it.
        videoFilter = group;
    }

    /**
     * @return the group made by the last buildFilters (null before)
     */
    public GPUImageFilterGroup getVideoFilter() {
        return videoFilter;
    }

    public GPUFilterType getFilterType() {
        return filterType;
    }

    public int getSharpenProgress() {
        return sharpenProgress;
    }

    public int getExposureProgress() {
        return exposureProgress;
    }

    public int getContrastProgress() {
        return contrastProgress;
    }

    public int getBrightnessProgress() {
        return brightnessProgress;
    }

    public int getSaturationProgress() {
        return saturationProgress;
    }

    public int getVignetteProgress() {
        return vignetteProgress;
    }

    public int getBalanceProgress() {
        return balanceProgress;
    }

    /**
     * Only the settings are copied; the copy has no group until its own buildFilters runs.
     */
    @Override
    public VideoPartFilters clone() {
        VideoPartFilters f = new VideoPartFilters();
        f.filterType = filterType;
        f.sharpenProgress = sharpenProgress;
        f.exposureProgress = exposureProgress;
        f.contrastProgress = contrastProgress;
        f.brightnessProgress = brightnessProgress;
        f.saturationProgress = saturationProgress;
        f.vignetteProgress = vignetteProgress;
        f.balanceProgress = balanceProgress;
        return f;
    }

    @Override
    public VideoPartFiltersMemento createMemento() {
        // Only the settings are saved. Restoring them and then calling buildFilters reproduces the
        // same look.
        VideoPartFiltersMemento m = new VideoPartFiltersMemento();
        m.setFilterType(filterType);
        m.setSharpenProgress(sharpenProgress);
        m.setExposureProgress(exposureProgress);
        m.setContrastProgress(contrastProgress);
        m.setBrightnessProgress(brightnessProgress);
        m.setSaturationProgress(saturationProgress);
        m.setVignetteProgress(vignetteProgress);
        m.setBalanceProgress(balanceProgress);
        return m;
    }

    @Override
    public long getOriginatorMark() {
        // Always 0: this object carries no creation stamp, unlike AudioPart, which uses the time
        // it was built.
        return 0;
    }

    /**
     * A memento of another kind (or null, from an old draft) leaves the defaults.
     */
    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        if (memento instanceof VideoPartFiltersMemento) {
            VideoPartFiltersMemento m = (VideoPartFiltersMemento) memento;
            // A missing filter type restores as NOFILTER, so buildFilters adds no colour filter.
            // Progress values are taken as stored, with no range check.
            filterType = m.getFilterType() != null ? m.getFilterType() : GPUFilterType.NOFILTER;
            sharpenProgress = m.getSharpenProgress();
            exposureProgress = m.getExposureProgress();
            contrastProgress = m.getContrastProgress();
            brightnessProgress = m.getBrightnessProgress();
            saturationProgress = m.getSaturationProgress();
            vignetteProgress = m.getVignetteProgress();
            balanceProgress = m.getBalanceProgress();
        }
    }
}
