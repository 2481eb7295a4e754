// Stand-in for the GIPHY UI SDK (com.giphy.sdk:ui, not served): the members the app calls.
package com.giphy.sdk.ui;

import com.giphy.sdk.core.models.enums.RenditionType;
import com.giphy.sdk.ui.themes.GPHTheme;

/** The picker's settings: theme, the rendition shown in the grid and the one shown on confirmation. */
public class GPHSettings {
    private GPHTheme theme = GPHTheme.Automatic;
    private RenditionType renditionType = RenditionType.fixedWidth;
    private RenditionType confirmationRenditionType = RenditionType.original;

    public void setTheme(GPHTheme theme) {
        this.theme = theme;
    }

    public GPHTheme getTheme() {
        return theme;
    }

    public void setRenditionType(RenditionType renditionType) {
        this.renditionType = renditionType;
    }

    public void setConfirmationRenditionType(RenditionType confirmationRenditionType) {
        this.confirmationRenditionType = confirmationRenditionType;
    }
}
