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


/**
 * Maps Resource to RESOURCE. DOWN_STATE is the only NOT NULL column, and it stores a boolean.
 */
public class ResourceDao
  extends AbstractDao<Resource, Long>
{
  public static final String TABLENAME = "RESOURCE";
  
  public ResourceDao(DaoConfig paramDaoConfig, DaoSession paramDaoSession) {
    super(paramDaoConfig, paramDaoSession);
  }
  
  public static void createTable(Database paramDatabase, boolean paramBoolean)
  {
      StringBuilder localStringBuilder1 = new StringBuilder();
      String str1 = "CREATE TABLE " + (paramBoolean ? "IF NOT EXISTS " : "");
      // _id is INTEGER PRIMARY KEY, so it is the rowid. DOWN_STATE is INTEGER NOT NULL and holds
      // downState as 0 or 1.
      localStringBuilder1.append(str1 + "\"RESOURCE" + "\" (" + "\"_id\" INTEGER PRIMARY KEY ," + "\"NAME\" TEXT," + "\"SOURCE_TYPE\" TEXT," + "\"CONTENT_URL\" TEXT," + "\"STATUS\" TEXT," + "\"MD5_CODE\" TEXT," + "\"MATERIAL_IDS\" TEXT," + "\"PATH\" TEXT," + "\"DOWN_STATE\" INTEGER NOT NULL );");
      paramDatabase.execSQL(localStringBuilder1.toString());
  }
  
  public static void dropTable(Database paramDatabase, boolean paramBoolean)
  {
      StringBuilder localStringBuilder1 = new StringBuilder();
      localStringBuilder1.append("DROP TABLE ");
      // paramBoolean true adds IF EXISTS, so dropping a missing table does not fail.
      String localObject = paramBoolean ? "IF EXISTS " : "";
      paramDatabase.execSQL(localStringBuilder1.append(localObject).append("\"RESOURCE").append("\"").toString());
  }
  
  @Override
  protected Long updateKeyAfterInsert(Resource entity, long rowId) {
	  // Copies the rowid assigned on insert back into the entity's resourceId.
	  return this.setResourceId((Resource)entity, rowId);
  }
  
  protected final void bindEntityToStatement(SQLiteStatement paramSQLiteStatement, Resource paramResource)
  {
      // Cleared first so that a skipped null field binds as NULL instead of keeping a value from
      // an earlier entity on a reused statement.
      paramSQLiteStatement.clearBindings();
      Long localLong = paramResource.getResourceId();
      if (localLong != null) {
          paramSQLiteStatement.bindLong(1, localLong.longValue());
      }
      String str1 = paramResource.getName();
      if (str1 != null) {
          paramSQLiteStatement.bindString(2, str1);
      }
      String str2 = paramResource.getSourceType();
      if (str2 != null) {
          paramSQLiteStatement.bindString(3, str2);
      }
      String str3 = paramResource.getContentUrl();
      if (str3 != null) {
          paramSQLiteStatement.bindString(4, str3);
      }
      String str4 = paramResource.getStatus();
      if (str4 != null) {
          paramSQLiteStatement.bindString(5, str4);
      }
      String str5 = paramResource.getMd5Code();
      if (str5 != null) {
          paramSQLiteStatement.bindString(6, str5);
      }
      String str6 = paramResource.getMaterialIds();
      if (str6 != null) {
          paramSQLiteStatement.bindString(7, str6);
      }
      String str7 = paramResource.getPath();
      if (str7 != null) {
          paramSQLiteStatement.bindString(8, str7);
      }
      // downState is always bound, 1 for true and 0 for false, so index 9 is never left NULL
      // against the NOT NULL column.
      long l = 0L;
      if (paramResource.getDownState()) {
          l = 1L;
      }
      paramSQLiteStatement.bindLong(9, l);
  }
  
  protected final void bindEntityToDatabaseStatement(DatabaseStatement paramDatabaseStatement, Resource paramResource)
  {
	  // Must bind the same columns at the same indexes as bindEntityToStatement; the two differ
	  // only in statement type.
	  paramDatabaseStatement.clearBindings();
      Long localLong = paramResource.getResourceId();
      if (localLong != null) {
    	  paramDatabaseStatement.bindLong(1, localLong.longValue());
      }
      String str1 = paramResource.getName();
      if (str1 != null) {
    	  paramDatabaseStatement.bindString(2, str1);
      }
      String str2 = paramResource.getSourceType();
      if (str2 != null) {
    	  paramDatabaseStatement.bindString(3, str2);
      }
      String str3 = paramResource.getContentUrl();
      if (str3 != null) {
    	  paramDatabaseStatement.bindString(4, str3);
      }
      String str4 = paramResource.getStatus();
      if (str4 != null) {
    	  paramDatabaseStatement.bindString(5, str4);
      }
      String str5 = paramResource.getMd5Code();
      if (str5 != null) {
    	  paramDatabaseStatement.bindString(6, str5);
      }
      String str6 = paramResource.getMaterialIds();
      if (str6 != null) {
    	  paramDatabaseStatement.bindString(7, str6);
      }
      String str7 = paramResource.getPath();
      if (str7 != null) {
    	  paramDatabaseStatement.bindString(8, str7);
      }
      long l = 0L;
      if (paramResource.getDownState()) {
          l = 1L;
      }
      paramDatabaseStatement.bindLong(9, l);
  }
  
  public Long getKeyValue(Resource paramResource)
  {
      Long localLong;
      // A null entity yields a null key rather than throwing.
      if (paramResource != null) {
          localLong = paramResource.getResourceId();
      } else {
          localLong = null;
      }
      return localLong;
  }
  
  @Override
  public Resource readEntity(Cursor paramCursor, int offset)
  {
      String str1 = null;
      String str2 = null;
      String str3 = null;
      String str4 = null;
      String str5 = null;
      String str6 = null;
      String str7 = null;
      // offset is where this entity's columns start. With offset 2, _id is column 2 and DOWN_STATE
      // is column 10.
      int i = offset + 0;
      Long localLong;
      if (paramCursor.isNull(i)) {
          localLong = null;
      } else {
          localLong = Long.valueOf(paramCursor.getLong(i));
      }
      int j = offset + 1;
      if (paramCursor.isNull(j)) {
          str1 = null;
      } else {
          str1 = paramCursor.getString(j);
      }
      int i3 = offset + 2;
      if (paramCursor.isNull(i3)) {
          str2 = null;
      } else {
          str2 = paramCursor.getString(i3);
      }
      int i4 = offset + 3;
      if (paramCursor.isNull(i4)) {
          str3 = null;
      } else {
          str3 = paramCursor.getString(i4);
      }
      int i5 = offset + 4;
      if (paramCursor.isNull(i5)) {
          str4 = null;
      } else {
          str4 = paramCursor.getString(i5);
      }
      int i6 = offset + 5;
      if (paramCursor.isNull(i6)) {
          str5 = null;
      } else {
          str5 = paramCursor.getString(i6);
      }
      int i7 = offset + 6;
      if (paramCursor.isNull(i7)) {
          str6 = null;
      } else {
          str6 = paramCursor.getString(i7);
      }
      int i8 = offset + 7;
      if (paramCursor.isNull(i8)) {
          str7 = null;
      } else {
          str7 = paramCursor.getString(i8);
      }
      // DOWN_STATE is read without an isNull check because the column is NOT NULL. Any nonzero
      // value reads as true, so 2 gives true.
      return new Resource(localLong, str1, str2, str3, str4, str5, str6, str7, paramCursor.getShort(offset + 8) != 0);
  }
  
  @Override
  public Long readKey(Cursor paramCursor, int paramInt)
  {
      int i = paramInt + 0;
      Long localLong;
      if (paramCursor.isNull(i)) {
          localLong = null;
      } else {
          localLong = Long.valueOf(paramCursor.getLong(i));
      }
      return localLong;
  }
  
  /**
   * Mutates the entity and returns the same value boxed as the key.
   */
  protected final Long setResourceId(Resource paramResource, long paramLong)
  {
	  paramResource.setResourceId(Long.valueOf(paramLong));
      return Long.valueOf(paramLong);
  }

	@Override
	protected void bindValues(SQLiteStatement statement, Resource entity)
	{
		this.bindEntityToStatement(statement, (Resource)entity);	
	}

	@Override
	protected void bindValues(DatabaseStatement databaseStatement, Resource entity)
	{
		this.bindEntityToDatabaseStatement(databaseStatement, (Resource)entity);
	}
	
	@Override
    public Long getKey(Resource entity) {
		return this.getKeyValue((Resource)entity);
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

	@Override
	protected boolean hasKey(Resource entity) {
		return entity.getResourceId() != null;
	}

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
			// Ordinals must equal column positions in createTable. DownState uses the primitive
			// boolean.class, matching a column that is always bound.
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
