package utils;

import android.content.Context;

import player.AppGlobals;

/**
 * The application context, for code that has no context of its own.
 */
public abstract class AppContext {

    public static Context get() {
        return AppGlobals.appContext;
    }
}
