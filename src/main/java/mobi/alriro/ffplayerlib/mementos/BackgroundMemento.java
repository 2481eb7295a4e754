/*
 * Holds the settings of a background image (a name, an image file name, a location type and a fit
 * type) as a memento object that subclasses turn back into a live background resource. The class
 * declares a serialVersionUID and otherwise only stores values through plain getters and setters.
 */
package mobi.alriro.ffplayerlib.mementos;

import mobi.alriro.ffplayerlib.resource.BackgroundRes;
import mobi.alriro.lib.resource.WBImageRes;
import mobi.alriro.lib.resource.WBRes;

public abstract class BackgroundMemento extends ObjectMemento{
    private static final long serialVersionUID = 1L;

    private String name;
    /**
     * Protected rather than private, so subclasses can read and set the file name directly when
     * they build their resource.
     */
    protected String imageFileName;
    private WBRes.LocationType imageType;
    private WBImageRes.FitType fitType;

    public BackgroundMemento() {
    }

    /**
     * Each concrete memento decides which BackgroundRes to build from the stored name, file name,
     * location type and fit type.
     */
    public abstract BackgroundRes createBackgroundRes();
    
    public WBImageRes.FitType getFitType() {
        return fitType;
    }

    public String getImageFileName() {
        return imageFileName;
    }

    public WBRes.LocationType getImageType() {
        return imageType;
    }

    public String getName() {
        return name;
    }

    public void setFitType(WBImageRes.FitType fitType) {
        this.fitType = fitType;
    }

    public void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    public void setImageType(WBRes.LocationType imageType) {
        this.imageType = imageType;
    }

    public void setName(String name) {
        this.name = name;
    }

    
}
