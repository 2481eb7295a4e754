/*
 * Holds a single private name field, with no accessors or behaviour.
 */
package com.fentalix.onlinemusic.utils;

public class MusicUse {
    private String name;

}
