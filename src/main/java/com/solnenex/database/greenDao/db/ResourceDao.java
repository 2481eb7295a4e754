/*
 * Maps Resource objects to the RESOURCE table through greenDAO's AbstractDao, keyed by a Long
 * resourceId in the INTEGER _id column. createTable and dropTable manage the table, and the two
 * binders write nine fields as parameters 1 to 9. readEntity builds a Resource from nine
 * consecutive cursor columns. The boolean downState is stored as INTEGER 0 or 1 in a NOT NULL
 * column, and it is the only field the binders bind unconditionally. After an insert,
 * updateKeyAfterInsert writes the row id SQLite assigned back into the entity.
 */
package com.solnenex.database.greenDao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.example.solnenex.bean.Resource;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

import database.materials.DaoSession;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;


public class ResourceDao
  extends AbstractDao<Resource, Long>
{
  public static final String TABLENAME = "RESOURCE";
  
  public ResourceDao(DaoConfig config, DaoSession daoSession) {
    super(config, daoSession);
  }
  
  public static void createTable(Database db, boolean ifNotExists)
  {
      StringBuilder builder = new StringBuilder();
      String createPrefix = "CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "");
      // _id as INTEGER PRIMARY KEY takes SQLite's rowid when inserted as NULL. DOWN_STATE is NOT
      // NULL, which matches the binders, since they always bind it.
      builder.append(createPrefix + "\"RESOURCE" + "\" (" + "\"_id\" INTEGER PRIMARY KEY ," + "\"NAME\" TEXT," + "\"SOURCE_TYPE\" TEXT," + "\"CONTENT_URL\" TEXT," + "\"STATUS\" TEXT," + "\"MD5_CODE\" TEXT," + "\"MATERIAL_IDS\" TEXT," + "\"PATH\" TEXT," + "\"DOWN_STATE\" INTEGER NOT NULL );");
      db.execSQL(builder.toString());
  }
  
  public static void dropTable(Database db, boolean ifExists)
  {
      StringBuilder builder = new StringBuilder();
      builder.append("DROP TABLE ");
      // ifExists true adds IF EXISTS, so dropping a missing table does not fail.
      String ifExistsClause = ifExists ? "IF EXISTS " : "";
      // Yields DROP TABLE IF EXISTS "RESOURCE" when ifExists is true, otherwise DROP TABLE
      // "RESOURCE".
      db.execSQL(builder.append(ifExistsClause).append("\"RESOURCE").append("\"").toString());
  }
  
  /**
   * After an insert, greenDAO passes the new row id. For example, a Resource inserted with
   * resourceId null whose row gets rowid 12 ends up holding 12L.
   */
  @Override
  protected Long updateKeyAfterInsert(Resource entity, long rowId) {
	  return this.setResourceId(entity, rowId);
  }
  
  /**
   * Parameters follow the CREATE TABLE order. clearBindings makes skipped null fields go in as
   * NULL instead of keeping the previous entity's values.
   */
  protected final void bindEntityToStatement(SQLiteStatement stmt, Resource entity)
  {
      stmt.clearBindings();
      Long resourceId = entity.getResourceId();
      if (resourceId != null) {
          stmt.bindLong(1, resourceId.longValue());
      }
      String name = entity.getName();
      if (name != null) {
          stmt.bindString(2, name);
      }
      String sourceType = entity.getSourceType();
      if (sourceType != null) {
          stmt.bindString(3, sourceType);
      }
      String contentUrl = entity.getContentUrl();
      if (contentUrl != null) {
          stmt.bindString(4, contentUrl);
      }
      String status = entity.getStatus();
      if (status != null) {
          stmt.bindString(5, status);
      }
      String md5Code = entity.getMd5Code();
      if (md5Code != null) {
          stmt.bindString(6, md5Code);
      }
      String materialIds = entity.getMaterialIds();
      if (materialIds != null) {
          stmt.bindString(7, materialIds);
      }
      String path = entity.getPath();
      if (path != null) {
          stmt.bindString(8, path);
      }
      // The boolean is encoded as 1 for true and 0 for false, so the NOT NULL DOWN_STATE column
      // always receives a value.
      long downState = 0L;
      if (entity.getDownState()) {
          downState = 1L;
      }
      stmt.bindLong(9, downState);
  }
  
  /**
   * Binds the same way as bindEntityToStatement over greenDAO's Database abstraction, including
   * the 0/1 encoding of downState, and both must stay in step.
   */
  protected final void bindEntityToDatabaseStatement(DatabaseStatement stmt, Resource entity)
  {
	  stmt.clearBindings();
      Long resourceId = entity.getResourceId();
      if (resourceId != null) {
    	  stmt.bindLong(1, resourceId.longValue());
      }
      String name = entity.getName();
      if (name != null) {
    	  stmt.bindString(2, name);
      }
      String sourceType = entity.getSourceType();
      if (sourceType != null) {
    	  stmt.bindString(3, sourceType);
      }
      String contentUrl = entity.getContentUrl();
      if (contentUrl != null) {
    	  stmt.bindString(4, contentUrl);
      }
      String status = entity.getStatus();
      if (status != null) {
    	  stmt.bindString(5, status);
      }
      String md5Code = entity.getMd5Code();
      if (md5Code != null) {
    	  stmt.bindString(6, md5Code);
      }
      String materialIds = entity.getMaterialIds();
      if (materialIds != null) {
    	  stmt.bindString(7, materialIds);
      }
      String path = entity.getPath();
      if (path != null) {
    	  stmt.bindString(8, path);
      }
      long downState = 0L;
      if (entity.getDownState()) {
          downState = 1L;
      }
      stmt.bindLong(9, downState);
  }
  
  /**
   * Returns null for a null entity or for one whose resourceId is still null.
   */
  public Long getKeyValue(Resource entity)
  {
      Long resourceId;
      if (entity != null) {
          resourceId = entity.getResourceId();
      } else {
          resourceId = null;
      }
      return resourceId;
  }
  
  /**
   * Reads columns offset through offset + 8. The eight nullable ones are checked with isNull so
   * that NULL becomes a Java null.
   */
  @Override
  public Resource readEntity(Cursor cursor, int offset)
  {
      String name = null;
      String sourceType = null;
      String contentUrl = null;
      String status = null;
      String md5Code = null;
      String materialIds = null;
      String path = null;
      int resourceIdIndex = offset + 0;
      Long resourceId;
      if (cursor.isNull(resourceIdIndex)) {
          resourceId = null;
      } else {
          resourceId = Long.valueOf(cursor.getLong(resourceIdIndex));
      }
      int nameIndex = offset + 1;
      if (cursor.isNull(nameIndex)) {
          name = null;
      } else {
          name = cursor.getString(nameIndex);
      }
      int sourceTypeIndex = offset + 2;
      if (cursor.isNull(sourceTypeIndex)) {
          sourceType = null;
      } else {
          sourceType = cursor.getString(sourceTypeIndex);
      }
      int contentUrlIndex = offset + 3;
      if (cursor.isNull(contentUrlIndex)) {
          contentUrl = null;
      } else {
          contentUrl = cursor.getString(contentUrlIndex);
      }
      int statusIndex = offset + 4;
      if (cursor.isNull(statusIndex)) {
          status = null;
      } else {
          status = cursor.getString(statusIndex);
      }
      int md5CodeIndex = offset + 5;
      if (cursor.isNull(md5CodeIndex)) {
          md5Code = null;
      } else {
          md5Code = cursor.getString(md5CodeIndex);
      }
      int materialIdsIndex = offset + 6;
      if (cursor.isNull(materialIdsIndex)) {
          materialIds = null;
      } else {
          materialIds = cursor.getString(materialIdsIndex);
      }
      int pathIndex = offset + 7;
      if (cursor.isNull(pathIndex)) {
          path = null;
      } else {
          path = cursor.getString(pathIndex);
      }
      // DOWN_STATE has no NULL check because the column is NOT NULL. Any non-zero value reads as
      // true, so 1 gives true and 0 gives false.
      return new Resource(resourceId, name, sourceType, contentUrl, status, md5Code, materialIds, path, cursor.getShort(offset + 8) != 0);
  }
  
  /**
   * Reads only the key column; NULL gives null.
   */
  @Override
  public Long readKey(Cursor cursor, int offset)
  {
      int keyIndex = offset + 0;
      Long key;
      if (cursor.isNull(keyIndex)) {
          key = null;
      } else {
          key = Long.valueOf(cursor.getLong(keyIndex));
      }
      return key;
  }
  
  /**
   * Stores rowId in the entity and returns it, both boxed as Long.
   */
  protected final Long setResourceId(Resource entity, long rowId)
  {
	  entity.setResourceId(Long.valueOf(rowId));
      return Long.valueOf(rowId);
  }

	@Override
	protected void bindValues(SQLiteStatement statement, Resource entity)
	{
		this.bindEntityToStatement(statement, entity);	
	}

	@Override
	protected void bindValues(DatabaseStatement databaseStatement, Resource entity)
	{
		this.bindEntityToDatabaseStatement(databaseStatement, entity);
	}
	
	@Override
    public Long getKey(Resource entity) {
		return this.getKeyValue(entity);
	}
	

	@Override
	protected void readEntity(Cursor cursor, Resource entity, int offset) {
		// Fills an existing entity from the row, the same columns readEntity(cursor, offset) reads.
		Resource row = readEntity(cursor, offset);
		entity.setResourceId(row.getResourceId());
		entity.setName(row.getName());
		entity.setSourceType(row.getSourceType());
		entity.setContentUrl(row.getContentUrl());
		entity.setStatus(row.getStatus());
		entity.setMd5Code(row.getMd5Code());
		entity.setMaterialIds(row.getMaterialIds());
		entity.setPath(row.getPath());
		entity.setDownState(row.getDownState());
	}

	/**
	 * A null resourceId marks an entity as not yet stored, since the key is normally set by
	 * updateKeyAfterInsert.
	 */
	@Override
	protected boolean hasKey(Resource entity) {
		return entity.getResourceId() != null;
	}

	/**
	 * Lets greenDAO refill an existing entity in place through readEntity(cursor, entity, offset).
	 */
	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}

    public static class Properties
    {
		public static final Property ResourceId;
		public static final Property Name;
		public static final Property SourceType;
		public static final Property ContentUrl;
		public static final Property Status;
		public static final Property Md5Code;
		public static final Property MaterialIds;
		public static final Property Path;
		public static final Property DownState;

        public Properties() {
        }

		static {
			// Each ordinal equals the readEntity offset and is one less than the parameter number;
			// for example, DownState at 8 is read from offset + 8 and bound as parameter 9.
			// DownState uses boolean.class, matching the primitive getter.
			ResourceId = new Property(0, Long.class, "resourceId", true, "_id");
			Name = new Property(1, String.class, "name", false, "NAME");
			SourceType = new Property(2, String.class, "sourceType", false, "SOURCE_TYPE");
			ContentUrl = new Property(3, String.class, "contentUrl", false, "CONTENT_URL");
			Status = new Property(4, String.class, "status", false, "STATUS");
			Md5Code = new Property(5, String.class, "md5Code", false, "MD5_CODE");
			MaterialIds = new Property(6, String.class, "materialIds", false, "MATERIAL_IDS");
			Path = new Property(7, String.class, "path", false, "PATH");
			DownState = new Property(8, boolean.class, "downState", false, "DOWN_STATE");

		}
    }

}
