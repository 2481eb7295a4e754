package materialdata;

import java.util.HashMap;
import java.util.Map;

/**
 * The sticker groups the sticker pager has shown, by group id, for the pages to look up.
 */
public class MaterialGroupCache {
    private static MaterialGroupCache instance;

    private final Map<String, Object> groups = new HashMap<>();

    public static synchronized MaterialGroupCache getInstance() {
        if (instance == null) {
            instance = new MaterialGroupCache();
        }
        return instance;
    }

    public synchronized void put(String groupId, Object group) {
        groups.put(groupId, group);
    }

    public synchronized Object get(String groupId) {
        return groups.get(groupId);
    }
}
