/*
 * Rings for one alarm at a time. onStartCommand stops any ringing alarm and starts the new one.
 * play sets up a looping sound, a repeating vibration and a timeout on the handler, and stop
 * undoes all three. onDestroy calls stop, so stopping the service from outside ends the ringing.
 * The timeout instead broadcasts the alarm with the minutes rung and stops the service itself.
 */
package health.timetable.ui.alarms;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;

import health.timetable.R;
import health.timetable.core.MyLog;

/**
 * 闹铃的声音和震动：循环播放闹铃声并震动，直到闹铃窗口关闭它，或超时后自行停止并发出 alarm_killed
 */
public class AlarmKlaxon extends Service {
    private static final String TAG = "AlarmKlaxon";

    /**
     * 响铃多少分钟后自动停止
     */
    private static final int ALARM_TIMEOUT_MINUTES = 10;
    /**
     * Vibrator reads the pattern as 500 ms off, then 500 ms on; repeat index 0 loops this until
     * cancel.
     */
    private static final long[] VIBRATE_PATTERN = {500, 500};

    private final Handler mHandler = new Handler();
    private MediaPlayer mMediaPlayer;
    private Vibrator mVibrator;
    private Alarm mCurrentAlarm;

    private final Runnable mTimeout = new Runnable() {
        @Override
        public void run() {
            Intent alarmKilled = new Intent("alarm_killed");
            alarmKilled.putExtra("intent.extra.alarm", mCurrentAlarm);
            alarmKilled.putExtra("alarm_killed_timeout", ALARM_TIMEOUT_MINUTES);
            alarmKilled.setPackage(getPackageName());
            sendBroadcast(alarmKilled);
            stopSelf();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // An intent without an alarm stops the service and asks not to be restarted. This includes
        // the null intent a restarted sticky service may get.
        Alarm alarm = intent == null ? null : (Alarm) intent.getParcelableExtra("intent.extra.alarm");
        if (alarm == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // Clears the previous alarm's player, vibration and pending timeout, so a second alarm
        // restarts the 10-minute limit instead of adding a second sound.
        stop();
        mCurrentAlarm = alarm;
        play();
        return START_STICKY;
    }

    private void play() {
        mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setDataSource(this, Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.alarm));
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
            mMediaPlayer.setLooping(true);
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (Exception e) {
            MyLog.e(TAG, "task 闹铃声音播放失败:" + e);
        }
        mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        mVibrator.vibrate(VIBRATE_PATTERN, 0);
        // 10 × 60 × 1000 = 600000 ms; the long literal keeps the product in long arithmetic.
        mHandler.postDelayed(mTimeout, ALARM_TIMEOUT_MINUTES * 60 * 1000L);
    }

    private void stop() {
        mHandler.removeCallbacks(mTimeout);
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (mVibrator != null) {
            mVibrator.cancel();
        }
    }

    @Override
    public void onDestroy() {
        stop();
        super.onDestroy();
    }
}
