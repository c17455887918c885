/*
 * Stores one row per flight in flight.db and reads the rows back as FlightBean objects. Each call
 * gets the database through SQLiteOpenHelper, which creates the table on first use. Callers close
 * the helper when they are done.
 */
package melratro.vison.com.ceshi.mode;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the flight records in the SQLite table "flight".
 */
public class FlightDao extends SQLiteOpenHelper {

    private static final String TABLE = "flight";

    public FlightDao(Context context) {
        super(context, "flight.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The autoincrement id breaks ties between flights with the same start time, so the newest
        // insert comes first in getFlights.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, date INTEGER,"
                + " distance REAL, altitude REAL, speed REAL)");
    }

    /**
     * The constructor fixes the version at 1, so this is never called with older data.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void save(FlightBean bean) {
        ContentValues values = new ContentValues();
        values.put("date", bean.getDate());
        values.put("distance", bean.getDistance());
        values.put("altitude", bean.getAltitude());
        values.put("speed", bean.getSpeed());
        getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * All saved flights, newest first.
     */
    public List<FlightBean> getFlights() {
        List<FlightBean> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"date", "distance", "altitude", "speed"},
                null, null, null, null, "date DESC, id DESC");
        while (cursor.moveToNext()) {
            FlightBean bean = new FlightBean();
            bean.setDate(cursor.getLong(0));
            bean.setDistance(cursor.getFloat(1));
            bean.setAltitude(cursor.getFloat(2));
            bean.setSpeed(cursor.getFloat(3));
            list.add(bean);
        }
        cursor.close();
        return list;
    }
}
