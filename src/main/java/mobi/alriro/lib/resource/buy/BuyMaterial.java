package mobi.alriro.lib.resource.buy;

/**
 * The unlock state of a paid material: while "look" is set the user only previews it (the lists
 * show the watch-ad badge and leaving the editor removes it); a purchase or a reward clears it.
 */
public class BuyMaterial {
    private final String name;
    private boolean look = true;

    public BuyMaterial(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isLook() {
        return look;
    }

    public void setLook(boolean look) {
        this.look = look;
    }
}
