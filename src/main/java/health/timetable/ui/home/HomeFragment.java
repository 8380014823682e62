/*
 * Shows tasks split into past, today and future tabs. Radio buttons in a list header carry each
 * tab's count and choose which cursor fills the list. The selected tab lives in style, and both
 * the radio listener and initView rebuild the adapter from HomeViewModel for it. A
 * health.timetable.TASK_CHANGE broadcast is passed through mHandler to initView, which requeries
 * the list and relabels the tabs. The receiver is registered in onCreateView and released in
 * onDestroyView. The floating button opens editTaskActivity prefilled from a default Task.
 */
package health.timetable.ui.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import health.timetable.R;
import health.timetable.core.HealthTimeCenter;
import health.timetable.core.HomeSQLiteOpenHelper;
import health.timetable.core.MyConstant;
import health.timetable.core.Task;
import health.timetable.ui.healthmain.HealthmainActivity;

public class HomeFragment extends Fragment {

    private HomeViewModel homeViewModel;
    private ListView myExListView;
    private RadioGroup radioGroup;
    private RadioButton radioButton1;
    private RadioButton radioButton2;
    private RadioButton radioButton3;
    private Context mcontext;

    private Handler mHandler;
    /**
     * What the broadcast receiver sends to mHandler to request a reload.
     */
    private final int UPDATELIST = 1;

    private BroadcastReceiver mIntentReceiver;

    /**
     * 1 is past, 2 is today and 3 is future, matching radio1 to radio3. Reloads keep the chosen
     * tab.
     */
    int style = 2;//初始显示今天
    private final String TAG = "HomeFragment";

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        homeViewModel =
                ViewModelProviders.of(this).get(HomeViewModel.class);
        View root = inflater.inflate(R.layout.fragment_home, container, false);

        myExListView = root.findViewById(R.id.list);

        mcontext = root.getContext();

