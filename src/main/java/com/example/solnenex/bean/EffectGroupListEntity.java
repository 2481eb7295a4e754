/*
 * Wrapper carrying code, msg and md5 strings alongside a list of MaterialEffectGroup items in
 * data; every field has a plain getter and setter with no checks.
 */
package com.example.solnenex.bean;

import java.util.List;

public class EffectGroupListEntity {

    private String code;
    private String msg;
    private String md5;
    /**
     * Null until setData is called; getData returns the stored list reference as is.
     */
    private List<MaterialEffectGroup> data;
    public String getCode() {
        return this.code;
    }

    public List<MaterialEffectGroup> getData() {
        return this.data;
    }

    public String getMd5() {
        return this.md5;
    }

    public String getMsg() {
        return this.msg;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(List<MaterialEffectGroup> data) {
        this.data = data;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
