/*
 * Lets the user edit a task whose fields arrive as intent extras keyed by HomeSQLiteOpenHelper
 * column names, and sends the edited task out as a broadcast instead of storing it itself.
 * onCreate parses the start and end date and time strings into integer fields, then builds the
 * views, popups and listeners. The spinner, the picker popup and the checkboxes write their
 * results into those fields, and saveAllData reads them all when OK is pressed. Reminder mode and
 * weekdays are kept as bit masks in static fields, which the checkbox listeners rebuild on every
 * change. One date/time popup serves both the start and the end button, and whichever button opens
 * it rebinds its OK button so the picked value lands in that button's fields.
 */
package health.timetable.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.Toast;

import health.timetable.R;
import health.timetable.core.HealthTimeCenter;
import health.timetable.core.HomeSQLiteOpenHelper;
import health.timetable.core.MyConstant;
import health.timetable.core.MyLog;
import health.timetable.core.Task;

import java.util.ArrayList;

/**
 * 编辑任务Activity
 */
public class editTaskActivity extends Activity {
	/**
	 * Log tag passed to MyLog in initPopupWindow_week.
	 */
	public static final String TAG = "editTaskActivity";
	
	String TaskEditName=null;
	/**
	 * Task row id from the intent; it is 0 when the extra is absent, and saveAllData then leaves
	 * the id out of the broadcast.
	 */
	int _id=0;
	String _name;
	/**
	 * Cycle index, equal to the spinner position in groups; it is passed to DatetimeToString, so
	 * the button text depends on it.
	 */
	int _cycle=0;
	
	/**
	 * Start date and time as strings; the start picker's OK handler rebuilds them, and saveAllData
	 * sends them as they are.
	 */
	String _beginday;
	String _begintime;
	String _enddayButton;
	
	/**
	 * End date and time strings, rebuilt by the end picker's OK handler.
	 */
	String _endday;
	String _endtime;
	String _begindayButton;
	
	int _weekStr;
	String _information;

	ArrayList<String> groups = new ArrayList<String>();
	ArrayAdapter<String> adaptergroup;
	/**
	 * Label of the selected cycle; it starts as the first entry of groups and is refreshed from
	 * the spinner.
	 */
	String _groupSpinner = "及时";
	private final int groupIndex=0;
	int _tixingStyle;	
	/**
	 * Reminder mode bit mask. Being static, it is shared by every instance of this activity;
	 * onCreate overwrites it from the intent, and the reminder checkbox listener replaces it.
	 */
	private static int tixingStyle=0;
	/**
	 * Weekday bit mask, from 0x01 for the first weekday checkbox up to 0x40 for the seventh; it is
	 * static like tixingStyle.
	 */
	private static int m_inweek = 0;
	
	private Button begindayButton, enddayButton;
	private EditText name, information;
	private EditText information_jian;
	private Spinner groupSpinner;
	private Button callinbut, callinbutweek;
	private Button ok, cancel;
	
	private LinearLayout layoutweek;
	private LinearLayout layoutbegin;
	private LinearLayout layoutend;
	
	PopupWindow pop2, popweek;
	View viewCallStyle, viewWeek;
	private CheckBox mCheckBox1, mCheckBox2, mCheckBox3, mCheckBox4;
	private CheckBox mCheckBoxweek1, mCheckBoxweek2, mCheckBoxweek3, mCheckBoxweek4, mCheckBoxweek5,
	mCheckBoxweek6, mCheckBoxweek7;
	private CompoundButton.OnCheckedChangeListener mCheckBoxChanged;
	private CompoundButton.OnCheckedChangeListener mCheckBoxweekChanged;
	
	/**
	 * A single popup holding a DatePicker and a TimePicker, shared by the start and end buttons.
	 */
	private PopupWindow getTimepop;
	private View getTimeview;
	private DatePicker getDate;
	private TimePicker getTime;
	private Button getTimeOK, getTimeCancel;
	
