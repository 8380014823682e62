/*
 * Shows the alarm passed in the intent.extra.alarm extra and ends the ringing when the user
 * dismisses it.
 */
package health.timetable.ui.alarms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import health.timetable.R;

/**
 * 闹铃窗口：显示任务标题和时间，“关闭”停止响铃并关闭窗口
 */
public class AlarmAlert extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_alert);
        Alarm alarm = getIntent().getParcelableExtra("intent.extra.alarm");
        // Without the extra the window still opens with the layout's own texts, and dismissing
        // still works.
        if (alarm != null) {
            ((TextView) findViewById(R.id.alarm_label)).setText(alarm.getLabelOrDefault(this));
            ((TextView) findViewById(R.id.alarm_time)).setText(String.format("%02d:%02d", alarm.hour, alarm.minutes));
        }
        findViewById(R.id.alarm_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping AlarmKlaxon by its class ends the sound and vibration through its
                // onDestroy.
                stopService(new Intent(AlarmAlert.this, AlarmKlaxon.class));
                finish();
            }
        });
    }
}
