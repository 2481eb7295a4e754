package mobi.alriro.lib.instatextview.resource;

import mobi.alriro.lib.resource.WBImageRes;

/**
 * A texture the letters can be filled with: an image, with its icon.
 */
public class TextureRes extends WBImageRes {
}