	/**
	 * Start date and time as integers, with a 1-based month, unlike DatePicker's 0-based month.
	 */
	private int mYear, mMonth, mDay, mHour, mMinute;
	/**
	 * End date and time counterparts, with the same ranges.
	 */
	private int mYear2, mMonth2, mDay2, mHour2, mMinute2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.task_edit);
		Intent intent = getIntent();
		// Integer extras default to 0 when missing; the string extras have no default, so a
		// missing date or time reaches the parse methods below as null.
		_id = intent.getIntExtra(HomeSQLiteOpenHelper.contacts_id, 0);
		_name = intent.getStringExtra(HomeSQLiteOpenHelper.contacts_title);
		_cycle = intent.getIntExtra(HomeSQLiteOpenHelper.contacts_cycle, 0);
		_beginday = intent.getStringExtra(HomeSQLiteOpenHelper.contacts_startdate);
		_begintime = intent.getStringExtra(HomeSQLiteOpenHelper.contacts_starttime);
		_begindayButton = _beginday + " " + _begintime;
		// The task's own values, not the current time, seed the picker fields.
		initDateFromDb(_beginday);   
        initTimeFromDb(_begintime);
		
		_endday = intent.getStringExtra(HomeSQLiteOpenHelper.contacts_enddate);
		_endtime = intent.getStringExtra(HomeSQLiteOpenHelper.contacts_endtime);
		_enddayButton = _endday + " " + _endtime;
		initDateFromDb2(_endday);   
        initTimeFromDb2(_endtime);
        
        _tixingStyle = intent.getIntExtra(HomeSQLiteOpenHelper.contacts_noticemode, 0);
        // If no checkbox is ever changed, saveAllData sends these loaded masks unchanged.
        tixingStyle = _tixingStyle;
        _weekStr = intent.getIntExtra(HomeSQLiteOpenHelper.contacts_inweek, 0);
        m_inweek = _weekStr;
        _information = intent.getStringExtra(HomeSQLiteOpenHelper.contacts_explain);
        		 
        // The views must be found before initState writes into them, so these two calls cannot
        // swap.
        initAllComponents();
        initState();
	}
		
	/**
	 * 初始化界面显示状态
	 */
	private void initState() {
		begindayButton.setText(HealthTimeCenter.DatetimeToString(mYear, mMonth, mDay, mHour, mMinute, _cycle));
		enddayButton.setText(HealthTimeCenter.DatetimeToString(mYear2, mMonth2, mDay2, mHour2, mMinute2, _cycle));
		
		UpdateKongjian();
	}
	
	/**
	 * Pushes the loaded fields into the main views. Selecting position _cycle hands over to the
	 * spinner's item-selected listener, which records the cycle and calls initLayoutVisible.
	 */
	private void UpdateKongjian() {
		//更新主界面控件的显示
		name.setText(_name);
		groupSpinner.setSelection(_cycle);
		begindayButton.setText(HealthTimeCenter.DatetimeToString(mYear, mMonth, mDay, mHour, mMinute, _cycle));
		enddayButton.setText(HealthTimeCenter.DatetimeToString(mYear2, mMonth2, mDay2, mHour2, mMinute2, _cycle));
		// setTextKeepState keeps the field's current cursor and selection state.
		information.setTextKeepState(_information);
	}
	
	private void getNowTime() {
		mYear = HealthTimeCenter.healthGetYear();
		mMonth = HealthTimeCenter.healthGetMonth();
		mDay = HealthTimeCenter.healthGetDayOfMonth();
		mHour = HealthTimeCenter.healthGetLocalhour();
		mMinute = HealthTimeCenter.healthGetLocalMinute();
		
		mYear2 = mYear;
		mMonth2 = mMonth;
		mDay2 = mDay;
		mHour2 = mHour;
		mMinute2 = mMinute;
	}
	
	/**
	 * 周期性下拉框组件
	 */
	public void initGroupSpinnerData() {
		// Order matters: a position in this list is the cycle number stored in _cycle and compared
		// with the Task.cycles constants in initLayoutVisible.
		groups.add("及时");
		groups.add("每日");
		groups.add("每周");
		groups.add("每月");
		groups.add("每年");
		groups.add("每年农历");
		adaptergroup = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, groups);
		adaptergroup
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		groupSpinner.setAdapter(adaptergroup);
	}
	
	/**
	 * Splits on '-' and takes the first three parts as year, month and day. Fewer than three parts
	 * throws ArrayIndexOutOfBoundsException, a non-numeric part throws NumberFormatException, and
	 * null throws NullPointerException.
	 */
	private void initDateFromDb(String str) {
        String[] temp = str.split("-");
        mYear = Integer.valueOf(temp[0]);
        mMonth = Integer.valueOf(temp[1]);
        mDay = Integer.valueOf(temp[2]);        
    }
    
    /**
     * Splits on ':' and takes hour then minute; any further parts are ignored.
     */
    private void initTimeFromDb(String str) {
        String[] temp = str.split(":");
        mHour = Integer.valueOf(temp[0]);
        mMinute = Integer.valueOf(temp[1]);
    }
    
    /**
     * Same parsing as initDateFromDb, but fills the end-date fields.
     */
    private void initDateFromDb2(String str) {
        String[] temp = str.split("-");
        mYear2 = Integer.valueOf(temp[0]);
        mMonth2 = Integer.valueOf(temp[1]);
        mDay2 = Integer.valueOf(temp[2]);
        
    }
    
    /**
     * Same parsing as initTimeFromDb, but fills the end-time fields.
     */
    private void initTimeFromDb2(String str) {
        String[] temp = str.split(":");
        mHour2 = Integer.valueOf(temp[0]);
        mMinute2 = Integer.valueOf(temp[1]);
    }
	
	private void initAllComponents() {
		name = (EditText) findViewById(R.id.name);
		groupSpinner = (Spinner) findViewById(R.id.spinner_group);
		
		begindayButton = (Button) findViewById(R.id.begindayButtonPicker);	
		enddayButton = (Button) findViewById(R.id.enddayButtonPicker);	
		information = (EditText) findViewById(R.id.information);
		
		callinbut = (Button) findViewById(R.id.calllinButton);
		callinbutweek = (Button) findViewById(R.id.calllinButtonweek);
		
		layoutweek = (LinearLayout) findViewById(R.id.layout_week);
		layoutbegin = (LinearLayout) findViewById(R.id.layout_begin);
		layoutend = (LinearLayout) findViewById(R.id.layout_end);
				
		ok = (Button) findViewById(R.id.btn_ok);
		cancel = (Button) findViewById(R.id.btn_cancel);
		
		//获取时间的popWindow
		getTimeview = this.getLayoutInflater().inflate(R.layout.task_popup_window_gettime, null);
		getTimepop = new PopupWindow(getTimeview, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		getTimepop.setOutsideTouchable(true);
		getDate = (DatePicker) getTimeview.findViewById(R.id.datePicker1);
		getTime = (TimePicker) getTimeview.findViewById(R.id.timePicker1);
		getTimeOK = (Button) getTimeview.findViewById(R.id.butadd);
		getTimeCancel = (Button) getTimeview.findViewById(R.id.butaddweight);
		
		// initPopupWindow_TixingStyle
		viewCallStyle = getLayoutInflater().inflate(R.layout.task_popup_window_tixingstyle, null);
		pop2 = new PopupWindow(viewCallStyle, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		pop2.setOutsideTouchable(true);
		mCheckBox1 = (CheckBox) viewCallStyle.findViewById(R.id.checkBox1);
		mCheckBox2 = (CheckBox) viewCallStyle.findViewById(R.id.checkBox2);
		mCheckBox3 = (CheckBox) viewCallStyle.findViewById(R.id.checkBox3);
		mCheckBox4 = (CheckBox) viewCallStyle.findViewById(R.id.checkBox4);
		
		// initPopupWindow_Week
		viewWeek = getLayoutInflater().inflate(R.layout.task_popup_window_week, null);
		popweek = new PopupWindow(viewWeek, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		popweek.setOutsideTouchable(true);
		mCheckBoxweek1 = (CheckBox) viewWeek.findViewById(R.id.checkBox1);
		mCheckBoxweek2 = (CheckBox) viewWeek.findViewById(R.id.checkBox2);
		mCheckBoxweek3 = (CheckBox) viewWeek.findViewById(R.id.checkBox3);
		mCheckBoxweek4 = (CheckBox) viewWeek.findViewById(R.id.checkBox4);
		mCheckBoxweek5 = (CheckBox) viewWeek.findViewById(R.id.checkBox5);
		mCheckBoxweek6 = (CheckBox) viewWeek.findViewById(R.id.checkBox6);
		mCheckBoxweek7 = (CheckBox) viewWeek.findViewById(R.id.checkBox7);
		
		// setState
		initPopupWindow_tixingStyle(_tixingStyle); // update checkBox显示
		initPopupWindow_week(_weekStr);

		initGroupSpinnerData();
		// This call must come before the setOnCheckedChangeListener calls below, because it
		// creates mCheckBoxChanged and mCheckBoxweekChanged, which are null until then.
		setComponentsListener();

		mCheckBox1.setOnCheckedChangeListener(mCheckBoxChanged);
		mCheckBox2.setOnCheckedChangeListener(mCheckBoxChanged);
		mCheckBox3.setOnCheckedChangeListener(mCheckBoxChanged);
		mCheckBox4.setOnCheckedChangeListener(mCheckBoxChanged);
		
		mCheckBoxweek1.setOnCheckedChangeListener(mCheckBoxweekChanged);
		mCheckBoxweek2.setOnCheckedChangeListener(mCheckBoxweekChanged);
		mCheckBoxweek3.setOnCheckedChangeListener(mCheckBoxweekChanged);
		mCheckBoxweek4.setOnCheckedChangeListener(mCheckBoxweekChanged);
		mCheckBoxweek5.setOnCheckedChangeListener(mCheckBoxweekChanged);
		mCheckBoxweek6.setOnCheckedChangeListener(mCheckBoxweekChanged);
		mCheckBoxweek7.setOnCheckedChangeListener(mCheckBoxweekChanged);
	}
	
	private void setComponentsListener() {
		groupSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				_groupSpinner = adaptergroup.getItem(position);
				// _cycle follows the spinner position; then the layout and both button texts are
				// refreshed so that they reflect the new cycle.
				_cycle = position;
				initLayoutVisible(position);
				begindayButton.setText(HealthTimeCenter.DatetimeToString(mYear, mMonth, mDay, mHour, mMinute, _cycle));
				enddayButton.setText(HealthTimeCenter.DatetimeToString(mYear2, mMonth2, mDay2, mHour2, mMinute2, _cycle));
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		begindayButton.setOnClickListener(new OnClickListener() {
			public void onClick(final View parent) {
				// Tapping the button while the popup is showing closes it instead of reopening it.
				if (getTimepop.isShowing())
					getTimepop.dismiss();
				else {
					// DatePicker months are 0-based, so a stored month of 3 is passed as 2.
					getDate.init(mYear, mMonth-1, mDay, null);  
			        
			        getTime.setIs24HourView(true);  
			        getTime.setCurrentHour(mHour);
			        getTime.setCurrentMinute(mMinute);
					// A negative y offset raises the popup from the button's bottom edge; for a
					// 100 px button, k is -300 minus the popup's getHeight().
					int k = -parent.getHeight()*3 - getTimepop.getHeight() ;
					int showXLocation = 0;
					getTimepop.showAsDropDown(parent, showXLocation, k);
					
					// OK and Cancel are rebound on every opening because the end button shares
					// this popup; this handler writes only the start fields.
					getTimeOK.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							mYear = getDate.getYear();
							// Adding 1 turns the picker's 0-based month back into the stored
							// 1-based form.
							mMonth = getDate.getMonth()+1;
							mDay = getDate.getDayOfMonth();
							mHour = getTime.getCurrentHour();
							mMinute = getTime.getCurrentMinute();
							// saveAllData sends these formatted strings, not the integers.
							_beginday = HealthTimeCenter.LocalDateToString(mYear, mMonth, mDay);
							_begintime = HealthTimeCenter.LocalTimeToString(mHour, mMinute);
							_begindayButton = _beginday + " " + _begintime;

							begindayButton.setText(HealthTimeCenter.DatetimeToString(mYear, mMonth, mDay, mHour, mMinute, _cycle));
							getTimepop.dismiss();
						}
					});						
					getTimeCancel.setOnClickListener(new OnClickListener() {							
						@Override
						public void onClick(View v) {						
							getTimepop.dismiss();
						}
					});				
				}
			}
		});
		
		enddayButton.setOnClickListener(new OnClickListener() {
			public void onClick(final View parent) {
				if (getTimepop.isShowing())
					getTimepop.dismiss();
				else {									
					
			        // Unlike the start handler, this one shows the popup first and then loads the
			        // pickers with the end values, all within the same click.
			        getTime.setIs24HourView(true); 
					int k = -parent.getHeight()*3 - getTimepop.getHeight() ;
					int showXLocation = 0;
					getTimepop.showAsDropDown(parent, showXLocation, k);

					getDate.init(mYear2, mMonth2-1, mDay2, null);  
			        getTime.setCurrentHour(mHour2);
			        getTime.setCurrentMinute(mMinute2);
					
					// Rebinds the shared OK button to write the end fields, replacing any handler
					// the start button set.
					getTimeOK.setOnClickListener(new OnClickListener() {	
						@Override
						public void onClick(View v) {
							mYear2 = getDate.getYear();
							mMonth2 = getDate.getMonth()+1;
							mDay2 = getDate.getDayOfMonth();
							mHour2 = getTime.getCurrentHour();
							mMinute2 = getTime.getCurrentMinute();
							_endday = HealthTimeCenter.LocalDateToString(mYear2, mMonth2, mDay2);
							_endtime = HealthTimeCenter.LocalTimeToString(mHour2, mMinute2);
							_enddayButton = _endday + " " + _endtime;
							enddayButton.setText(HealthTimeCenter.DatetimeToString(mYear2, mMonth2, mDay2, mHour2, mMinute2, _cycle));
							getTimepop.dismiss();
						}
					});						
					getTimeCancel.setOnClickListener(new OnClickListener() {							
						@Override
						public void onClick(View v) {						
							getTimepop.dismiss();					
						}
					});				
				}
			}
		});
		
		// Toggles the reminder-mode popup under its button.
		callinbut.setOnClickListener(new OnClickListener() {
			public void onClick(final View parent) {
				if (pop2.isShowing())
					pop2.dismiss();
				else
					pop2.showAsDropDown(parent);
			}
		});

		// Toggles the weekday popup under its button.
		callinbutweek.setOnClickListener(new OnClickListener() {
			public void onClick(final View parent) {
				if (popweek.isShowing())
					popweek.dismiss();
				else
					popweek.showAsDropDown(parent);
			}
		});
		
		mCheckBoxChanged = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Rebuilds the whole mask from all four boxes on every change instead of flipping
				// one bit; for example, boxes 1 and 4 checked give 0x01 + 0x08 = 0x09. Box 3 is
				// hidden but still read, so the 0x04 bit follows whatever state that box holds.
				int newtixingStyle = 0;
				if (mCheckBox1.isChecked()) {
					newtixingStyle += 0x01;
				}
				if (mCheckBox2.isChecked()) {
					newtixingStyle += 0x02;
				}
				if (mCheckBox3.isChecked()) {
					newtixingStyle += 0x04;
				}
				if (mCheckBox4.isChecked()) {
					newtixingStyle += 0x08;
				}
				tixingStyle = newtixingStyle;
			}
		};
		
		mCheckBoxweekChanged = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Same rebuild for the weekdays; for example, boxes 1, 3 and 7 checked give 0x01 +
				// 0x04 + 0x40 = 0x45.
				int newinweek = 0;
				if (mCheckBoxweek1.isChecked()) {
					newinweek += 0x01;
				}
				if (mCheckBoxweek2.isChecked()) {
					newinweek += 0x02;
				}
				if (mCheckBoxweek3.isChecked()) {
					newinweek += 0x04;
				}
				if (mCheckBoxweek4.isChecked()) {
					newinweek += 0x08;
				}
				if (mCheckBoxweek5.isChecked()) {
					newinweek += 0x10;
				}
				if (mCheckBoxweek6.isChecked()) {
					newinweek += 0x20;
				}
				if (mCheckBoxweek7.isChecked()) {
					newinweek += 0x40;
				}
				m_inweek = newinweek;
			}
		};
		
		ok.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// The activity closes only after validation passes and the broadcast is sent;
				// otherwise a toast is shown and the screen stays open.
				if (saveAllData()) {
					finish();
				}
			}
		});
		
		cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// Cancel sends nothing, so no edit leaves this activity.
				finish();
			}
		});
	}
	
	/**
	 * 校验输入并发送广播保存任务
	 */
	protected boolean saveAllData() {
		// Name and description come from the views and the masks from the static fields; the dates
		// and times are already in the fields from the picker handlers.
		_name = name.getText().toString().trim();
		_groupSpinner = groupSpinner.getSelectedItem().toString();
		_tixingStyle = tixingStyle;
		_weekStr = m_inweek;
		_information = information.getText().toString().trim();
		
		// The title is checked before the description, so only the first empty one gets a toast;
		// both are trimmed, so input of only spaces counts as empty.
		if(_name.equals("") || _name == null)
		{
			showToast("标题不能为空");
			return false;
		}
		else if(_information.equals("") )
		{
			showToast("任务描述不能为空");
			return false;
		}
		else
		{						
			String now = HealthTimeCenter.healthGetLocalDaytime();
			Intent intent = new Intent(MyConstant.ACTION_ADDTASK);
			// An id of 0 means none was supplied, so no id extra is added.
			if (_id != 0) {
				intent.putExtra(HomeSQLiteOpenHelper.contacts_id, _id);
			}
			intent.putExtra(HomeSQLiteOpenHelper.contacts_title, _name);	
			intent.putExtra(HomeSQLiteOpenHelper.contacts_explain, _information);
			intent.putExtra(HomeSQLiteOpenHelper.contacts_startdate, _beginday);
			intent.putExtra(HomeSQLiteOpenHelper.contacts_starttime, _begintime);
			intent.putExtra(HomeSQLiteOpenHelper.contacts_enddate, _endday);
			intent.putExtra(HomeSQLiteOpenHelper.contacts_endtime, _endtime);
			intent.putExtra(HomeSQLiteOpenHelper.contacts_cycle, _cycle); 

			// m_inweek and _weekStr hold the same value at this point.
			intent.putExtra(HomeSQLiteOpenHelper.contacts_inweek, m_inweek); 	
			intent.putExtra(HomeSQLiteOpenHelper.contacts_noticemode, _tixingStyle);
			// Creation time and modification time both receive the same current timestamp.
			intent.putExtra(HomeSQLiteOpenHelper.contacts_createtime, now);
			intent.putExtra(HomeSQLiteOpenHelper.contacts_modifytime, now);			 	                
			// setPackage limits delivery to receivers in this app's own package.
			intent.setPackage(getPackageName());
			sendBroadcast(intent);
			
			return true;
		}
	}

	
	public void showToast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Decodes the reminder mask into the checkboxes; box 3 is hidden and left unset, so its 0x04
	 * bit is not shown. For example, 0x0B checks boxes 1, 2 and 4.
	 */
	private void initPopupWindow_tixingStyle(int tixingStyle) {
		mCheckBox3.setVisibility(View.GONE); // 隐藏 mCheckBox3
		mCheckBox1.setChecked((tixingStyle & 0x01) == 0x01);
		mCheckBox2.setChecked((tixingStyle & 0x02) == 0x02);
		mCheckBox4.setChecked((tixingStyle & 0x08) == 0x08);
	}
	
	/**
	 * Inverse of the weekday listener: for example, 0x45 checks boxes 1, 3 and 7.
	 */
	private void initPopupWindow_week(int inweek) {
		MyLog.d(TAG, "Task initPopupWindow_week:" + inweek);
		
		mCheckBoxweek1.setChecked((inweek & 0x01) == 0x01);
		mCheckBoxweek2.setChecked((inweek & 0x02) == 0x02);
		mCheckBoxweek3.setChecked((inweek & 0x04) == 0x04);
		mCheckBoxweek4.setChecked((inweek & 0x08) == 0x08);
		mCheckBoxweek5.setChecked((inweek & 0x10) == 0x10);
		mCheckBoxweek6.setChecked((inweek & 0x20) == 0x20);
		mCheckBoxweek7.setChecked((inweek & 0x40) == 0x40);
	}
	
	/**
	 * 根据周期类型设置各区域的显示
	 */
	public void initLayoutVisible(int groups) {
		// Cycles 0, 3, 4 and 5 show the date picker, 1 and 2 hide it so only the time is picked,
		// and only cycle 2 shows the weekday row.
		if (groups == Task.cycles.once) {
			layoutbegin.setVisibility(View.VISIBLE);
			layoutend.setVisibility(View.VISIBLE);
			getDate.setVisibility(View.VISIBLE);
			
			layoutweek.setVisibility(View.GONE);		
		}
		else if (groups == Task.cycles.everyday) {
			layoutbegin.setVisibility(View.VISIBLE);
			layoutend.setVisibility(View.VISIBLE);
			// Hiding getDate affects the shared popup for both buttons; its OK handlers still read
			// the date from the hidden picker.
			getDate.setVisibility(View.GONE);
			
			layoutweek.setVisibility(View.GONE);	
		} else if (groups == Task.cycles.weekly) {
			layoutbegin.setVisibility(View.VISIBLE);
			layoutend.setVisibility(View.VISIBLE);
			getDate.setVisibility(View.GONE);
			layoutweek.setVisibility(View.VISIBLE);	
		} else if (groups == Task.cycles.monthly) {
			layoutbegin.setVisibility(View.VISIBLE);
			layoutend.setVisibility(View.VISIBLE);
			getDate.setVisibility(View.VISIBLE);
			layoutweek.setVisibility(View.GONE);	
		} else if (groups == Task.cycles.annually || groups == Task.cycles.annuallylunarcalendar) {
			layoutbegin.setVisibility(View.VISIBLE);
			layoutend.setVisibility(View.VISIBLE);
			getDate.setVisibility(View.VISIBLE);
			layoutweek.setVisibility(View.GONE);	
		} else{
			// For any other value, getDate keeps whatever visibility it had.
			layoutbegin.setVisibility(View.VISIBLE);
			layoutend.setVisibility(View.VISIBLE);
			layoutweek.setVisibility(View.GONE);	
		}
	}
}
