package resource;

import mobi.alriro.lib.resource.WBImageRes;

/**
 * A frame drawn around a picture.
 */
public class BorderRes extends WBImageRes {
}
