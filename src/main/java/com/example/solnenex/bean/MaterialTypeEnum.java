package com.example.solnenex.bean;

/**
 * valueOf and name() match these exact spellings, case included.
 */
public enum MaterialTypeEnum {
    STICKER,
    FONT,
    FIlTER
}
