/*
 * Keeps one process-wide ServiceFactory, a DefaultServiceFactory built in the static initializer,
 * which getFactory returns; INSTANCE is the only instance because the constructor is private.
 */
package core.holder;

import services.DefaultServiceFactory;
import services.ServiceFactory;

public final class ServiceHolder {

    private static ServiceFactory factory;

    private ServiceHolder() {

    }

    public static final ServiceFactory getFactory() {
        return ServiceHolder.factory;
    }


    static {
        ServiceHolder instance = new ServiceHolder();
        INSTANCE = instance;
        factory = new DefaultServiceFactory();
    }

    public static final ServiceHolder INSTANCE;

}
