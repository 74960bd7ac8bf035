package com.autonavi.minimap.route.car.alarm;

import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A local alarm of a traffic reminder: a time of day, the week days it repeats on, and the next
 * time it goes off. Rows live in the alarm provider under Columns.CONTENT_URI.
 */
public final class Alarm implements Parcelable {

    public static final Creator<Alarm> CREATOR = new Creator<Alarm>() {
        @Override
        public Alarm createFromParcel(Parcel in) {
            Alarm alarm = new Alarm();
            alarm.id = in.readInt();
            alarm.enabled = in.readInt() == 1;
            alarm.hour = in.readInt();
            alarm.minutes = in.readInt();
            alarm.daysOfWeek = new DaysOfWeek(in.readInt());
            alarm.time = in.readLong();
            alarm.vibrate = in.readInt() == 1;
            alarm.message = in.readString();
            return alarm;
        }

        @Override
        public Alarm[] newArray(int size) {
            return new Alarm[size];
        }
    };

    public int id;
    public boolean enabled;
    public int hour;
    public int minutes;
    public DaysOfWeek daysOfWeek = new DaysOfWeek(0);
    /** When it goes off next, in milliseconds; 0 for a repeating alarm. */
    public long time;
    public boolean vibrate;
    public String message;

    public Alarm() {
    }

    /** Reads the row the cursor stands on, of the columns Columns.queryColumns lists. */
    public Alarm(Cursor cursor) {
        id = cursor.getInt(0);
        hour = cursor.getInt(1);
        minutes = cursor.getInt(2);
        daysOfWeek = new DaysOfWeek(cursor.getInt(3));
        time = cursor.getLong(4);
        enabled = cursor.getInt(5) == 1;
        vibrate = cursor.getInt(6) == 1;
        message = cursor.getString(7);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(id);
        out.writeInt(enabled ? 1 : 0);
        out.writeInt(hour);
        out.writeInt(minutes);
        out.writeInt(daysOfWeek.bits);
        out.writeLong(time);
        out.writeInt(vibrate ? 1 : 0);
        out.writeString(message);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Alarm && ((Alarm) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    /** The alarm table. */
    public static final class Columns {
        public static final Uri CONTENT_URI = Uri.parse("content://com.autonavi.minimap.alarm/alarm");
        public static final String[] queryColumns = {"_id", "hour", "minutes", "daysofweek", "alarmtime", "enabled",
                "vibrate", "message"};
    }

    /** The week days an alarm repeats on: bit 0 Monday to bit 6 Sunday. */
    public static class DaysOfWeek {
        public int bits;

        public DaysOfWeek(int bits) {
            this.bits = bits;
        }

        public boolean isRepeatSet() {
            return bits != 0;
        }
    }
}
