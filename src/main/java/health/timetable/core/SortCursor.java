/*
 * Wraps a database cursor so its rows are read in a computed order. Each row becomes a Task
 * through AsyncTaskLoader; its day offset and start time go into a SortEntry, and the entries are
 * sorted with compare. Moves are redirected through each entry's original row index, and counts of
 * past, same-day and future tasks let getOffset locate each group.
 */
package health.timetable.core;

import android.database.Cursor;
import android.database.CursorWrapper;

import health.timetable.ui.alarms.AsyncTaskLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SortCursor extends CursorWrapper implements Comparator<SortCursor.SortEntry> {

	private final ArrayList<SortEntry> sortList;
	private static final String TAG = "SortCursor";
	private Cursor mCursor;
	private int mPos=0;
	private int cont=0,cont1=0,cont2=0,cont3=0;
	public int getN1() {
		return cont1;
	}
	public  int getN2() {
		return cont2;
	}
	public  int getN3() {
		return cont3;
	}
	/**
	 * Loading stops at the first row whose cached Task comes back null, so that row and every
	 * later one are left out of the list and the counts.
	 */
	public SortCursor(Cursor cursor,AsyncTaskLoader ad ) {
		super(cursor);
		sortList = new ArrayList<SortCursor.SortEntry>();
		if(cursor.isClosed()){
		    MyLog.e(TAG, "crusor is closed");
			return;
		}
		mCursor=cursor;
	
		if(mCursor!=null && mCursor.getCount()>0)
		{
			mCursor.moveToFirst();
			for (int i=0;;i++) {
				if (mCursor.isAfterLast()) {
				
					break;
				}
				final Task ts =new Task(mCursor);
 				Task task = ad.loadTask(ts,new AsyncTaskLoader.TaskCallback(){

					@Override
					public void taskLoaded(Task task) {
						MyLog.e(TAG, ":缓存残缺 taskLoaded ...");
					}

				});
				if(task==null){
					MyLog.e(TAG, ts.gettitle()+":缓存为空，行数:"+i);
					break;
				}
			
				SortEntry e =  new SortEntry();
				e.order = i;
				e.days =task.getDays();
				e.times =HealthTimeCenter.healthGetSecondOfDay(task.getstarttime());

			    // Days below zero count as past, zero as today and above zero as future; these
			    // counts later give each group's start.
			    if(e.days<0){
			    	cont1++;
			    }else if(e.days==0){
			    	cont2++;
			    }else if(e.days>0){
			    	cont3++;
			    }
				sortList.add(e);
				
				cursor.moveToNext();

			}
		}
		cont = cont1+cont2+cont3;
		// compare puts every negative day before zero and positive ones, so past entries fill the
		// first cont1 positions.
		Collections.sort(sortList, this);

	}

	@Deprecated
	public SortCursor(Cursor cursor, String sortKey) {
		super(cursor);
		sortList = new ArrayList<SortEntry>();
		
		mCursor=cursor;
		
		if(mCursor!=null && mCursor.getCount()>0)
		{
			int keyColumn = cursor.getColumnIndexOrThrow(sortKey);
			mCursor.moveToFirst();
			for (int i=0;;i++) {
				if (mCursor.isAfterLast()) {
				
					break;
				}
				String key = cursor.getString(keyColumn);
				
				SortEntry e =  new SortEntry();
				e.order = i;
				e.key = key;
				sortList.add(e);
				mCursor.moveToNext();
			}
		}
		cont = sortList.size();
	
		Collections.sort(sortList, this);
		

	}
	
	
	public void setCursorAdaper1(){
		cont = cont1;
	}
	
	public void setCursorAdaper2(){
		cont =cont2;

	}
	public void setCursorAdaper3(){
		cont =cont3;
	}

	@Override
	public int compare(SortCursor.SortEntry object1, SortCursor.SortEntry object2) {
		 // Entries of the sort-key constructor are ordered by their key, nulls first.
		 if (object1.key != null || object2.key != null) {
			 return Comparator.nullsFirst(Comparator.<String>naturalOrder()).compare(object1.key, object2.key);
		 }
		 // Same day puts the earlier start time first, and two past days put the one nearer today
		 // first; otherwise days ascend. For example, 2, -3, 0, -1 sort to -1, -3, 0, 2.
		 if (object1.days == object2.days) {
             return  object1.times - object2.times;
		}else if (object1.days < 0 && object2.days < 0) {
			return object2.days - object1.days;
			
		}
		return  object1.days - object2.days;
	}

	@Override
	public boolean moveToPosition(int position) {
		    boolean result = true;
	        // Bounds come from the sorted list, not getCount, so narrowing cont with a
	        // setCursorAdaper method does not limit moves.
	        if (position >= 0 && position < sortList.size()) {
		 		this.mPos = position;
	            int order = -1;
	            if (position >= 0 && position < sortList.size()) {
	                SortCursor.SortEntry e = sortList.get(position);
	                order = e.order;
	            }
	            // A sorted position maps to the entry's original row; position 0 may move the
	            // wrapped cursor to row 4.
	            result = mCursor.moveToPosition(order);
	        }
	        else{
	        	if(position<0){
		            this.mPos = -1;
	            	
	            }
	            if(position>=sortList.size()){
		            this.mPos = sortList.size();
	            	
	            }
	            // The wrapped cursor goes before its first or after its last row, so a row left out
	            // of the sorted list is never reached.
	            result=mCursor.moveToPosition(position<0 ? -1 : mCursor.getCount());
	        }

	    return result;
	}
	
	@Override
	public boolean moveToFirst() {
		
		return moveToPosition(0);
	}
	
	@Override
	public int getCount() {
		return cont;
	
		
	}
	
	// 1: 过去的任务, 2: 当天的任务, 3: 以后的任务
	public int getOffset(int v){
		
		// Returns where a group starts in the sorted list. With cont1 = 2 and cont2 = 3, today
		// starts at 2 and future at 5; any other v returns cont.
		if(v==1){
			   return 0;
		   }else if(v==2){
			   return cont1;
		   }else if(v==3){
			   return cont1 + cont2;
		   }
		return cont;
		
	}

	@Override
	public boolean moveToLast() {
		return moveToPosition(getCount() - 1);
	}

	@Override
	public boolean moveToNext() {
		// Relative moves start from mPos, which tracks sorted positions, not the wrapped cursor's
		// row.
		return moveToPosition(mPos + 1);
	}

	@Override
	public boolean moveToPrevious() {
		return moveToPosition(mPos - 1);
	}

	@Override
	public boolean move(int offset) {
		return moveToPosition(mPos + offset);
	}

	@Override
	public int getPosition() {
		return mPos;
	}
	public static class SortEntry {
		public String key;
		public int order;
		public int days;
		public int times;
	}

}
