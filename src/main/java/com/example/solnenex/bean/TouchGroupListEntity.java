/*
 * Wraps a list of MaterialTouchGroup entries with code, md5 and message strings. The md5 is only
 * stored; nothing here computes it or compares it with data, and data stays null until setData is
 * called.
 */
package com.example.solnenex.bean;

import java.util.List;

public class TouchGroupListEntity {
    private String code;
    private List<MaterialTouchGroup> data;
    private String md5;
    private String msg;

    public String getCode() {
        return code;
    }

    public List<MaterialTouchGroup> getData() {
        return data;
    }

    public String getMd5() {
        return md5;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(List<MaterialTouchGroup> data) {
        this.data = data;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
