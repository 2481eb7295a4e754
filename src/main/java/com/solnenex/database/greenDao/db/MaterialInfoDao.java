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


/**
 * Maps MaterialInfo to MATERIAL_INFO. Its key is text, so the key handling differs from the
 * integer-keyed DAOs, and its column order differs from MATERIAL_GROUP.
 */
public class MaterialInfoDao
	extends AbstractDao<MaterialInfo, String>
{
	public static final String TABLENAME = "MATERIAL_INFO";
	
	public MaterialInfoDao(DaoConfig paramDaoConfig, DaoSession paramDaoSession) {
	    super(paramDaoConfig, paramDaoSession);
	}
	
    public static void createTable(Database paramDatabase, boolean paramBoolean)
    {
        StringBuilder localStringBuilder = new StringBuilder();
        String str = "CREATE TABLE " + (paramBoolean ? "IF NOT EXISTS " : "");
        // _id is TEXT PRIMARY KEY NOT NULL, so it is not the rowid and is never generated.
        // materialId must be set before insert. ICON_URL precedes JSON here, the reverse of
        // MATERIAL_GROUP.
        localStringBuilder.append(str + "\"MATERIAL_INFO" + "\" (" + "\"_id\" TEXT PRIMARY KEY NOT NULL ," + "\"NAME\" TEXT," + "\"RESOURCE_ID\" INTEGER," + "\"MATERIAL_PRICE\" TEXT," + "\"MATERIAL_TYPE\" TEXT," + "\"PERMISSION\" TEXT," + "\"ICON_URL\" TEXT," + "\"JSON\" TEXT," + "\"LABELS\" TEXT," + "\"GROUP_ID\" INTEGER," + "\"GROUP_NAME\" TEXT," + "\"PATH\" TEXT);");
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
        localStringBuilder.append("\"MATERIAL_INFO");
        localStringBuilder.append("\"");
        paramDatabase.execSQL(localStringBuilder.toString());
    }
    
    @Override
    protected String updateKeyAfterInsert(MaterialInfo entity, long rowId) {
    	// The rowId is ignored; the key stays the materialId the entity already carries.
    	return this.materialIdKey(entity, rowId);
    }
    
    protected final void bindEntityToStatement(SQLiteStatement paramSQLiteStatement, MaterialInfo paramMaterialInfo)
    {
    	// Cleared first so that a skipped null field binds as NULL instead of keeping a value from
    	// an earlier entity on a reused statement.
    	paramSQLiteStatement.clearBindings();
        String str1 = paramMaterialInfo.getMaterialId();
        if (str1 != null) {
        	// A null materialId leaves index 1 unbound, which is NULL, and the NOT NULL primary
        	// key rejects that on insert.
        	paramSQLiteStatement.bindString(1, str1);
        }
        String str2 = paramMaterialInfo.getName();
        if (str2 != null) {
        	paramSQLiteStatement.bindString(2, str2);
        }
        Long localLong1 = paramMaterialInfo.getResourceId();
        if (localLong1 != null) {
        	paramSQLiteStatement.bindLong(3, localLong1.longValue());
        }
        String str3 = paramMaterialInfo.getMaterialPrice();
        if (str3 != null) {
        	paramSQLiteStatement.bindString(4, str3);
        }
        String str4 = paramMaterialInfo.getMaterialType();
        if (str4 != null) {
        	paramSQLiteStatement.bindString(5, str4);
        }
        String str5 = paramMaterialInfo.getPermission();
        if (str5 != null) {
        	paramSQLiteStatement.bindString(6, str5);
        }
        String str6 = paramMaterialInfo.getIconUrl();
        if (str6 != null) {
        	// In this table index 7 is ICON_URL and index 8 is JSON. Copying MaterialGroupDao's
        	// order would swap these two fields.
        	paramSQLiteStatement.bindString(7, str6);
        }
        String str7 = paramMaterialInfo.getJson();
        if (str7 != null) {
        	paramSQLiteStatement.bindString(8, str7);
        }
        String str8 = paramMaterialInfo.getLabels();
        if (str8 != null) {
        	paramSQLiteStatement.bindString(9, str8);
        }
        Long localLong2 = paramMaterialInfo.getGroupId();
        if (localLong2 != null) {
        	// GROUP_ID is an INTEGER column bound as a long; when it is null, index 10 stays NULL.
        	paramSQLiteStatement.bindLong(10, localLong2.longValue());
        }
        String str9 = paramMaterialInfo.getGroupName();
        if (str9 != null) {
        	paramSQLiteStatement.bindString(11, str9);
        }
        String str10 = paramMaterialInfo.getPath();
        if (str10 != null) {
        	paramSQLiteStatement.bindString(12, str10);
        }
    }
    
    protected final void bindEntityToDatabaseStatement(DatabaseStatement paramDatabaseStatement, MaterialInfo paramMaterialInfo)
    {
    	// Must bind the same columns at the same indexes as bindEntityToStatement; the two differ
    	// only in statement type.
    	paramDatabaseStatement.clearBindings();
        String str1 = paramMaterialInfo.getMaterialId();
        if (str1 != null) {
        	paramDatabaseStatement.bindString(1, str1);
        }
        String str2 = paramMaterialInfo.getName();
        if (str2 != null) {
        	paramDatabaseStatement.bindString(2, str2);
        }
        Long localLong1 = paramMaterialInfo.getResourceId();
        if (localLong1 != null) {
        	paramDatabaseStatement.bindLong(3, localLong1.longValue());
        }
        String str3 = paramMaterialInfo.getMaterialPrice();
        if (str3 != null) {
        	paramDatabaseStatement.bindString(4, str3);
        }
        String str4 = paramMaterialInfo.getMaterialType();
        if (str4 != null) {
        	paramDatabaseStatement.bindString(5, str4);
        }
        String str5 = paramMaterialInfo.getPermission();
        if (str5 != null) {
        	paramDatabaseStatement.bindString(6, str5);
        }
        String str6 = paramMaterialInfo.getIconUrl();
        if (str6 != null) {
        	paramDatabaseStatement.bindString(7, str6);
        }
        String str7 = paramMaterialInfo.getJson();
        if (str7 != null) {
        	paramDatabaseStatement.bindString(8, str7);
        }
        String str8 = paramMaterialInfo.getLabels();
        if (str8 != null) {
        	paramDatabaseStatement.bindString(9, str8);
        }
        Long localLong2 = paramMaterialInfo.getGroupId();
        if (localLong2 != null) {
        	paramDatabaseStatement.bindLong(10, localLong2.longValue());
        }
        String str9 = paramMaterialInfo.getGroupName();
        if (str9 != null) {
        	paramDatabaseStatement.bindString(11, str9);
        }
        String str10 = paramMaterialInfo.getPath();
        if (str10 != null) {
        	paramDatabaseStatement.bindString(12, str10);
        }
    }
    
    public String getKeyValue(MaterialInfo paramMaterialInfo)
    {
        // A null entity yields a null key rather than throwing.
        if (paramMaterialInfo != null) {
            return paramMaterialInfo.getMaterialId();
        }
        return null;
    }
    
    @Override
    public MaterialInfo readEntity(Cursor paramCursor, int offset)
    {
        Long localLong1 = null;
        Long localLong2 = null;
        String str1 = null;
        String str2 = null;
        String str3 = null;
        String str4 = null;
        String str5 = null;
        String str6 = null;
        String str7 = null;
        String str8 = null;
        // offset is where this entity's columns start in the row. With offset 0, _id is column 0
        // and PATH is column 11.
        int i = offset + 0;
        String str9;
        if (paramCursor.isNull(i)) {
            str9 = null;
        } else {
            str9 = paramCursor.getString(i);
        }
        int j = offset + 1;
        if (paramCursor.isNull(j)) {
            str1 = null;
        } else {
            str1 = paramCursor.getString(j);
        }
        int i3 = offset + 2;
        if (paramCursor.isNull(i3)) {
            localLong1 = null;
        } else {
            localLong1 = Long.valueOf(paramCursor.getLong(i3));
        }
        int i4 = offset + 3;
        if (paramCursor.isNull(i4)) {
            str2 = null;
        } else {
            str2 = paramCursor.getString(i4);
        }
        int i5 = offset + 4;
        if (paramCursor.isNull(i5)) {
            str3 = null;
        } else {
            str3 = paramCursor.getString(i5);
        }
        int i6 = offset + 5;
        if (paramCursor.isNull(i6)) {
            str4 = null;
        } else {
            str4 = paramCursor.getString(i6);
        }
        int i7 = offset + 6;
        if (paramCursor.isNull(i7)) {
            str5 = null;
        } else {
            str5 = paramCursor.getString(i7);
        }
        int i8 = offset + 7;
        if (paramCursor.isNull(i8)) {
            str6 = null;
        } else {
            str6 = paramCursor.getString(i8);
        }
        int i9 = offset + 8;
        if (paramCursor.isNull(i9)) {
            str7 = null;
        } else {
            str7 = paramCursor.getString(i9);
        }
        int i10 = offset + 9;
        if (paramCursor.isNull(i10)) {
            localLong2 = null;
        } else {
            localLong2 = Long.valueOf(paramCursor.getLong(i10));
        }
        int i11 = offset + 10;
        if (paramCursor.isNull(i11)) {
            str8 = null;
        } else {
            str8 = paramCursor.getString(i11);
        }
        int i12 = offset + 11;
        // Argument order matches the columns: the id first, then name, resourceId and so on, with
        // PATH last at offset + 11, read inline.
        return new MaterialInfo(str9, str1, localLong1, str2, str3, str4, str5, str6, str7, localLong2, str8, paramCursor.isNull(i12) ? null : paramCursor.getString(i12));
    }
    
    @Override
    public String readKey(Cursor paramCursor, int paramInt)
    {
        int i = paramInt + 0;
        String str;
        // The key is read as a string, matching the TEXT _id column.
        if (paramCursor.isNull(i)) {
            str = null;
        } else {
            str = paramCursor.getString(i);
        }
        return str;
    }
    
    protected final String materialIdKey(MaterialInfo paramMaterialInfo, long paramLong)
    {
        // Returns the existing key without touching the entity; paramLong is not used.
        return paramMaterialInfo.getMaterialId();
  }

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
    public String getKey(MaterialInfo paramT) {
		return this.getKeyValue(paramT);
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

	@Override
	protected boolean hasKey(MaterialInfo entity) {
		return entity.getMaterialId() != null;
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}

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
			// Ordinals must equal column positions in createTable. Here IconUrl is 6 and Json is
			// 7, unlike MaterialGroupDao.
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
