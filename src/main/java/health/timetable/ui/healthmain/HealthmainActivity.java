/*
 * Activity that only inflates activity_healthmain as its content view, so its behaviour comes from
 * the views in that layout.
 */
package health.timetable.ui.healthmain;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import health.timetable.R;

public class HealthmainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_healthmain);
    }
}
