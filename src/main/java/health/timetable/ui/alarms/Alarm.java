/*
 * Carries one alarm's data between components as a Parcelable; the fields are written and read
 * back in one fixed order.
 */
package health.timetable.ui.alarms;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import health.timetable.R;

/**
 * 一次闹铃：由 HealthAiReceiver 按任务生成，经 AlarmReceiver 交给 AlarmKlaxon 和闹铃窗口
 */
public class Alarm implements Parcelable {

    /**
     * Android looks up this static field by name to rebuild an Alarm from a Parcel.
     */
    public static final Creator<Alarm> CREATOR = new Creator<Alarm>() {
        @Override
        public Alarm createFromParcel(Parcel p) {
            return new Alarm(p);
        }

        @Override
        public Alarm[] newArray(int size) {
            return new Alarm[size];
        }
    };

    public int id;
    public int taskid;
    public String label;
    public int hour;
    public int minutes;
    public long time;

    public Alarm() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; changing one method without the other
     * shifts every later field.
     */
    private Alarm(Parcel p) {
        id = p.readInt();
        taskid = p.readInt();
        label = p.readString();
        hour = p.readInt();
        minutes = p.readInt();
        time = p.readLong();
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        p.writeInt(id);
        p.writeInt(taskid);
        p.writeString(label);
        p.writeInt(hour);
        p.writeInt(minutes);
        p.writeLong(time);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 没有标签时用默认的“闹钟”
     */
    public String getLabelOrDefault(Context context) {
        // TextUtils.isEmpty treats a null label and an empty one alike as missing.
        if (TextUtils.isEmpty(label)) {
            return context.getString(R.string.default_label);
        }
        return label;
    }
}
