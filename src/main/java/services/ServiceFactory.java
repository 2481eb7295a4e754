package services;

/**
 * The factory ServiceHolder hands out.
 */
public interface ServiceFactory {
}
