package mobi.alriro.magovideo.resources;

/**
 * How a background resource fills the canvas: a stretched image, a tiled image or a plain colour.
 */
public enum BgResType {
    IMAGE, TILE, COLOR
}
