/*
 * Declares an empty abstract class with no members or behaviour.
 */
package mobi.alriro.magovideo.activity;

public abstract class ActivityTokenBase {}
