/*
 * Stores and reads the app's data in a local SQLite database of four tables: DataTable holds
 * logged rows with an autoincrement serial number S_No, Value holds statistics columns, Title
 * holds a title string and CTime holds capture settings. Each method opens the database through
 * SQLiteOpenHelper when it is called. clearData empties the log and restarts its numbering,
 * saveStatistics overwrites Value, and the two getters read Title and CTime.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        // Schema version 1; raising it makes onUpgrade drop and recreate all four tables, so every
        // stored row is lost.
        super(context, "WDataLoader.db", null, 1);
    }

    public static String getCurrentDate() {
        // Day/month/four-digit-year text built from the device clock using the default locale.
        SimpleDateFormat dt = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        return dt.format(new Date());
    }

    public boolean clearData() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deleting the rows alone leaves the AUTOINCREMENT counter in SQLITE_SEQUENCE, so the next
        // S_No would continue from the old maximum; the statement below clears that counter so
        // numbering restarts at 1.
        long deleted = db.delete("DataTable", null, null);

        //reset serial_no_value
        db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'DataTable'");

        return deleted != -1;
    }

    public boolean saveStatistics(float max, float min, float totalSum, float totalNum, float lowerLimit, float upperLimit) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put("Max", max);
        cv.put("Min", min);
        cv.put("Total_Sum", totalSum);
        cv.put("Total_Num", totalNum);
        cv.put("Lower_Limit", lowerLimit);
        cv.put("Upper_Limit", upperLimit);

        // A null where-clause updates every existing row of Value and inserts none, so the
        // statistics are stored only if Value already holds a row.
        long updated = db.update("Value", cv, null, null);

        return updated != -1;
    }

    public ArrayList<String> getCaptureTimes() {
        ArrayList<String> captureTimes = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("Select * from CTime", null, null);
        if (cursor != null) {
            // Each CTime row adds two entries in order, Capture_Time then C_Unit, so the list is
            // twice the row count and callers read it in pairs by index.
            while (cursor.moveToNext()) {
                captureTimes.add(cursor.getString(0));
                captureTimes.add(cursor.getString(1));
            }
        }

        cursor.close();
        return captureTimes;
    }

    public String getTitle() {
        String title = null;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("Select * from Title", null, null);
        if (cursor != null) {
            // The loop overwrites title on each row, so the last Title row is returned, and null
            // when the table is empty.
            while (cursor.moveToNext()) {
                title = cursor.getString(0);
            }
        }

        cursor.close();

        return title;
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table DataTable( S_No INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,Data Text,D_Date TEXT,D_Time TEXT)");
        db.execSQL("create table Value( Max TEXT,Min TEXT,Total_Sum TEXT,Total_Num TEXT,Lower_Limit TEXT,Upper_Limit)");
        db.execSQL("Create table Title(Title_Name TEXT)");
        // Capture_Time and C_Unit start at 0 when a row is inserted without them.
        db.execSQL("Create table CTime(Capture_Time Integer Default 0,C_Unit Integer default 0 )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change discards readings, statistics, title and capture settings before
        // onCreate rebuilds the empty tables.
        db.execSQL("DROP TABLE IF EXISTS DataTable");
        db.execSQL("DROP TABLE IF EXISTS Value");
        db.execSQL("DROP TABLE IF EXISTS Title");
        db.execSQL("DROP TABLE IF EXISTS CTime");
        onCreate(db);

    }

}
