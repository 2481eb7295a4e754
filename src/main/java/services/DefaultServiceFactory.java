package services;

/**
 * The factory ServiceHolder sets up when it loads.
 */
public class DefaultServiceFactory implements ServiceFactory {
}
