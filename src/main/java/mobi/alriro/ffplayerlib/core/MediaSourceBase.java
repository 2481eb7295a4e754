/*
 * Empty abstract base type with no state or behaviour of its own.
 */
package mobi.alriro.ffplayerlib.core;

public abstract class MediaSourceBase {
}
