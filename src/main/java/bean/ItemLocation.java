package bean;

/**
 * Where a grid thumbnail sits in the window, so the full-screen preview can open from it and
 * close back into it.
 */
public class ItemLocation {
    private int x;
    private int y;
    private int position;

    public ItemLocation(int x, int y, int position) {
        this.x = x;
        this.y = y;
        this.position = position;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getPosition() {
        return position;
    }
}
