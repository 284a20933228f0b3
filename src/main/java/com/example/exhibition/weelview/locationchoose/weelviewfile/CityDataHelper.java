/*
 * Builds and queries a SQLite table of regions. On first creation, onCreate reads a raw text
 * resource line by line, derives each row's parent code from the digits of its own code, and
 * inserts it. The getters then fetch the rows under a given parent code, ordered by code, through
 * one shared query. Callers open the database with openDataBase and pass it to each getter. One
 * helper is kept per application context.
 */
package com.example.exhibition.weelview.locationchoose.weelviewfile;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.exhibition.R;
import com.example.exhibition.weelview.locationchoose.model.CityModel;
import com.example.exhibition.weelview.locationchoose.model.DistrictModel;
import com.example.exhibition.weelview.locationchoose.model.ProvinceModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The region database of the area picker: one table of provinces, cities and districts, each
 * row under its parent's code (provinces under 0). It is built on first open from res/raw/regions.
 */
public class CityDataHelper extends SQLiteOpenHelper {
    private static CityDataHelper instance;
    private final Context context;

    private CityDataHelper(Context context) {
        super(context, "regions.db", null, 1);
        this.context = context;
    }

    public static synchronized CityDataHelper getInstance(Context context) {
        // Holding the application context, not the caller's, means the helper does not keep an
        // Activity alive.
        Context app = context.getApplicationContext();
        // If a different application context arrives, a new helper replaces the old one instead of
        // reusing one bound to a stale context.
        if (instance == null || instance.context != app) {
            instance = new CityDataHelper(app);
        }
        return instance;
    }

    public SQLiteDatabase openDataBase() {
        return getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when regions.db does not exist yet, so the raw data is read once per database
        // file.
        db.execSQL("CREATE TABLE region (code INTEGER PRIMARY KEY, parent_code INTEGER NOT NULL, name TEXT NOT NULL)");
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getResources().openRawResource(R.raw.regions), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Blank lines and lines starting with # are skipped.
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                // Splits at the first space only, so names with spaces stay whole. A line with no
                // space has no parts[1] and throws. A non-numeric code throws
                // NumberFormatException, which the IOException handler does not catch.
                String[] parts = line.split(" ", 2);
                int code = Integer.parseInt(parts[0]);
                ContentValues values = new ContentValues();
                values.put("code", code);
                // A code ending in 0000 is top level (parent 0). One ending in 00 hangs under its
                // 0000 code. Any other code hangs under its 00 code. For example, 230412 gives
                // 230400, 230400 gives 230000, and 230000 gives 0.
                values.put("parent_code", code % 10000 == 0 ? 0 : code % 100 == 0 ? code / 10000 * 10000 : code / 100 * 100);
                values.put("name", parts[1]);
                // A duplicate code breaks the primary key. insertOrThrow then throws, so creation
                // fails instead of skipping the row.
                db.insertOrThrow("region", null, values);
            }
        } catch (IOException e) {
            // onCreate cannot throw IOException, so the read failure is rethrown unchecked from
            // the open that triggered it.
            throw new IllegalStateException("region data unreadable", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The top level is the rows whose parent code is 0.
     */
    public List<ProvinceModel> getProvice(SQLiteDatabase db) {
        List<ProvinceModel> list = new ArrayList<>();
        try (Cursor cursor = query(db, "0")) {
            while (cursor.moveToNext()) {
                list.add(new ProvinceModel(cursor.getInt(0), cursor.getString(1)));
            }
        }
        return list;
    }

    /**
     * code is the parent's code as decimal text, such as String.valueOf(province.getCityID()). A
     * code with no children gives an empty list.
     */
    public List<CityModel> getCityByParentId(SQLiteDatabase db, String code) {
        List<CityModel> list = new ArrayList<>();
        try (Cursor cursor = query(db, code)) {
            while (cursor.moveToNext()) {
                list.add(new CityModel(cursor.getInt(0), cursor.getString(1)));
            }
        }
        return list;
    }

    /**
     * Only the names are kept. District codes are dropped, so the result cannot be used to look
     * further down.
     */
    public List<DistrictModel> getDistrictById(SQLiteDatabase db, String code) {
        List<DistrictModel> list = new ArrayList<>();
        try (Cursor cursor = query(db, code)) {
            while (cursor.moveToNext()) {
                list.add(new DistrictModel(cursor.getString(1)));
            }
        }
        return list;
    }

    /**
     * Column 0 is code and column 1 is name, the indexes the getters read. ORDER BY code keeps the
     * wheel order the same on every query.
     */
    private Cursor query(SQLiteDatabase db, String parentCode) {
        return db.rawQuery("SELECT code, name FROM region WHERE parent_code = ? ORDER BY code", new String[]{parentCode});
    }
}
