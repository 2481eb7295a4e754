// Stand-in for the GIPHY UI SDK (com.giphy.sdk:ui, not served): the members the app calls.
package com.giphy.sdk.core.models.enums;

public enum RatingType {
    g, pg, pg13, r
}
