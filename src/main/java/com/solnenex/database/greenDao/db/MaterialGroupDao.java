/*
 * Maps MaterialGroup objects to rows of the MATERIAL_GROUP SQLite table through greenDAO's
 * AbstractDao, with a Long key kept in the _id column. createTable and dropTable manage the table
 * itself. The two bind methods write an entity's eleven fields as statement parameters, and
 * readEntity turns a cursor row back into an entity. All of these, together with the Properties
 * ordinals, depend on one fixed column order: _id, group name, translate names, price, type,
 * permission, json, icon url, labels, path, insert time. After an insert, greenDAO hands the new
 * row id to updateKeyAfterInsert, which writes it back into the entity.
 */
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


public class MaterialGroupDao
  extends AbstractDao<MaterialGroup, Long>
{
  public static final String TABLENAME = "MATERIAL_GROUP";
  
  public MaterialGroupDao(DaoConfig config, DaoSession daoSession) {
    super(config, daoSession);
  }
  
  public static void createTable(Database db, boolean ifNotExists)
  {
      StringBuilder builder = new StringBuilder();
      // With ifNotExists true this becomes CREATE TABLE IF NOT EXISTS, so calling it on an
      // existing table does not fail.
      String createPrefix = "CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"MATERIAL_GROUP" + "\" (";
      // _id is INTEGER PRIMARY KEY, so a row inserted with NULL there takes its id from SQLite's
      // rowid. INSERT_TIME is the only other integer column, and every column but _id accepts
      // NULL. Changing this column order means changing both bind methods, readEntity and
      // Properties together.
      builder.append(createPrefix + "\"_id\" INTEGER PRIMARY KEY ," + "\"GROUP_NAME\" TEXT," + "\"GROUP_TRANSLATE_NAMES\" TEXT," + "\"GROUP_PRICE\" TEXT," + "\"GROUP_TYPE\" TEXT," + "\"PERMISSION\" TEXT," + "\"JSON\" TEXT," + "\"ICON_URL\" TEXT," + "\"LABELS\" TEXT," + "\"PATH\" TEXT," + "\"INSERT_TIME\" INTEGER);");
      db.execSQL(builder.toString());
  }
  
  public static void dropTable(Database db, boolean ifExists)
  {
      StringBuilder builder = new StringBuilder();
      builder.append("DROP TABLE ");
      String ifExistsClause;
      // ifExists true adds IF EXISTS, so dropping a missing table does not fail.
      if (ifExists) {
          ifExistsClause = "IF EXISTS ";
      } else {
          ifExistsClause = "";
      }
    // Yields DROP TABLE IF EXISTS "MATERIAL_GROUP" when ifExists is true, otherwise DROP TABLE
    // "MATERIAL_GROUP".
    builder.append(ifExistsClause);
      builder.append("\"MATERIAL_GROUP");
      builder.append("\"");
      db.execSQL(builder.toString());
  }
  
  /**
   * greenDAO passes the SQLite row id of the row just inserted. For example, an entity inserted
   * with groupId null whose row gets rowid 7 makes this return 7 and leaves the entity holding 7L.
   */
  @Override
  protected Long updateKeyAfterInsert(MaterialGroup entity, long rowId) {
  	return this.setGroupId(entity, rowId);
  }
  
  /**
   * Parameter numbers 1 to 11 follow the CREATE TABLE column order. clearBindings comes first
   * because greenDAO reuses its statements; without it, a null field would keep the value bound
   * for the previous entity instead of going in as NULL.
   */
  protected final void bindEntityToStatement(SQLiteStatement stmt, MaterialGroup entity)
  {
      stmt.clearBindings();
      // A null key leaves parameter 1 as NULL, which lets SQLite choose the id.
      Long groupId = entity.getGroupId();
      if (groupId != null) {
          stmt.bindLong(1, groupId.longValue());
      }
      String groupName = entity.getGroupName();
      if (groupName != null) {
          stmt.bindString(2, groupName);
      }
      String groupTranslateNames = entity.getGroupTranslateNames();
      if (groupTranslateNames != null) {
          stmt.bindString(3, groupTranslateNames);
      }
      String groupPrice = entity.getGroupPrice();
      if (groupPrice != null) {
          stmt.bindString(4, groupPrice);
      }
      String groupType = entity.getGroupType();
      if (groupType != null) {
          stmt.bindString(5, groupType);
      }
      String permission = entity.getPermission();
      if (permission != null) {
          stmt.bindString(6, permission);
      }
      String json = entity.getJson();
      if (json != null) {
          stmt.bindString(7, json);
      }
      String iconUrl = entity.getIconUrl();
      if (iconUrl != null) {
          stmt.bindString(8, iconUrl);
      }
      String labels = entity.getLabels();
      if (labels != null) {
          stmt.bindString(9, labels);
      }
      String path = entity.getPath();
      if (path != null) {
          stmt.bindString(10, path);
      }
      Long insertTime = entity.getInsertTime();
      if (insertTime != null) {
          stmt.bindLong(11, insertTime.longValue());
      }
  }
  
  /**
   * Binds the same way as bindEntityToStatement, but through greenDAO's Database abstraction
   * instead of a raw SQLiteStatement, so both must change together.
   */
  protected final void bindEntityToDatabaseStatement(DatabaseStatement stmt, MaterialGroup entity)
  {
	  stmt.clearBindings();
      Long groupId = entity.getGroupId();
      if (groupId != null) {
    	  stmt.bindLong(1, groupId.longValue());
      }
      String groupName = entity.getGroupName();
      if (groupName != null) {
    	  stmt.bindString(2, groupName);
      }
      String groupTranslateNames = entity.getGroupTranslateNames();
      if (groupTranslateNames != null) {
    	  stmt.bindString(3, groupTranslateNames);
      }
      String groupPrice = entity.getGroupPrice();
      if (groupPrice != null) {
    	  stmt.bindString(4, groupPrice);
      }
      String groupType = entity.getGroupType();
      if (groupType != null) {
    	  stmt.bindString(5, groupType);
      }
      String permission = entity.getPermission();
      if (permission != null) {
    	  stmt.bindString(6, permission);
      }
      String json = entity.getJson();
      if (json != null) {
    	  stmt.bindString(7, json);
      }
      String iconUrl = entity.getIconUrl();
      if (iconUrl != null) {
    	  stmt.bindString(8, iconUrl);
      }
      String labels = entity.getLabels();
      if (labels != null) {
    	  stmt.bindString(9, labels);
      }
      String path = entity.getPath();
      if (path != null) {
    	  stmt.bindString(10, path);
      }
      Long insertTime = entity.getInsertTime();
      if (insertTime != null) {
    	  stmt.bindLong(11, insertTime.longValue());
      }
  }
  
  /**
   * Returns null for a null entity and also for an entity whose groupId is still null.
   */
  public Long getKeyValue(MaterialGroup entity)
  {
      if (entity != null) {
          return entity.getGroupId();
      }
      return null;
  }
  
  /**
   * Reads eleven consecutive columns starting at offset, so the row may sit after other columns in
   * a wider cursor. Each column is checked with isNull before reading, so SQL NULL becomes a Java
   * null rather than 0 or a value.
   */
  @Override
  public MaterialGroup readEntity(Cursor cursor, int offset)
  {
      String groupName = null;
      String groupTranslateNames = null;
      String groupPrice = null;
      String groupType = null;
      String permission = null;
      String json = null;
      String iconUrl = null;
      String labels = null;
      String path = null;
      int groupIdIndex = offset + 0;
      Long groupId;
      if (cursor.isNull(groupIdIndex)) {
          groupId = null;
      } else {
          groupId = Long.valueOf(cursor.getLong(groupIdIndex));
      }
      int groupNameIndex = offset + 1;
      if (cursor.isNull(groupNameIndex)) {
          groupName = null;
      } else {
          groupName = cursor.getString(groupNameIndex);
      }
      int groupTranslateNamesIndex = offset + 2;
      if (cursor.isNull(groupTranslateNamesIndex)) {
          groupTranslateNames = null;
      } else {
          groupTranslateNames = cursor.getString(groupTranslateNamesIndex);
      }
      int groupPriceIndex = offset + 3;
      if (cursor.isNull(groupPriceIndex)) {
          groupPrice = null;
      } else {
          groupPrice = cursor.getString(groupPriceIndex);
      }
      int groupTypeIndex = offset + 4;
      if (cursor.isNull(groupTypeIndex)) {
          groupType = null;
      } else {
          groupType = cursor.getString(groupTypeIndex);
      }
      int permissionIndex = offset + 5;
      if (cursor.isNull(permissionIndex)) {
          permission = null;
      } else {
          permission = cursor.getString(permissionIndex);
      }
      int jsonIndex = offset + 6;
      if (cursor.isNull(jsonIndex)) {
          json = null;
      } else {
          json = cursor.getString(jsonIndex);
      }
      int iconUrlIndex = offset + 7;
      if (cursor.isNull(iconUrlIndex)) {
          iconUrl = null;
      } else {
          iconUrl = cursor.getString(iconUrlIndex);
      }
      int labelsIndex = offset + 8;
      if (cursor.isNull(labelsIndex)) {
          labels = null;
      } else {
          labels = cursor.getString(labelsIndex);
      }
      int pathIndex = offset + 9;
      if (cursor.isNull(pathIndex)) {
          path = null;
      } else {
          path = cursor.getString(pathIndex);
      }
      int insertTimeIndex = offset + 10;
      // The last column, insert time at offset + 10, is read inline in the constructor call with
      // the same NULL check as the others.
      return new MaterialGroup(groupId, groupName, groupTranslateNames, groupPrice, groupType, permission, json, iconUrl, labels, path, cursor.isNull(insertTimeIndex) ? null : Long.valueOf(cursor.getLong(insertTimeIndex)));
  }
  
  @Override
  public Long readKey(Cursor cursor, int offset)
  {
      int keyIndex = offset + 0;
      Long key;
      // Only the key column at offset is read; the rest of the row is ignored.
      if (cursor.isNull(offset + 0)) {
          key = null;
      } else {
          key = Long.valueOf(cursor.getLong(keyIndex));
      }
      return key;
  }
  
  /**
   * Stores rowId in the entity and also returns it, both boxed as Long.
   */
  protected final Long setGroupId(MaterialGroup entity, long rowId)
  {
      entity.setGroupId(Long.valueOf(rowId));
      return Long.valueOf(rowId);
  }

  /**
   * greenDAO's insert and update paths call the bindValues overloads, and each one only delegates
   * to the matching binder above.
   */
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

  /**
   * An entity with a null groupId counts as not yet stored, since the key is normally filled in by
   * updateKeyAfterInsert.
   */
  @Override
  protected boolean hasKey(MaterialGroup entity) {
      return entity.getGroupId() != null;
  }

  /**
   * Returning true lets greenDAO refill an already loaded entity in place through
   * readEntity(cursor, entity, offset).
   */
  @Override
  protected boolean isEntityUpdateable() {
      return true;
  }

  /**
   * Column descriptors for greenDAO queries. Each Property holds the ordinal, Java type, field
   * name, primary-key flag and column name.
   */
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
		  // The ordinals, not the order of the field declarations above, set each column's
		  // position, and they must match readEntity's offsets. For example, GroupId at 0 is read
		  // from offset + 0 and InsertTime at 10 from offset + 10.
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
