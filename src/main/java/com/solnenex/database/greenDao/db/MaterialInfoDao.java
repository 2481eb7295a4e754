/*
 * Maps MaterialInfo objects to rows of the MATERIAL_INFO table through greenDAO's AbstractDao,
 * keyed by a String materialId stored in the TEXT _id column. createTable and dropTable manage the
 * table, and the two binders write the twelve fields as parameters 1 to 12. readEntity and readKey
 * read those fields back from a cursor, starting at a given offset. Because the key is text, the
 * entity must carry its materialId before insert; the row id SQLite reports after the insert is
 * not copied into the entity. createTable, both binders, readEntity and Properties share one
 * column order and must change together.
 */
package com.solnenex.database.greenDao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.example.solnenex.bean.MaterialInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

import database.materials.DaoSession;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;


public class MaterialInfoDao
	extends AbstractDao<MaterialInfo, String>
{
	public static final String TABLENAME = "MATERIAL_INFO";
	
	public MaterialInfoDao(DaoConfig config, DaoSession daoSession) {
	    super(config, daoSession);
	}
	
    public static void createTable(Database db, boolean ifNotExists)
    {
        StringBuilder builder = new StringBuilder();
        String createPrefix = "CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "");
        // _id is TEXT PRIMARY KEY NOT NULL, so an insert with a null materialId fails with a
        // constraint error instead of receiving a generated key. GROUP_ID and RESOURCE_ID carry no
        // REFERENCES clause, so SQLite does not check their values against any other table.
        // ICON_URL comes before JSON here, the reverse of MATERIAL_GROUP.
        builder.append(createPrefix + "\"MATERIAL_INFO" + "\" (" + "\"_id\" TEXT PRIMARY KEY NOT NULL ," + "\"NAME\" TEXT," + "\"RESOURCE_ID\" INTEGER," + "\"MATERIAL_PRICE\" TEXT," + "\"MATERIAL_TYPE\" TEXT," + "\"PERMISSION\" TEXT," + "\"ICON_URL\" TEXT," + "\"JSON\" TEXT," + "\"LABELS\" TEXT," + "\"GROUP_ID\" INTEGER," + "\"GROUP_NAME\" TEXT," + "\"PATH\" TEXT);");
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
      // Yields DROP TABLE IF EXISTS "MATERIAL_INFO" when ifExists is true, otherwise DROP TABLE
      // "MATERIAL_INFO".
      builder.append(ifExistsClause);
        builder.append("\"MATERIAL_INFO");
        builder.append("\"");
        db.execSQL(builder.toString());
    }
    
    /**
     * greenDAO calls this after an insert, and the key returned is simply the materialId the
     * entity already held, so "a1" in gives "a1" out.
     */
    @Override
    protected String updateKeyAfterInsert(MaterialInfo entity, long rowId) {
    	return this.materialIdKey(entity, rowId);
    }
    
    /**
     * Parameters follow the CREATE TABLE order, with icon url at 7 and json at 8. clearBindings
     * makes every null field go in as NULL instead of keeping a value from the statement's
     * previous use.
     */
    protected final void bindEntityToStatement(SQLiteStatement stmt, MaterialInfo entity)
    {
    	stmt.clearBindings();
        String materialId = entity.getMaterialId();
        if (materialId != null) {
        	// A null materialId leaves parameter 1 as NULL, which the NOT NULL key column rejects.
        	stmt.bindString(1, materialId);
        }
        String name = entity.getName();
        if (name != null) {
        	stmt.bindString(2, name);
        }
        // resourceId and groupId are the only fields bound with bindLong; all the others are
        // strings.
        Long resourceId = entity.getResourceId();
        if (resourceId != null) {
        	stmt.bindLong(3, resourceId.longValue());
        }
        String materialPrice = entity.getMaterialPrice();
        if (materialPrice != null) {
        	stmt.bindString(4, materialPrice);
        }
        String materialType = entity.getMaterialType();
        if (materialType != null) {
        	stmt.bindString(5, materialType);
        }
        String permission = entity.getPermission();
        if (permission != null) {
        	stmt.bindString(6, permission);
        }
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
        	stmt.bindString(7, iconUrl);
        }
        String json = entity.getJson();
        if (json != null) {
        	stmt.bindString(8, json);
        }
        String labels = entity.getLabels();
        if (labels != null) {
        	stmt.bindString(9, labels);
        }
        Long groupId = entity.getGroupId();
        if (groupId != null) {
        	stmt.bindLong(10, groupId.longValue());
        }
        String groupName = entity.getGroupName();
        if (groupName != null) {
        	stmt.bindString(11, groupName);
        }
        String path = entity.getPath();
        if (path != null) {
        	stmt.bindString(12, path);
        }
    }
    
    /**
     * Mirrors bindEntityToStatement over greenDAO's Database abstraction, and the parameter
     * numbers must stay identical in both methods.
     */
    protected final void bindEntityToDatabaseStatement(DatabaseStatement stmt, MaterialInfo entity)
    {
    	stmt.clearBindings();
        String materialId = entity.getMaterialId();
        if (materialId != null) {
        	stmt.bindString(1, materialId);
        }
        String name = entity.getName();
        if (name != null) {
        	stmt.bindString(2, name);
        }
        Long resourceId = entity.getResourceId();
        if (resourceId != null) {
        	stmt.bindLong(3, resourceId.longValue());
        }
        String materialPrice = entity.getMaterialPrice();
        if (materialPrice != null) {
        	stmt.bindString(4, materialPrice);
        }
        String materialType = entity.getMaterialType();
        if (materialType != null) {
        	stmt.bindString(5, materialType);
        }
        String permission = entity.getPermission();
        if (permission != null) {
        	stmt.bindString(6, permission);
        }
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
        	stmt.bindString(7, iconUrl);
        }
        String json = entity.getJson();
        if (json != null) {
        	stmt.bindString(8, json);
        }
        String labels = entity.getLabels();
        if (labels != null) {
        	stmt.bindString(9, labels);
        }
        Long groupId = entity.getGroupId();
        if (groupId != null) {
        	stmt.bindLong(10, groupId.longValue());
        }
        String groupName = entity.getGroupName();
        if (groupName != null) {
        	stmt.bindString(11, groupName);
        }
        String path = entity.getPath();
        if (path != null) {
        	stmt.bindString(12, path);
        }
    }
    
    /**
     * Returns null for a null entity or for an entity without a materialId.
     */
    public String getKeyValue(MaterialInfo entity)
    {
        if (entity != null) {
            return entity.getMaterialId();
        }
        return null;
    }
    
    /**
     * Reads twelve consecutive columns from offset onward, so the same code works when the row is
     * part of a wider cursor. Each column is checked with isNull first so NULL becomes a Java
     * null. This includes the two Long columns, which getLong would otherwise read as 0.
     */
    @Override
    public MaterialInfo readEntity(Cursor cursor, int offset)
    {
        Long resourceId = null;
        Long groupId = null;
        String name = null;
        String materialPrice = null;
        String materialType = null;
        String permission = null;
        String iconUrl = null;
        String json = null;
        String labels = null;
        String groupName = null;
        int materialIdIndex = offset + 0;
        String materialId;
        if (cursor.isNull(materialIdIndex)) {
            materialId = null;
        } else {
            materialId = cursor.getString(materialIdIndex);
        }
        int nameIndex = offset + 1;
        if (cursor.isNull(nameIndex)) {
            name = null;
        } else {
            name = cursor.getString(nameIndex);
        }
        int resourceIdIndex = offset + 2;
        if (cursor.isNull(resourceIdIndex)) {
            resourceId = null;
        } else {
            resourceId = Long.valueOf(cursor.getLong(resourceIdIndex));
        }
        int materialPriceIndex = offset + 3;
        if (cursor.isNull(materialPriceIndex)) {
            materialPrice = null;
        } else {
            materialPrice = cursor.getString(materialPriceIndex);
        }
        int materialTypeIndex = offset + 4;
        if (cursor.isNull(materialTypeIndex)) {
            materialType = null;
        } else {
            materialType = cursor.getString(materialTypeIndex);
        }
        int permissionIndex = offset + 5;
        if (cursor.isNull(permissionIndex)) {
            permission = null;
        } else {
            permission = cursor.getString(permissionIndex);
        }
        int iconUrlIndex = offset + 6;
        if (cursor.isNull(iconUrlIndex)) {
            iconUrl = null;
        } else {
            iconUrl = cursor.getString(iconUrlIndex);
        }
        int jsonIndex = offset + 7;
        if (cursor.isNull(jsonIndex)) {
            json = null;
        } else {
            json = cursor.getString(jsonIndex);
        }
        int labelsIndex = offset + 8;
        if (cursor.isNull(labelsIndex)) {
            labels = null;
        } else {
            labels = cursor.getString(labelsIndex);
        }
        int groupIdIndex = offset + 9;
        if (cursor.isNull(groupIdIndex)) {
            groupId = null;
        } else {
            groupId = Long.valueOf(cursor.getLong(groupIdIndex));
        }
        int groupNameIndex = offset + 10;
        if (cursor.isNull(groupNameIndex)) {
            groupName = null;
        } else {
            groupName = cursor.getString(groupNameIndex);
        }
        int pathIndex = offset + 11;
        // path, the last column at offset + 11, is read inside the constructor call with the same
        // NULL check.
        return new MaterialInfo(materialId, name, resourceId, materialPrice, materialType, permission, iconUrl, json, labels, groupId, groupName, cursor.isNull(pathIndex) ? null : cursor.getString(pathIndex));
    }
    
    /**
     * Reads only the key column, as text; a NULL key column gives null.
     */
    @Override
    public String readKey(Cursor cursor, int offset)
    {
        int keyIndex = offset + 0;
        String key;
        if (cursor.isNull(keyIndex)) {
            key = null;
        } else {
            key = cursor.getString(keyIndex);
        }
        return key;
    }
    
    protected final String materialIdKey(MaterialInfo entity, long rowId)
    {
        // Returns the existing key without touching the entity; rowId is not used.
        return entity.getMaterialId();
  }

	/**
	 * greenDAO's insert and update code calls these bindValues overloads, and each one only
	 * delegates to its binder.
	 */
	@Override
	protected void bindValues(SQLiteStatement statement, MaterialInfo entity)
	{
		this.bindEntityToStatement(statement, entity);
	}

	@Override
	protected void bindValues(DatabaseStatement databaseStatement, MaterialInfo entity)
	{
		this.bindEntityToDatabaseStatement(databaseStatement, entity);
	}
	
	@Override
    public String getKey(MaterialInfo entity) {
		return this.getKeyValue(entity);
    }
	

	@Override
	protected void readEntity(Cursor cursor, MaterialInfo entity, int offset) {
		// Fills an existing entity from the row, the same columns readEntity(cursor, offset) reads.
		MaterialInfo row = readEntity(cursor, offset);
		entity.setMaterialId(row.getMaterialId());
		entity.setName(row.getName());
		entity.setResourceId(row.getResourceId());
		entity.setMaterialPrice(row.getMaterialPrice());
		entity.setMaterialType(row.getMaterialType());
		entity.setPermission(row.getPermission());
		entity.setIconUrl(row.getIconUrl());
		entity.setJson(row.getJson());
		entity.setLabels(row.getLabels());
		entity.setGroupId(row.getGroupId());
		entity.setGroupName(row.getGroupName());
		entity.setPath(row.getPath());
	}

	/**
	 * Returns true only when materialId is set. Since this table generates no key, false means the
	 * entity cannot be inserted as it stands.
	 */
	@Override
	protected boolean hasKey(MaterialInfo entity) {
		return entity.getMaterialId() != null;
	}

	/**
	 * Lets greenDAO refill a loaded entity in place through readEntity(cursor, entity, offset).
	 */
	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}

	/**
	 * Query column descriptors, each holding the ordinal, Java type, field name, primary-key flag
	 * and column name.
	 */
	public static class Properties
	{
		public static final Property MaterialId;
		public static final Property Name;
		public static final Property GroupId;
		public static final Property GroupName;
		public static final Property Json;
		public static final Property Labels;
		public static final Property Path;
		public static final Property Permission;
		public static final Property MaterialPrice;
		public static final Property MaterialType;
		public static final Property IconUrl;
		public static final Property ResourceId;

		public Properties() {
		}

		static {
			// Ordinals follow column position, not the declaration order above. MaterialId is the
			// only primary-key property and maps to _id at ordinal 0. GroupId here is an ordinary
			// column at ordinal 9, unlike the GroupId key of MaterialGroupDao.
			MaterialId = new Property(0, String.class, "materialId", true, "_id");
			Name = new Property(1, String.class, "name", false, "NAME");
			ResourceId = new Property(2, Long.class, "resourceId", false, "RESOURCE_ID");
			MaterialPrice = new Property(3, String.class, "materialPrice", false, "MATERIAL_PRICE");
			MaterialType = new Property(4, String.class, "materialType", false, "MATERIAL_TYPE");
			Permission = new Property(5, String.class, "permission", false, "PERMISSION");
			IconUrl = new Property(6, String.class, "iconUrl", false, "ICON_URL");
			Json = new Property(7, String.class, "json", false, "JSON");
			Labels = new Property(8, String.class, "labels", false, "LABELS");
			GroupId = new Property(9, Long.class, "groupId", false, "GROUP_ID");
			GroupName = new Property(10, String.class, "groupName", false, "GROUP_NAME");
			Path = new Property(11, String.class, "path", false, "PATH");
		}
	}


}
