package app.material;

import com.example.solnenex.bean.MaterialInfo;
import com.example.solnenex.utils.calculate.GsonHelper;

/**
 * Turns a bought or downloaded material of any kind into the plain MaterialInfo row the database
 * keeps; the material itself goes into the row's JSON, so it can be read back as its own kind.
 */
public final class MaterialCopier {

    private MaterialCopier() {
    }

    public static MaterialInfo createPurchasedCopy(MaterialInfo material) {
        MaterialInfo copy = new MaterialInfo(material.getMaterialId(), material.getName(), material.getResourceId(),
                material.getMaterialPrice(), material.getMaterialType(), material.getPermission(), material.getIconUrl(),
                GsonHelper.toJson(material), material.getLabels(), material.getGroupId(), material.getGroupName(),
                material.getPath());
        copy.setResource(material.getResource());
        return copy;
    }
}
