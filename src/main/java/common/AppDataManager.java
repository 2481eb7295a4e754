package common;

import android.content.Context;

import app.storage.StorageDirs;
import database.materials.DaoMaster;
import database.materials.DaoSession;
import player.AppGlobals;

/**
 * Holds the one database session of the material shop (groups, materials and their resources),
 * opened on first use in the app's database folder.
 */
public class AppDataManager {
    private static final String DB_NAME = "materials.db";

    private static DaoSession daoSession;

    public static synchronized DaoSession getInstance() {
        if (daoSession == null) {
            Context context = AppGlobals.appContext;
            String path = StorageDirs.getMediaDirs().getDbDir(context) + "/" + DB_NAME;
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, path);
            daoSession = new DaoMaster(helper.getWritableDb()).newSession();
        }
        return daoSession;
    }
}
