/*
 * Data holder for one font material. It extends MaterialInfo with a font file path, license text,
 * local name, purchase and download flags, and usage timing. Its clone copies the object through
 * the superclass clone, and it returns null when that clone throws.
 */
package com.example.solnenex.bean;

public class MaterialFont extends MaterialInfo implements Cloneable {

    private String fontPath;
    private boolean isBuy;
    private String license;
    private String localName;
    private boolean unDownLoad;
    /**
     * useDays, startTime and insertTime all default to 0. Code that reads them should treat 0 as
     * "not set" unless a setter has run.
     */
    private int useDays = 0;
    private long startTime = 0;

    private long insertTime = 0;

    /**
     * Prints the stack trace and returns null if super.clone throws CloneNotSupportedException, so
     * a null result means the copy failed.
     */
    @Override
    public Object clone() {
        MaterialFont materialFont = null;
        try {
            materialFont = (MaterialFont) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return materialFont;
    }

    public String getFontPath() {
        return this.fontPath;
    }

    public boolean isUnDownLoad() {
        return this.unDownLoad;
    }

    public String getLicense() {
        return this.license;
    }

    public String getLocalName() {
        return this.localName;
    }

    public boolean isBuy() {
        return this.isBuy;
    }

    public int getUseDays() {
        return this.useDays;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public long getInsertTime() {
        return insertTime;
    }

    public void setBuy(boolean isBuy) {
        this.isBuy = isBuy;
    }

    public void setFontPath(String fontPath) {
        this.fontPath = fontPath;
    }

    public void setInsertTime(long insertTime) {
        this.insertTime = insertTime;
    }

    public void setUnDownLoad(boolean unDownLoad) {
        this.unDownLoad = unDownLoad;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public void setLocalName(String localName) {
        this.localName = localName;
    }

    public void setUseDays(int useDays) {
        this.useDays = useDays;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
