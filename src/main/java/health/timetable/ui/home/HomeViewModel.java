/*
 * Supplies the home screen's task list as a SortCursor, built either straight from the task
 * database or taken from the application object. Each database row becomes a Task, prepared by
 * Task.initTask2021 and passed to the AsyncTaskLoader. That cursor and loader are then wrapped
 * together into the SortCursor that the getter returns.
 */
package health.timetable.ui.home;

import android.content.Context;
import android.database.Cursor;

import androidx.lifecycle.ViewModel;

import health.timetable.MyApplication;
import health.timetable.core.HomeSQLiteOpenHelper;
import health.timetable.core.MyLog;
import health.timetable.core.SortCursor;
import health.timetable.core.Task;
import health.timetable.ui.alarms.AsyncTaskLoader;

import java.io.File;

public class HomeViewModel extends ViewModel {

    private final String TAG = "HomeViewModel";
    private SortCursor mSortCursor;

    public AsyncTaskLoader  asyncTaskLoader;
    public HomeViewModel() {
        asyncTaskLoader  = new AsyncTaskLoader();
    }

    public AsyncTaskLoader getAsyncTaskLoader() {
        return asyncTaskLoader;
    }

    public SortCursor getmSortCursor() {
        return mSortCursor;
    }

    public void getSortCursorForDb(Context context)
    {
        // The database file is looked up by name in the app's private files directory and opened
        // at schema version 2.
        String filepath = context.getFilesDir().getPath()+ File.separator+ HomeSQLiteOpenHelper.DBNAME;
        // 打开数据库
        HomeSQLiteOpenHelper homeSQLiteOpenHelperNew = new HomeSQLiteOpenHelper(context, filepath, null, 2);

        Cursor cursor = homeSQLiteOpenHelperNew.getWritableDatabase().query(HomeSQLiteOpenHelper.TABLE_CONTACTS,
                HomeSQLiteOpenHelper.contactProjectionforTask, null, null, null, null, HomeSQLiteOpenHelper.contacts_id);

        MyLog.d( TAG, "获得数据:"+cursor.getCount() +"条" );

        // On an empty table moveToFirst leaves the cursor after the last row, so the loop body
        // never runs and no task is loaded.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Task task = new Task(cursor);
            task = Task.initTask2021(task);
            asyncTaskLoader.loadTask(task, new AsyncTaskLoader.TaskCallback() {
                @Override
                public void taskLoaded(Task data) {}
            });
            cursor.moveToNext();
        }

        homeSQLiteOpenHelperNew.close();

        mSortCursor = new SortCursor(cursor, asyncTaskLoader);
    }

    public   void SetAsyncTaskLoader( )
    {

    }

    public Cursor getTaskCursor(Context context, int method)
    {
        // Defers to the application: after initTask is called with false, this model adopts the
        // application's SortCursor and loader in place of its own.
        MyApplication myApplication = (MyApplication) context.getApplicationContext();
        myApplication.initTask(myApplication,false);
        mSortCursor = myApplication.getSortCursor();
        if(mSortCursor == null) MyLog.d(TAG, "task mSortCursor 为空----------------------");
        asyncTaskLoader = myApplication.getAsyncTaskLoader();

        // Values 1 to 3 each pick an adapter set-up on the SortCursor; any other value returns the
        // cursor unchanged.
        switch (method)
        {
            case 1:
                mSortCursor.setCursorAdaper1( );
                break;
            case 2:
                mSortCursor.setCursorAdaper2( );
                break;
            case 3:
                mSortCursor.setCursorAdaper3( );
                break;
        }

        return mSortCursor;
    }
}
