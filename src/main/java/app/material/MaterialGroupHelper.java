package app.material;

import com.example.solnenex.bean.MaterialGroup;
import com.example.solnenex.utils.calculate.GsonHelper;

/**
 * Turns a shop group of any kind into the plain MaterialGroup row the database keeps; the group
 * itself goes into the row's JSON, so it can be read back as its own kind.
 */
public final class MaterialGroupHelper {

    private MaterialGroupHelper() {
    }

    public static MaterialGroup toStoredGroup(MaterialGroup group) {
        return new MaterialGroup(group.getGroupId(), group.getGroupName(), group.getGroupTranslateNames(),
                group.getGroupPrice(), group.getGroupType(), group.getPermission(), GsonHelper.toJson(group),
                group.getIconUrl(), group.getLabels(), group.getPath(), group.getInsertTime());
    }

    /**
     * The numeric code of a permission ("01" gives 1, "02" gives 2); 0 when there is none.
     */
    public static int getGroupTypeCode(String permission) {
        if (permission == null) {
            return 0;
        }
        try {
            return Integer.parseInt(permission.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
