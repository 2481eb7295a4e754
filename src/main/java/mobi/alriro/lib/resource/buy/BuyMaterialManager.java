package mobi.alriro.lib.resource.buy;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one BuyMaterial per material name, so that every list showing a material sees the
 * same unlock state for the life of the process.
 */
public class BuyMaterialManager {
    private static BuyMaterialManager instance;

    private final Map<String, BuyMaterial> materials = new HashMap<>();

    public static synchronized BuyMaterialManager getInstance() {
        if (instance == null) {
            instance = new BuyMaterialManager();
        }
        return instance;
    }

    public synchronized BuyMaterial createBuyMaterial(String name) {
        BuyMaterial material = materials.get(name);
        if (material == null) {
            material = new BuyMaterial(name);
            materials.put(name, material);
        }
        return material;
    }
}
