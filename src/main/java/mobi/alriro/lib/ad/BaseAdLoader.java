/*
 * Empty abstract type that serves as the common return type of AdLoaderFactory.
 */
package mobi.alriro.lib.ad;

public abstract class BaseAdLoader {
}
