/*
 * Only sets the activity_user_agreement layout; back navigation is the default activity behaviour.
 */
package health.timetable.ui.user;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import health.timetable.R;

/**
 * 显示用户协议与隐私政策；返回键回到欢迎页
 */
public class UserAgreementActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
    }
}
