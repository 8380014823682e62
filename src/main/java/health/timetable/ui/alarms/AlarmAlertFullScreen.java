package health.timetable.ui.alarms;

/**
 * 锁屏时的闹铃窗口：与 AlarmAlert 相同，清单中的 showWhenLocked 和 turnScreenOn 让它显示在锁屏之上
 */
public class AlarmAlertFullScreen extends AlarmAlert {
}
