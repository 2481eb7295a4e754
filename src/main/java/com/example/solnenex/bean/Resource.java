/*
 * Describes one downloadable resource: its id, name, source type, content URL, status, MD5 code, a
 * materialIds string, a local path and a downloaded flag. Instances come either from the
 * nine-argument constructor or from the empty one followed by setters, and neither route checks or
 * converts values.
 */
package com.example.solnenex.bean;

public class Resource {

    private Long resourceId;
    private String name;
    private String sourceType;
    private String contentUrl;
    private String status;
    private String md5Code;
    private String materialIds;
    private String path;
    private boolean downState;

    /**
     * Leaves every reference field null and downState false until setters fill them.
     */
    public Resource() {
    }

    /**
     * Arguments are taken in field declaration order; resourceId is a boxed Long, so it may be
     * null.
     */
    public Resource(Long resourceId, String name, String sourceType, String contentUrl,
                    String status, String md5Code, String materialIds, String path, boolean downState) {
        this.resourceId = resourceId;
        this.name = name;
        this.sourceType = sourceType;
        this.contentUrl = contentUrl;
        this.status = status;
        this.md5Code = md5Code;
        this.materialIds = materialIds;
        this.path = path;
        this.downState = downState;
    }

    public String getContentUrl() {
        return this.contentUrl;
    }

    /**
     * getDownState and isDownState both return the same downState field, so either name gives the
     * same value.
     */
    public boolean getDownState() {
        return this.downState;
    }

    public String getMaterialIds() {
        return this.materialIds;
    }

    public String getMd5Code() {
        return this.md5Code;
    }

    public String getName() {
        return this.name;
    }

    public String getPath() {
        return this.path;
    }

    public Long getResourceId() {
        return this.resourceId;
    }

    public String getSourceType() {
        return this.sourceType;
    }

    public String getStatus() {
        return this.status;
    }

    public boolean isDownState() {
        return this.downState;
    }

    public void setContentUrl(String url) {
        this.contentUrl = url;
    }

    public void setDownState(boolean downState) {
        this.downState = downState;
    }

    /**
     * materialIds is kept as one raw String; nothing here splits or parses it.
     */
    public void setMaterialIds(String materialIds) {
        this.materialIds = materialIds;
    }

    public void setMd5Code(String md5Code) {
        this.md5Code = md5Code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setResourceId(Long resourceId) {
        this.resourceId = resourceId;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
