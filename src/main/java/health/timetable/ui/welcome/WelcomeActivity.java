/*
 * Shows a one-page welcome screen where the user accepts or declines the agreement before entering
 * the app. onCreate inflates the guide page, sets it as the only page of the ViewPager and wires
 * its three controls. Accepting stores true under "yinsi" and opens MainActivity. Declining stores
 * false and closes this screen. The third control opens UserAgreementActivity on top of this one.
 */
package health.timetable.ui.welcome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import health.timetable.MainActivity;
import health.timetable.R;
import health.timetable.core.SPUtils;
import health.timetable.ui.user.UserAgreementActivity;

import java.util.ArrayList;

public class WelcomeActivity extends Activity implements ViewPager.OnPageChangeListener{
	private ViewPager viewPager;
	private ArrayList<View> views;
	private View view4;
	private ViewPagerAdapter vpAdapter;
	private Button startBt;
	private TextView showBt,endBt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		// initView must run first, because initData attaches listeners to the controls it looks up
		// and those fields would still be null.
		initView();
		initData();
	}

	// 初始化页面
	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(this);
		view4 = inflater.inflate(R.layout.guide_view04, null);
		viewPager = (ViewPager) findViewById(R.id.viewpager_welcome);
		// The controls live in the inflated guide page, not in the welcome layout, so they are
		// looked up on view4 rather than with the activity's findViewById.
		startBt = (Button) view4.findViewById(R.id.startBtn);
        showBt = (TextView)view4.findViewById(R.id.textShow);
		endBt = (TextView) view4.findViewById(R.id.textend);
	}

	// 初始化数据
	private void initData() {
		views = new ArrayList<View>();
		views.add(view4);// 添加引导页面
		vpAdapter = new ViewPagerAdapter(views);
		viewPager.setAdapter(vpAdapter);// 设置数据
		startBt.setOnClickListener(new View.OnClickListener() {		//按钮点击事件监听，下面相同，不再注释
			
			@Override
			public void onClick(View v) {
				startbutton();
				
			}
		});
		endBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				endbutton();

			}
		});
		showBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showyinsi();
			}
		});
	}


	private void startbutton() {
		SPUtils spUtils = new SPUtils();
		spUtils.put(this, "yinsi",true);		//写入有没有同意隐私协议
		Intent intent = new Intent();
		intent.setClass(WelcomeActivity.this, MainActivity.class);
		startActivity(intent);
		// Finishing removes the welcome screen, so pressing Back from MainActivity does not return
		// here.
		finish();
	}

	private void endbutton(){
		SPUtils spUtils = new SPUtils();
		spUtils.put(this,"yinsi",false);
		finish();

		// Called right after finish so the closing screen fades out instead of using the default
		// exit animation.
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	/**
	 * 显示隐私协议。点击之后转入其他界面显示。
	 */
	private void showyinsi(){
		Intent intent = new Intent();
		intent.setClass(WelcomeActivity.this, UserAgreementActivity.class);
		// This screen is not finished, so after reading the agreement the user comes back here to
		// make a choice.
		startActivity(intent);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}


	@Override
	public void onPageSelected(int arg0) {
	}

}
