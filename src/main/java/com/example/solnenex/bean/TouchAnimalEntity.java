/*
 * Wraps a single TouchAnimal together with a code string and a message string; code is kept as a
 * String, not a number, and nothing here interprets it.
 */
package com.example.solnenex.bean;

public class TouchAnimalEntity {
    private String code;
    private TouchAnimal material;
    private String msg;

    public String getCode() {
        return code;
    }

    public TouchAnimal getMaterial() {
        return material;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMaterial(TouchAnimal material) {
        this.material = material;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