        FloatingActionButton fab = root.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                newTask();
            }
        });

        LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because it is attached to the list as a header, so the tabs
        // scroll with the rows.
        View header = mInflater.inflate(R.layout.header, null);
        radioGroup = header.findViewById(R.id.radioGroup1);

        radioButton1 = header.findViewById(R.id.radio1);
        radioButton2 = header.findViewById(R.id.radio2);
        radioButton3 = header.findViewById(R.id.radio3);
        header.findViewById(R.id.healthmain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                healthmain();
            }
        });


        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An id other than the three radios leaves style unchanged, and the list is
                // rebuilt for the existing value.
                if(checkedId==R.id.radio1){
                    style = 1;
                }else if(checkedId==R.id.radio2){
                    style = 2;
                }else if(checkedId==R.id.radio3){
                    style = 3;
                }
                initradios(style);
                setListAdapter(root.getContext(), myExListView,style);
            }
        });

        // Added before initView sets the first adapter, because older ListView versions reject
        // headers added after setAdapter.
        myExListView.addHeaderView(header); // 设置表头

        initView(root.getContext());

        // The no-argument Handler binds to the looper of the thread running onCreateView, so
        // reloads run there rather than inside onReceive.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == UPDATELIST) {
                    initView(root.getContext());
                }
            }
        };
        mIntentReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (MyConstant.ACTION_TASK_CHANGE.equals(intent.getAction())) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = UPDATELIST;
                    msg.sendToTarget();
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MyConstant.ACTION_TASK_CHANGE);
        // Paired with unregisterReceiver in onDestroyView.
        root.getContext().registerReceiver(mIntentReceiver, intentFilter);

        return root;
    }

    //初始化
    private void initradios(int style) {
        //初始化textcolor
        radioButton1.setTextColor(getResources().getColor(R.color.tab_text));
        radioButton2.setTextColor(getResources().getColor(R.color.tab_text));
        radioButton3.setTextColor(getResources().getColor(R.color.tab_text));
        /* 选中某一radio */
        if(style == 1){
            // All three buttons were first reset to tab_text. Only the chosen one is then checked
            // and coloured go, and a style outside 1 to 3 leaves none coloured.
            radioGroup.check(R.id.radio1);
            radioButton1.setTextColor(getResources().getColor(R.color.go));
        }else if(style == 2){
            radioGroup.check(R.id.radio2);
            radioButton2.setTextColor(getResources().getColor(R.color.go));
        }else if(style == 3){
            radioGroup.check(R.id.radio3);
            radioButton3.setTextColor(getResources().getColor(R.color.go));
        }
    }

    /**
     * Requeries the current tab first, then labels the tabs with N1, N2 and N3 from the view
     * model's sort cursor, for example 今天(4), and finally re-highlights the selected tab.
     */
    private void initView(Context context) {
        //获得task_cursor填充列表
        setListAdapter(context, myExListView,style);

        radioButton1.setText("过去("+homeViewModel.getmSortCursor().getN1()+")");
        radioButton2.setText("今天("+homeViewModel.getmSortCursor().getN2()+")");
        radioButton3.setText("未来("+homeViewModel.getmSortCursor().getN3()+")");

        initradios(style);
    }

    /**
     * Each call builds a new TaskCursorAdapter from the cursor for nStyle, the view model's loader
     * and that style's offset, and replaces the old adapter.
     */
    private void setListAdapter(Context context, ListView myExListView,int nStyle) {
        TaskCursorAdapter taskCursorAdapter = new TaskCursorAdapter(context,
                homeViewModel.getTaskCursor(context,nStyle),
                homeViewModel.getAsyncTaskLoader(),
                homeViewModel.getmSortCursor().getOffset(nStyle));
        //清理动画
        myExListView.clearDisappearingChildren();
        // Rows still animating out were dropped just before, so they are not drawn over the new
        // adapter's rows.
        myExListView.setAdapter(taskCursorAdapter);
    }

    /**
     * Opens the editor with cycle 1, notice mode 11 and classification 1. The creation and
     * modification times are both set to one local time string.
     */
    public void newTask(){
        Task myTask = new Task();
        myTask.setcycle(Task.cycles.everyday);
        myTask.setnoticemode(11);//暂定初始一个值
        // For cycle 2, indexes 1 to 5 of inweekArr are set and packed by createInweek into the
        // inweek extra below.
        if(myTask.getcycle() == Task.cycles.weekly){
            myTask.inweekArr[1] = true;//暂定周一初始化
            myTask.inweekArr[2] = true;//暂定周二初始化
            myTask.inweekArr[3] = true;//暂定周三初始化
            myTask.inweekArr[4] = true;//暂定周四初始化
            myTask.inweekArr[5] = true;//暂定周五初始化
            myTask.setinweek(myTask.createInweek(myTask.inweekArr));
        }
        myTask.setclassfication(1);//暂定默认分类初始化
        String localTime = HealthTimeCenter.healthGetLocalDaytime();

        Intent intent = new Intent();
        intent.setClass(getActivity(), editTaskActivity.class);

        // Each extra is keyed by its HomeSQLiteOpenHelper column constant.
        intent.putExtra(HomeSQLiteOpenHelper.contacts_title,myTask.gettitle());
        intent.putExtra(HomeSQLiteOpenHelper.contacts_explain,myTask.getexplain());
        intent.putExtra(HomeSQLiteOpenHelper.contacts_startdate,myTask.getstartdate());
        intent.putExtra(HomeSQLiteOpenHelper.contacts_starttime,myTask.getstarttime());
        intent.putExtra(HomeSQLiteOpenHelper.contacts_enddate,myTask.getenddate());
        intent.putExtra(HomeSQLiteOpenHelper.contacts_endtime,myTask.getendtime());
        intent.putExtra(HomeSQLiteOpenHelper.contacts_cycle,myTask.getcycle());
        intent.putExtra(HomeSQLiteOpenHelper.contacts_inweek,myTask.getinweek());//暂定默认周初始化
        intent.putExtra(HomeSQLiteOpenHelper.contacts_noticemode,myTask.getnoticemode());
        intent.putExtra(HomeSQLiteOpenHelper.contacts_ringtone,myTask.getringtone());
        intent.putExtra(HomeSQLiteOpenHelper.contacts_video,myTask.getvideo());
        intent.putExtra(HomeSQLiteOpenHelper.contacts_background,myTask.getbackground());
        intent.putExtra(HomeSQLiteOpenHelper.contacts_classfication,myTask.getclassfication());
        intent.putExtra(HomeSQLiteOpenHelper.contacts_createtime,localTime);
        intent.putExtra(HomeSQLiteOpenHelper.contacts_modifytime,localTime);

        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        // Releases the receiver registered in onCreateView, which runs again when a tab brings
        // the view back.
        getContext().unregisterReceiver(mIntentReceiver);

        super.onDestroyView();
    }

    /**
     * Uses the context saved in onCreateView.
     */
    private void healthmain(){
        Intent healthintent = new Intent();//跳转到healthmain
        healthintent.setClass(mcontext, HealthmainActivity.class);
        startActivity(healthintent);
    }
}
