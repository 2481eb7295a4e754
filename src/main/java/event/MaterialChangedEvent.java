package event;

import com.example.solnenex.bean.MaterialBitmapGroup;

/**
 * A sticker group was stored or changed; its grid refreshes.
 */
public class MaterialChangedEvent {
    public final MaterialBitmapGroup material;

    public MaterialChangedEvent(MaterialBitmapGroup material) {
        this.material = material;
    }
}
