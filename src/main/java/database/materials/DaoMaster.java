/*
 * Sets up a greenDAO schema at version 1 with three tables for material groups, material infos and
 * resources. The open helpers create all tables when a database is first opened, and the dev
 * helper drops and recreates them on upgrade, which loses every stored row. A DaoMaster built over
 * an open database registers the three DAO classes, and newSession passes their configs to a
 * DaoSession, so the master must exist before any session is made.
 */
package database.materials;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.solnenex.database.greenDao.db.MaterialGroupDao;
import com.solnenex.database.greenDao.db.MaterialInfoDao;
import com.solnenex.database.greenDao.db.ResourceDao;

import org.greenrobot.greendao.AbstractDaoMaster;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;

public class DaoMaster extends AbstractDaoMaster {

    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            // The helper compares this version 1 with the version stored in the file to decide
            // whether onCreate or onUpgrade runs.
            super(context, name, 1);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version 1");
            // ifNotExists is false because onCreate runs only for a database that has no schema
            // yet.
            createAllTables(db, false);
        }
    }

    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists is true so a table that is already missing does not stop the drop; the
            // recreate follows immediately through onCreate.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        MaterialGroupDao.createTable(db, ifNotExists);
        MaterialInfoDao.createTable(db, ifNotExists);
        ResourceDao.createTable(db, ifNotExists);
    }

    /**
     * Drops underlying database table using DAOs.
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        MaterialGroupDao.dropTable(db, ifExists);
        MaterialInfoDao.dropTable(db, ifExists);
        ResourceDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        // This schema version must stay equal to the version the helpers pass, or opening through
        // a helper triggers an upgrade.
        super(db, 1);
        // Registration fills daoConfigMap, which DaoSession reads by DAO class; each DAO a session
        // builds must be registered here first.
        registerDaoClass(MaterialGroupDao.class);
        registerDaoClass(MaterialInfoDao.class);
        registerDaoClass(ResourceDao.class);
    }

    public DaoSession newSession() {
        // The default Session scope caches loaded entities by key for the lifetime of that one
        // session.
        return new DaoSession(this.db, IdentityScopeType.Session, this.daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(this.db, type, this.daoConfigMap);
    }
}
