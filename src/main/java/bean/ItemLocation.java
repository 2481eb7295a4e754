package bean;

/**
 * Window position of a grid thumbnail at a list position, handed to the preview as JSON.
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
