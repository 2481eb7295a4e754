package com.solnenex.database.greenDao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.example.solnenex.bean.MaterialGroup;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

import database.materials.DaoSession;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;


/**
 * Maps MaterialGroup to the MATERIAL_GROUP table. Column order is shared by createTable, both bind
 * methods, readEntity and Properties; changing it in one place without the others shifts every
 * later field.
 */
public class MaterialGroupDao
  extends AbstractDao<MaterialGroup, Long>
{
  public static final String TABLENAME = "MATERIAL_GROUP";
  
  public MaterialGroupDao(DaoConfig paramDaoConfig, DaoSession paramDaoSession) {
    super(paramDaoConfig, paramDaoSession);
  }
  
  public static void createTable(Database paramDatabase, boolean paramBoolean)
  {
      StringBuilder localStringBuilder = new StringBuilder();
      // With paramBoolean true this becomes CREATE TABLE IF NOT EXISTS, so calling it on an
      // existing table does not fail.
      String str = "CREATE TABLE " + (paramBoolean ? "IF NOT EXISTS " : "") + "\"MATERIAL_GROUP" + "\" (";
      // _id is INTEGER PRIMARY KEY, so SQLite treats it as the rowid, and inserting with a null
      // groupId lets the database assign one.
      localStringBuilder.append(str + "\"_id\" INTEGER PRIMARY KEY ," + "\"GROUP_NAME\" TEXT," + "\"GROUP_TRANSLATE_NAMES\" TEXT," + "\"GROUP_PRICE\" TEXT," + "\"GROUP_TYPE\" TEXT," + "\"PERMISSION\" TEXT," + "\"JSON\" TEXT," + "\"ICON_URL\" TEXT," + "\"LABELS\" TEXT," + "\"PATH\" TEXT," + "\"INSERT_TIME\" INTEGER);");
      paramDatabase.execSQL(localStringBuilder.toString());
  }
  
  public static void dropTable(Database paramDatabase, boolean paramBoolean)
  {
      StringBuilder localStringBuilder = new StringBuilder();
      localStringBuilder.append("DROP TABLE ");
      String str;
      // paramBoolean true adds IF EXISTS, so dropping a missing table does not fail.
      if (paramBoolean) {
          str = "IF EXISTS ";
      } else {
          str = "";
      }
    localStringBuilder.append(str);
      localStringBuilder.append("\"MATERIAL_GROUP");
      localStringBuilder.append("\"");
      paramDatabase.execSQL(localStringBuilder.toString());
  }
  
  @Override
  protected Long updateKeyAfterInsert(MaterialGroup entity, long rowId) {
  	// Copies the rowid assigned on insert back into the entity's groupId.
  	return this.setGroupId(entity, rowId);
  }
  
  protected final void bindEntityToStatement(SQLiteStatement paramSQLiteStatement, MaterialGroup paramMaterialGroup)
  {
      // Cleared first because the statement may be reused. A null field is skipped, and without
      // clearing it would keep the previous entity's value instead of NULL.
      paramSQLiteStatement.clearBindings();
      Long localLong = paramMaterialGroup.getGroupId();
      if (localLong != null) {
          // Bind indexes are 1-based: index n holds the column whose Properties ordinal is n - 1.
          // For example, INSERT_TIME has ordinal 10 and is bound at index 11.
          paramSQLiteStatement.bindLong(1, localLong.longValue());
      }
      String str2 = paramMaterialGroup.getGroupName();
      if (str2 != null) {
          paramSQLiteStatement.bindString(2, str2);
      }
      String str3 = paramMaterialGroup.getGroupTranslateNames();
      if (str3 != null) {
          paramSQLiteStatement.bindString(3, str3);
      }
      String str4 = paramMaterialGroup.getGroupPrice();
      if (str4 != null) {
          paramSQLiteStatement.bindString(4, str4);
      }
      String str5 = paramMaterialGroup.getGroupType();
      if (str5 != null) {
          paramSQLiteStatement.bindString(5, str5);
      }
      String str6 = paramMaterialGroup.getPermission();
      if (str6 != null) {
          paramSQLiteStatement.bindString(6, str6);
      }
      String str7 = paramMaterialGroup.getJson();
      if (str7 != null) {
          paramSQLiteStatement.bindString(7, str7);
      }
      String str8 = paramMaterialGroup.getIconUrl();
      if (str8 != null) {
          paramSQLiteStatement.bindString(8, str8);
      }
      String str9 = paramMaterialGroup.getLabels();
      if (str9 != null) {
          paramSQLiteStatement.bindString(9, str9);
      }
      String str10 = paramMaterialGroup.getPath();
      if (str10 != null) {
          paramSQLiteStatement.bindString(10, str10);
      }
      Long localLong2 = paramMaterialGroup.getInsertTime();
      if (localLong2 != null) {
          paramSQLiteStatement.bindLong(11, localLong2.longValue());
      }
  }
  
  protected final void bindEntityToDatabaseStatement(DatabaseStatement paramDatabaseStatement, MaterialGroup paramMaterialGroup)
  {
	  // Must bind the same columns at the same indexes as bindEntityToStatement; the two differ
	  // only in statement type.
	  paramDatabaseStatement.clearBindings();
      Long localLong = paramMaterialGroup.getGroupId();
      if (localLong != null) {
    	  paramDatabaseStatement.bindLong(1, localLong.longValue());
      }
      String str1 = paramMaterialGroup.getGroupName();
      if (str1 != null) {
    	  paramDatabaseStatement.bindString(2, str1);
      }
      String str2 = paramMaterialGroup.getGroupTranslateNames();
      if (str2 != null) {
    	  paramDatabaseStatement.bindString(3, str2);
      }
      String str3 = paramMaterialGroup.getGroupPrice();
      if (str3 != null) {
    	  paramDatabaseStatement.bindString(4, str3);
      }
      String str4 = paramMaterialGroup.getGroupType();
      if (str4 != null) {
    	  paramDatabaseStatement.bindString(5, str4);
      }
      String str5 = paramMaterialGroup.getPermission();
      if (str5 != null) {
    	  paramDatabaseStatement.bindString(6, str5);
      }
      String str6 = paramMaterialGroup.getJson();
      if (str6 != null) {
    	  paramDatabaseStatement.bindString(7, str6);
      }
      String str7 = paramMaterialGroup.getIconUrl();
      if (str7 != null) {
    	  paramDatabaseStatement.bindString(8, str7);
      }
      String str8 = paramMaterialGroup.getLabels();
      if (str8 != null) {
    	  paramDatabaseStatement.bindString(9, str8);
      }
      String str9 = paramMaterialGroup.getPath();
      if (str9 != null) {
    	  paramDatabaseStatement.bindString(10, str9);
      }
      Long localLong2 = paramMaterialGroup.getInsertTime();
      if (localLong2 != null) {
    	  paramDatabaseStatement.bindLong(11, localLong2.longValue());
      }
  }
  
  public Long getKeyValue(MaterialGroup paramMaterialGroup)
  {
      // A null entity yields a null key rather than throwing.
      if (paramMaterialGroup != null) {
          return paramMaterialGroup.getGroupId();
      }
      return null;
  }
  
  @Override
  public MaterialGroup readEntity(Cursor paramCursor, int offset)
  {
      String str1 = null;
      String str2 = null;
      String str3 = null;
      String str4 = null;
      String str5 = null;
      String str6 = null;
      String str7 = null;
      String str8 = null;
      String str9 = null;
      // offset is where this entity's columns start in the cursor row. With offset 3, _id is read
      // from column 3 and INSERT_TIME from column 13.
      int i = offset + 0;
      Long localLong;
      // Each column is checked with isNull first, so a SQL NULL becomes a null field.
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
      int i9 = offset + 8;
      if (paramCursor.isNull(i9)) {
          str8 = null;
      } else {
          str8 = paramCursor.getString(i9);
      }
      int i10 = offset + 9;
      if (paramCursor.isNull(i10)) {
          str9 = null;
      } else {
          str9 = paramCursor.getString(i10);
      }
      int localObject = offset + 10;
      // Constructor arguments follow table column order; INSERT_TIME, at offset + 10, is read
      // inline.
      return new MaterialGroup(localLong, str1, str2, str3, str4, str5, str6, str7, str8, str9, paramCursor.isNull(localObject) ? null : Long.valueOf(paramCursor.getLong(localObject)));
  }
  
  @Override
  public Long readKey(Cursor paramCursor, int paramInt)
  {
      int j = paramInt + 0;
      Long localLong;
      // Only the key column at paramInt is read; the rest of the row is ignored.
      if (paramCursor.isNull(paramInt + 0)) {
          localLong = null;
      } else {
          localLong = Long.valueOf(paramCursor.getLong(j));
      }
      return localLong;
  }
  
  protected final Long setGroupId(MaterialGroup paramMaterialGroup, long paramLong)
  {
      // Mutates the entity and returns the same value boxed as the key.
      paramMaterialGroup.setGroupId(Long.valueOf(paramLong));
      return Long.valueOf(paramLong);
  }

  @Override
  protected void bindValues(SQLiteStatement statement, MaterialGroup entity)
  {
	  this.bindEntityToStatement(statement, entity);
	  
  }

  @Override
  protected void bindValues(DatabaseStatement databaseStatement, MaterialGroup entity)
  {
	  this.bindEntityToDatabaseStatement(databaseStatement, entity);
  }

  @Override
  public Long getKey(MaterialGroup entity)
  {
      return this.getKeyValue(entity);
  }
   

  @Override
  protected void readEntity(Cursor cursor, MaterialGroup entity, int offset) {
      // Fills an existing entity from the row, the same columns readEntity(cursor, offset) reads.
      MaterialGroup row = readEntity(cursor, offset);
      entity.setGroupId(row.getGroupId());
      entity.setGroupName(row.getGroupName());
      entity.setGroupTranslateNames(row.getGroupTranslateNames());
      entity.setGroupPrice(row.getGroupPrice());
      entity.setGroupType(row.getGroupType());
      entity.setPermission(row.getPermission());
      entity.setJson(row.getJson());
      entity.setIconUrl(row.getIconUrl());
      entity.setLabels(row.getLabels());
      entity.setPath(row.getPath());
      entity.setInsertTime(row.getInsertTime());
  }

  @Override
  protected boolean hasKey(MaterialGroup entity) {
      return entity.getGroupId() != null;
  }

  @Override
  protected boolean isEntityUpdateable() {
      return true;
  }

  public static class Properties
  {
	  public static final Property GroupId;
	  public static final Property GroupName;
	  public static final Property InsertTime;
	  public static final Property Json;
	  public static final Property Labels;
	  public static final Property Path;
	  public static final Property Permission;
	  public static final Property GroupPrice;
	  public static final Property GroupTranslateNames;
	  public static final Property GroupType;
	  public static final Property IconUrl;

      public Properties() {
      }

	  static {
		  // The first argument is the ordinal and must equal the column's position in createTable.
		  // Only GroupId is flagged as the key, mapped to _id.
		  GroupId = new Property(0, Long.class, "groupId", true, "_id");
		  GroupName = new Property(1, String.class, "groupName", false, "GROUP_NAME");
		  GroupTranslateNames = new Property(2, String.class, "groupTranslateNames", false, "GROUP_TRANSLATE_NAMES");
		  GroupPrice = new Property(3, String.class, "groupPrice", false, "GROUP_PRICE");
		  GroupType = new Property(4, String.class, "groupType", false, "GROUP_TYPE");
		  Permission = new Property(5, String.class, "permission", false, "PERMISSION");
		  Json = new Property(6, String.class, "json", false, "JSON");
		  IconUrl = new Property(7, String.class, "iconUrl", false, "ICON_URL");
		  Labels = new Property(8, String.class, "labels", false, "LABELS");
		  Path = new Property(9, String.class, "path", false, "PATH");
		  InsertTime = new Property(10, Long.class, "insertTime", false, "INSERT_TIME");

		  
	  }
  }
}
