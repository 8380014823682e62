/*
 * Sends task-market requests on a background worker. The static start methods pack an action and
 * its data into an Intent for this service. onHandleIntent turns that Intent into a form POST,
 * then broadcasts the reply text inside the app. IntentService handles the Intents one at a time
 * on its worker thread, so the blocking network call stays off the main thread.
 */
package health.timetable.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import health.timetable.core.HomeSQLiteOpenHelper;
import health.timetable.core.MyConstant;
import health.timetable.core.MyLog;
import health.timetable.core.SPUtils;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 任务集市：分享、收藏、点赞在后台线程发给集市服务器，服务器的回答（或失败）经 message 广播以 Toast 显示。
 * 服务器地址为 MyConstant.NVWA_URL，设置项 market_url 可以改指别处。
 */
public class HealthAiService extends IntentService {
    private static final String TAG = "HealthAiService";

    private static final String ACTION_FOO = "health.timetable.service.action.FOO";
    private static final String ACTION_SHARE_TASK = "health.timetable.service.action.SHARE_TASK";
    private static final String ACTION_COLLECT_TASK = "health.timetable.service.action.COLLECT_TASK";
    private static final String ACTION_ZAN_TASK = "health.timetable.service.action.ZAN_TASK";

    private static final String EXTRA_PARAM1 = "health.timetable.service.extra.PARAM1";
    private static final String EXTRA_PARAM2 = "health.timetable.service.extra.PARAM2";

    public HealthAiService() {
        super("HealthAiService");
    }

    public static void startActionFoo(Context context, String param1, String param2) {
        Intent intent = new Intent(context, HealthAiService.class);
        intent.setAction(ACTION_FOO);
        intent.putExtra(EXTRA_PARAM1, param1);
        intent.putExtra(EXTRA_PARAM2, param2);
        context.startService(intent);
    }

    /**
     * 分享任务：taskIntent 带着任务的各个字段
     */
    public static void startActionShareTask(Context context, Intent taskIntent) {
        // Copies the caller's Intent so all its extras travel along; setClass and setAction then
        // point the copy at this service and leave the caller's Intent unchanged.
        Intent intent = new Intent(taskIntent);
        intent.setClass(context, HealthAiService.class);
        intent.setAction(ACTION_SHARE_TASK);
        context.startService(intent);
    }

    public static void startActionCollectTask(Context context, String id) {
        startActionWithId(context, ACTION_COLLECT_TASK, id);
    }

    public static void startActionZanTask(Context context, String id) {
        startActionWithId(context, ACTION_ZAN_TASK, id);
    }

    /**
     * Collect and like share this packing: only the task id, put under
     * HomeSQLiteOpenHelper.contacts_id, the key onHandleIntent reads back.
     */
    private static void startActionWithId(Context context, String action, String id) {
        Intent intent = new Intent(context, HealthAiService.class);
        intent.setAction(action);
        intent.putExtra(HomeSQLiteOpenHelper.contacts_id, id);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        FormBody.Builder form = new FormBody.Builder();
        String path;
        if (ACTION_SHARE_TASK.equals(intent.getAction())) {
            path = "/task/share";
            Bundle extras = intent.getExtras();
            // Each extra becomes a form field named by its key, with its value turned to text by
            // String.valueOf; null values are skipped, so the server gets no field for them.
            for (String key : extras.keySet()) {
                if (extras.get(key) != null) {
                    form.add(key, String.valueOf(extras.get(key)));
                }
            }
            // The account fields come after the task fields; when no user id is stored, "0" is
            // sent.
            form.add("userid", (String) SPUtils.get(this, "userid", "0"));
            form.add("TOKEN", (String) SPUtils.get(this, "TOKEN", ""));
        } else if (ACTION_COLLECT_TASK.equals(intent.getAction()) || ACTION_ZAN_TASK.equals(intent.getAction())) {
            path = ACTION_COLLECT_TASK.equals(intent.getAction()) ? "/task/collect" : "/task/zan";
            // String.valueOf turns a missing id into the text "null" instead of failing.
            form.add(HomeSQLiteOpenHelper.contacts_id, String.valueOf(intent.getStringExtra(HomeSQLiteOpenHelper.contacts_id)));
        } else {
            return;
        }

        // The base address is the market_url setting when one is stored, else the constant; the
        // action's path is appended, e.g. base + "/task/share" for a share.
        String url = SPUtils.get(this, "market_url", MyConstant.NVWA_URL) + path;
        String message;
        Request request = new Request.Builder().url(url).post(form.build()).build();
        // try-with-resources closes the response. The body is read before the status check, so a
        // failed reply still shows the server's text behind its code, e.g. 失败(500):text. A
        // connection error becomes a message instead of ending the handler, so the broadcast below
        // is still sent.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            message = response.body().string();
            if (!response.isSuccessful()) {
                message = "失败(" + response.code() + "):" + message;
            }
        } catch (IOException e) {
            message = "连接集市失败:" + e.getMessage();
        }
        MyLog.d(TAG, "task " + url + " -> " + message);

        // 服务器的回答由 HealthAiReceiver 以 Toast 显示
        Intent toast = new Intent(MyConstant.ACTION_MESSAGE);
        toast.putExtra("message", message);
        // Limiting the broadcast to this package keeps the reply inside the app.
        toast.setPackage(getPackageName());
        sendBroadcast(toast);
    }
}
