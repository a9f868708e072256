/*
 * Keeps recent pairings in an SQLite table with one row per address, since bd is the primary key.
 * Writers stamp each row with the local time, and getList reads rows back newest first. The table
 * is created as recentPairingListDB but queried as RecentPairingListDB; SQLite table names ignore
 * case, so both refer to the same table.
 */
package com.cyteno.neo.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class SenaRecentPairingListDBHelper extends SQLiteOpenHelper {

    public SenaRecentPairingListDBHelper(Context context) {
        super(context, "RecentPairingListDB", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE recentPairingListDB (bd text PRIMARY KEY, name text, date text, num text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops every stored row and recreates the empty table.
        db.execSQL("DROP TABLE IF EXISTS recentPairingListDB");
        onCreate(db);
    }

    /**
     * Empty devices are skipped. Any exception is caught and dropped, so callers get no sign of
     * failure.
     */
    public void insertData(SenaNeoBluetoothDevice device, int num) {
        try {
            SenaNeoData data = SenaNeoData.getData();
            //빈 기기 주소이면 저장하지 않음
            if (device.isEmpty()) return;

            //데이터 삽입
            SQLiteDatabase db = getWritableDatabase();
            // INSERT OR IGNORE followed by UPDATE acts as an upsert: a new address gets a row, and
            // an existing one keeps its row with name, date and num refreshed. num is stored as
            // text, so ordering on it is textual: "10" sorts before "9".
            db.execSQL("INSERT OR IGNORE INTO RecentPairingListDB (bd, name, date, num) VALUES (?, ?, datetime('now', 'localtime'), ?)",
                    new Object[]{device.deviceBDAddress, data.getBluetoothDeviceName(device), String.valueOf(num)});
            db.execSQL("UPDATE RecentPairingListDB SET name = ?, date = datetime('now', 'localtime'), num = ? WHERE bd = ?",
                    new Object[]{data.getBluetoothDeviceName(device), String.valueOf(num), device.deviceBDAddress});
        } catch (Exception e) {
        }
    }

    public void deleteData(String bd) {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("DELETE FROM RecentPairingListDB WHERE bd = ?", new Object[]{bd});
        getList();
    }

    public void insertTestData() {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("INSERT OR IGNORE INTO RecentPairingListDB (bd, name, date, num) VALUES ('000195001122', 'Test', '2007-01-01 10:00:00', '0')");
        db.execSQL("UPDATE RecentPairingListDB SET name = 'Test', date = '2007-01-01 10:00:00', num = '0' WHERE bd = '000195001122'");
    }

    public void updateName(SenaNeoBluetoothDevice device) {
        try {
            if (device.isEmpty()) return;
            SQLiteDatabase db = getWritableDatabase();
            db.execSQL("UPDATE RecentPairingListDB SET name = ? WHERE bd = ?",
                    new Object[]{device.deviceName, device.deviceBDAddress});
        } catch (Exception e) {
        }

    }

    public String getDeviceName(SenaNeoBluetoothDevice device) {
        SQLiteDatabase db = getWritableDatabase();
        //RawQueyr 문으로 Cursor 객체 만들기
        Cursor cursor = db.rawQuery("SELECT name FROM RecentPairingListDB WHERE bd=?",
                new String[]{String.valueOf(device.deviceBDAddress)});

        // Returns the first matching name, which can be null if the column is null. With no row,
        // it falls back to the last four characters of the address.
        while (cursor.moveToNext()) {
            String deviceName = cursor.getString(0);
            cursor.close();
            return deviceName;
        }
        cursor.close();
        return device.getLast4DigitsFromBDAddress();
    }


    //날짜 최신 순으로 불러오기
    public ArrayList<SenaRecentPairingList> getList() {
        // Timestamps from datetime() are "YYYY-MM-DD HH:MM:SS" text, which sorts chronologically,
        // and ties fall back to num as text. Only bd, name and the formatted date are read back;
        // the raw date and num columns are selected but not used.
        ArrayList<SenaRecentPairingList> recentList = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        //RawQueyr 문으로 Cursor 객체 만들기
        Cursor cursor = db.rawQuery("SELECT bd, name, strftime('%Y/%m/%d', date), date, num FROM RecentPairingListDB ORDER BY date DESC, num ASC", null);
        while (cursor.moveToNext()) {
            SenaRecentPairingList temp;
            temp = new SenaRecentPairingList();
            temp.setDeviceBDAddress(cursor.getString(0));
            temp.deviceName = cursor.getString(1);
            temp.date = cursor.getString(2);
            recentList.add(temp);
        }
        cursor.close();

        return recentList;
    }

}
