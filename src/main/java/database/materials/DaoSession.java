/*
 * Builds the per-session DAOs for material groups, material infos and resources from the configs a
 * DaoMaster registered. Each config is cloned and given its own identity scope, so entity caches
 * are not shared between sessions. The DAOs are then registered by entity class so the generic
 * session methods can find the right DAO for an object.
 */
package database.materials;

import com.example.solnenex.bean.MaterialGroup;
import com.example.solnenex.bean.MaterialInfo;
import com.example.solnenex.bean.Resource;
import com.solnenex.database.greenDao.db.MaterialGroupDao;
import com.solnenex.database.greenDao.db.MaterialInfoDao;
import com.solnenex.database.greenDao.db.ResourceDao;

import java.util.Map;

import org.greenrobot.greendao.database.Database;

import org.greenrobot.greendao.AbstractDaoSession;

import org.greenrobot.greendao.internal.DaoConfig;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig materialGroupConfig;
    private final DaoConfig materialInfoConfig;
    private final DaoConfig resourceConfig;

    private final MaterialGroupDao materialGroupDao;
    private final MaterialInfoDao materialInfoDao;
    private final ResourceDao resourceDao;

    public DaoSession(Database db, IdentityScopeType type, Map initializeCommandDaoList) {
        super(db);

        // The map must hold a config for each of the three DAO classes; a missing entry yields
        // null and the clone call throws NullPointerException.
        this.materialGroupConfig = ((DaoConfig)initializeCommandDaoList.get(MaterialGroupDao.class)).clone();
        // The scope type sets caching for this session only, for example Session keeps loaded
        // entities by key while None keeps no cache.
        this.materialGroupConfig.initIdentityScope(type);

        this.materialInfoConfig = ((DaoConfig)initializeCommandDaoList.get(MaterialInfoDao.class)).clone();
        this.materialInfoConfig.initIdentityScope(type);

        this.resourceConfig = ((DaoConfig)initializeCommandDaoList.get(ResourceDao.class)).clone();
        this.resourceConfig.initIdentityScope(type);

        this.materialGroupDao = new MaterialGroupDao(this.materialGroupConfig, this);
        this.materialInfoDao = new MaterialInfoDao(this.materialInfoConfig, this);
        this.resourceDao = new ResourceDao(this.resourceConfig, this);

        // Mapping entity class to DAO lets the inherited session operations dispatch on the class
        // of the object passed in.
        this.registerDao(MaterialGroup.class, this.materialGroupDao);
        this.registerDao(MaterialInfo.class, this.materialInfoDao);
        this.registerDao(Resource.class, this.resourceDao);
    }

    public MaterialInfoDao getMaterialInfoDao() {
        return materialInfoDao;
    }

    public ResourceDao getResourceDao() {
        return resourceDao;
    }
}
