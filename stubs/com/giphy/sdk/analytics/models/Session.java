// Stand-in for the GIPHY UI SDK (com.giphy.sdk:ui, not served): the members the app calls.
package com.giphy.sdk.analytics.models;

/** An analytics session (a type the app only names). */
public class Session {
}
