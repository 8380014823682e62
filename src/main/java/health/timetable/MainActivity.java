/*
 * Builds a three-tab bottom bar with FragmentTabHost, where tab i takes its fragment class, icon
 * and label from index i of three parallel arrays. Both onCreate and onPause read the stored
 * "yinsi" flag, which defaults to false. While it is false, onCreate opens WelcomeActivity and
 * onPause finishes this activity. The remaining private and public helpers post a notification,
 * send an in-app alarm broadcast, start HealthAiService seven times, or fire an asynchronous HTTP
 * GET. None of them depends on tab state.
 */
package health.timetable;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.fragment.app.FragmentTabHost;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import health.timetable.core.SPUtils;
import health.timetable.service.HealthAiService;
import health.timetable.ui.home.HomeFragment;
import health.timetable.ui.share.ShareFragment;
import health.timetable.ui.user.UserFragment;
import health.timetable.ui.welcome.WelcomeActivity;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MainActivity extends AppCompatActivity
{

    private final String TAG ="MainActivity";

    // 底部菜单
    private FragmentTabHost mTabHost;
    private LayoutInflater mLayoutInflater;

    /**
     * The three arrays are parallel and must keep the same length and order. The loop in onCreate
     * takes its count from this array alone, so a shorter image or text array would throw
     * ArrayIndexOutOfBoundsException.
     */
    private final Class[] mFragmentArray =
            {HomeFragment.class,ShareFragment.class, UserFragment.class};
    private final int[] mImageArray = {R.drawable.home_tab_img1, R.drawable.home_tab_img2,
            R.drawable.home_tab_img3};
    private final String[] mTextArray = {"提醒","发现", "我的"};


    /**
     * Read only by onSupportNavigateUp.
     */
    private AppBarConfiguration mAppBarConfiguration;

    /**
     * 程序启动入口
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置布局
        setContentView(R.layout.activity_main);

        // 分层view 该view用TabWidget展示
        mTabHost = (FragmentTabHost)findViewById(android.R.id.tabhost);

        // 用TabWidget展示
        mTabHost.setup(this,getSupportFragmentManager(),R.id.nav_host_fragment);



        //底部菜单 创建菜单项
        int count = mFragmentArray.length;//fragment的数目
        for (int i = 0;i < count; i++)
        {//构建Tab View
            // The label doubles as the tab tag, so labels should stay distinct for tags to tell
            // the tabs apart.
            TabHost.TabSpec  tabSpec = mTabHost.newTabSpec(mTextArray[i])
                    .setIndicator(getTabItemView(i));
            //传入的是fragment的class
            mTabHost.addTab(tabSpec,mFragmentArray[i],null);

            //设置选项卡背景
            mTabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.home_btn_bg_d_2);
        }

        // Runs after the tabs exist, so the main screen is already built behind the welcome
        // screen.
        welcome();//进入欢迎界面
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        //未同意隐私协议则关闭页面
        SPUtils sp= new SPUtils();
        // With the flag still false, launching WelcomeActivity from welcome() pauses this
        // activity, so it finishes right after opening the welcome screen. This repeats until the
        // flag is stored as true.
        if(!((Boolean) sp.get(this, "yinsi", false)))
        {
            finish();
        }
    }

    private void testService()
    {
        // Each call passes "ssdd0" through "ssdd6" as the first argument and the same fixed second
        // argument.
        for(int i=0;i<7;i++)
        {
            HealthAiService.startActionFoo(MainActivity.this,"ssdd"+i,"dffffd");
        }
    }



    public void testClockReceiver(Context context) {
        // 创建闹钟广播
        Intent intent = new Intent("health.timetable.server.ALARM_ALERT");

        // MyApplication stores marshalled Parcel bytes under this same extra key, while this
        // broadcast puts a plain string there.
        intent.putExtra("intent.extra.alarm_raw","测试");
        // 使用显式启动接收方法（绑定应用程序包，不能用于其他程序）
        intent.setPackage(context.getPackageName());
        // 发送唤醒广播
        context.sendBroadcast(intent);

    }

    /**
     * 设置是否打开欢迎页
     */
    private void welcome()
    {
        SPUtils sp= new SPUtils();
        if(!((Boolean) sp.get(MainActivity.this, "yinsi", false)))
        {//没有同意隐私协议
            Intent intent = new Intent();
            intent.setClass(MainActivity.this,WelcomeActivity.class);
            startActivity(intent);
        }
    }

    private View getTabItemView(int index)
    {
        // Inflated with no parent, so no parent layout params are applied to the item root.
        View view = LayoutInflater.from(this).inflate(R.layout.tab_item_view, null);

        ImageView imageView = (ImageView)view.findViewById(R.id.imageview);
        imageView.setImageResource(mImageArray[index]);

        TextView textView = (TextView)view.findViewById(R.id.textview);
        textView.setText(mTextArray[index]);

        return view;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        // Falls back to the default up behaviour when NavigationUI does not handle it.
        return NavigationUI.navigateUp(navController, mAppBarConfiguration)
                || super.onSupportNavigateUp();
    }


    /**
     * 显示通知到通知栏
     * @param context 上下文
     */
    private void NotificationTask(Context context)
    {
        Intent intent = new Intent(context,MainActivity.class);
        // With request code 0 and no flags, every call yields the same PendingIntent, and tapping
        // the notification opens MainActivity.
        PendingIntent pi = PendingIntent.getActivity(this, 0, intent, 0);

        NotificationManager manager = (NotificationManager)
                getSystemService(NOTIFICATION_SERVICE);//getSystemService获取系统通知服务

        // From Android O a notification needs a channel. Creating a channel whose id already
        // exists does not add a second one.
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.O)
        {
            //新建一个通知频道
            NotificationChannel channel = new NotificationChannel("1587657","healthtime",
                    NotificationManager.IMPORTANCE_LOW);
            manager.createNotificationChannel(channel);

            Notification notification = new Notification.Builder(this,"1587657")
                    .setCategory(Notification.CATEGORY_MESSAGE)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle("科学提醒")
                    .setContentText("喝一杯水")
                    .setContentIntent(pi)
                    .setAutoCancel(true)
                    .build();

            // A later notify with the same ID replaces this notification instead of adding
            // another.
            manager.notify(125, notification);//通知的ID
        }
        else
            {
                // Below O, the builder is used without a channel.
                Notification notification = new NotificationCompat.Builder(this)
                        .setContentTitle("This is content title")//标题
                        .setContentText("This is content text")//内容
                        .setContentIntent(pi)
                        .setSmallIcon(R.mipmap.ic_launcher)//小图标
                        .build();

                manager.notify(1, notification);//通知的ID
            }
        }






    private void share()
    {
        // Keeps up to 5 idle connections alive for 10 seconds each.
        ConnectionPool pool   = new ConnectionPool(5, 10000, TimeUnit.MILLISECONDS);
        OkHttpClient   client = new OkHttpClient.Builder().connectionPool(pool).build();
        Request        request = new Request.Builder()
                .url("http://app.example/Healthtime/Index/")
                .build();
        //new call
        Call call = client.newCall(request);
        // 异步调用
        Callback okHttpListener = new Callback(){


            @Override
            public void onFailure(Call call, IOException e) {


            }

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                // string() reads the whole body into memory and closes it.
                response.body().string();

                }
            };

            // enqueue returns at once, and both callbacks run on an OkHttp worker thread, not the
            // UI thread.
            call.enqueue(okHttpListener);



    }




}
