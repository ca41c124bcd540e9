/*
 * Opens the app's SQLite database through OrmLite, using the installed package's versionCode as
 * the schema version, so installing a build with a higher versionCode makes SQLiteOpenHelper call
 * onUpgrade. onCreate builds four tables, while onUpgrade only deletes rows and never changes
 * table structure. The four getters each create one RuntimeExceptionDao on first use and cache it
 * in a field, so callers get DAOs that do not throw checked SQL exceptions.
 */
package com.garradex.model;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.garradex.R;
import com.garradex.model.pojo.Cache;
import com.garradex.model.pojo.Global_Settings;
import com.garradex.model.pojo.LocationPojo;
import com.garradex.model.pojo.ProfilePojo;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Static, so every new helper overwrites it with the same versionCode it hands to the
     * superclass.
     */
    private static int DATABASE_VERSION;

    private static final String DATABASE_NAME = "database.db";

    /**
     * Each DAO field stays null until its getter first runs; later calls return the same instance.
     */
    private RuntimeExceptionDao<Global_Settings, Integer> globalDao;

    private RuntimeExceptionDao<Cache, Integer> cacheDao;

    private RuntimeExceptionDao<ProfilePojo, Long> profileDao;

    private RuntimeExceptionDao<LocationPojo, Integer> locationDao;



    /**
     * Throws NameNotFoundException if the package lookup fails. The version is looked up twice
     * because the super call must be the constructor's first statement and cannot reuse a local.
     */
    public DatabaseHelper(Context c) throws PackageManager.NameNotFoundException {
        super(c, DATABASE_NAME, null, c.getPackageManager().getPackageInfo(
                c.getPackageName(), 0).versionCode, R.raw.ormlite_config);
        DatabaseHelper.DATABASE_VERSION = c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionCode;
    }

    @Override
    public void onCreate(SQLiteDatabase sqliteDatabase,
            ConnectionSource connectionSource) {
        // All four tables share one try block, so a failure on one table skips the tables after
        // it.
        try {
            Log.e("wannago", "------------------ DatabaseHelper - onCreate");
            TableUtils.createTable(connectionSource, Global_Settings.class);
            TableUtils.createTable(connectionSource, Cache.class);
            TableUtils.createTable(connectionSource, ProfilePojo.class);
            TableUtils.createTable(connectionSource, LocationPojo.class);
        } catch (SQLException e) {
            // Errors are logged, not rethrown, so onCreate returns normally even when some tables
            // were not created.
            Log.e(DatabaseHelper.class.getName(),
                    "Unable to create datbases", e);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqliteDatabase,
            ConnectionSource connectionSource, int oldVer, int newVer) {
        try {
            Log.e("wannago", "------------------ DatabaseHelper - onUpgrade");
            // LocationPojo rows are wiped only when the new version is exactly 2; for example, an
            // upgrade from 1 to 3 keeps them.
            if( newVer == 2 )
                TableUtils.clearTable(connectionSource, LocationPojo.class);
            
            // Cache rows are cleared on every upgrade whatever the version numbers, so cached
            // responses written before an app update are dropped.
            TableUtils.clearTable(connectionSource, Cache.class);

        } catch (SQLException e) {
            Log.e(DatabaseHelper.class.getName(),
                    "Unable to upgrade database from version " + oldVer
                            + " to new " + newVer, e);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Created on the first call and cached in globalDao; the other three getters follow the same
     * pattern for their own tables.
     */
    public RuntimeExceptionDao<Global_Settings, Integer> getGlobalDao() {
        if (null == globalDao) {
            globalDao = getRuntimeExceptionDao(Global_Settings.class);
        }
        return globalDao;
    }

    public RuntimeExceptionDao<Cache, Integer> getCacheDao() {
        if (null == cacheDao) {
            cacheDao = getRuntimeExceptionDao(Cache.class);
        }
        return cacheDao;
    }
    
    public RuntimeExceptionDao<ProfilePojo, Long> getProfileDao() {
    	if( null == profileDao )
    		profileDao = getRuntimeExceptionDao(ProfilePojo.class);
    	return profileDao;
    }
    
    public RuntimeExceptionDao<LocationPojo, Integer> getLocationDao() {
    	if( null == locationDao )
    		locationDao = getRuntimeExceptionDao(LocationPojo.class);
    	return locationDao;
    }


}
