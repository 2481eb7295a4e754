package puzzle;

/**
 * A collage template the collage views are set to.
 */
public class LayoutPuzzle {
}
