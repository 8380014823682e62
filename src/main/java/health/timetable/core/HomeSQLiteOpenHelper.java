/*
 * Builds and seeds the SQLite schema for a table of timed reminder entries. A caller constructs
 * the helper with a file name and version. Opening a database whose file is missing triggers
 * onCreate, which creates the contacts table and inserts twenty-two preset rows with ids 101
 * through 122. The Columns indexes match positions in contactProjectionforTask, not the table's
 * own column order, so they only fit cursors queried with that projection.
 */
package health.timetable.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class HomeSQLiteOpenHelper extends SQLiteOpenHelper {


    /**
     * Implementing BaseColumns adds the _ID and _COUNT name constants. The int fields here are
     * cursor positions, and index 6 is unused: a projection cursor holds tab_endtime at both 6 and
     * 7, and index_endtime takes the second.
     */
    public static class Columns implements BaseColumns{
    	public static final int 	index_id = 0;
    	public static final int    index_title = 1;
    	public static final int index_explain = 2;
    	public static final int index_startdate =3;
    	public static final int index_starttime = 4;
    	public static final int index_enddate= 5;
    	public static final int  index_endtime = 7;
    	/**
    	 * In the table, tab_cycle is at position 7, after the single tab_endtime. In the
    	 * projection cursor it sits at 8 because of the repeated end time. So getInt(8) on that
    	 * cursor reads the cycle, while getInt(8) on a select-all cursor would read tab_inweek.
    	 */
    	public static final int  index_cycle = 8;
    	public static final int index_inweek = 9;
    	public static final int  index_noticemode = 10;
    	public static final int  index_ringtone = 11;
    	public static final int  index_video = 12;
    	public static final int  index_background = 13;
    	public static final int  index_classfication = 14;
    	public static final int  index_createtime = 15;
    	public static final int  index_modifytime = 16;
    }

	/**
	 * These names are shared by the CREATE TABLE text and the projection. They are static but not
	 * final, so any change made before onCreate runs alters the schema and the projection
	 * together.
	 */
	public static  String contacts_id = "_id";
	public static  String contacts_title = "tab_title";
	public static  String contacts_explain = "tab_explain";
	public static  String contacts_startdate = "tab_startdate";
	public static  String contacts_starttime = "tab_starttime";
	public static  String contacts_enddate = "tab_enddate";
	public static  String contacts_endtime  = "tab_endtime";
	public static  String contacts_cycle = "tab_cycle";
	public static  String contacts_inweek = "tab_inweek";
	public static  String contacts_noticemode = "tab_noticemode";
	public static  String contacts_ringtone = "tab_ringtone";
	public static  String contacts_video = "tab_video";
	public static  String contacts_background = "tab_background";
	public static  String contacts_classfication = "tab_classfication";
	public static  String contacts_createtime = "tab_createtime";
	public static  String contacts_modifytime = "tab_modifytime";
	
	// endtime appears twice so that positions line up with the Columns indexes
	public static String[] contactProjectionforTask = new String[] {
                contacts_id,
                contacts_title,
                contacts_explain,
                contacts_startdate,
                contacts_starttime,
                contacts_enddate, 
                contacts_endtime, 
                contacts_endtime, 
                contacts_cycle, 
                contacts_inweek, 
                contacts_noticemode,
                contacts_ringtone,
                contacts_video,
                contacts_background,
                contacts_classfication,
                contacts_createtime,
                contacts_modifytime
        };


    /**
     * The constructor does not read DBNAME; the file it opens comes from its name argument.
     */
    public static String DBNAME = "health.db";
    public static String TABLE_CONTACTS = "contacts";

    /**
     * The version passed here is compared with the file's stored version on open. Since onUpgrade
     * does nothing, raising it leaves the existing table and rows unchanged.
     */
    public HomeSQLiteOpenHelper(Context context,String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * @param db SQLiteDatabase
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id INTEGER PRIMARY KEY makes it an alias of the rowid, so a later insert without an _id
        // gets the largest existing id plus one, which is 123 after seeding. Only the title is NOT
        // NULL. DATE and TIME are not SQLite storage classes, so those columns get NUMERIC
        // affinity. The quoted values in the seed rows are not numbers and so stay stored as text.
        db.execSQL("create table "+TABLE_CONTACTS+"("+contacts_id+" INTEGER PRIMARY KEY,"+
                contacts_title + " TEXT  NOT NULL,"+contacts_explain+" TEXT ,"+ contacts_startdate +" DATE,"+
                 contacts_starttime+" TIME,"+contacts_enddate+" DATE,"+contacts_endtime+" TIME,"+contacts_cycle+" INTEGER,"+
                 contacts_inweek+" INTEGER ,"+contacts_noticemode+" INTEGER,"+contacts_ringtone+" TEXT,"+
                 contacts_video+" TEXT,"+contacts_background+" TEXT,"+contacts_classfication+" INTEGER, "+
                contacts_createtime+" TEXT,"+contacts_modifytime+" TEXT);");

        //初始化数据
        String sql = "insert into "+"["+TABLE_CONTACTS+"]"+" values(101, '脊椎造血时段', '半夜至凌晨4点:为脊椎造血时段，必须熟睡，不宜熬夜。', "
        		+"'2014-03-10', '00:00:00.000', '2014-10-01', '04:00:00.000', 1, 0, 0,"
        		+" null, null, null, 1, '2013-12-28 20:12:45', '2013-12-28 21:12:44');";
        // The inserts give no column list, so the sixteen values must follow the CREATE TABLE
        // order: id, title, explanation, start date, start time, end date, end time, cycle 1,
        // inweek 0, noticemode 0, ringtone, video and background null, classfication 1, then the
        // create and modify timestamps.
        db.execSQL(sql);
        // The single sql variable is reused for each row, and every string is executed before it
        // is reassigned. If an execSQL throws, for example on a repeated id, the exception leaves
        // onCreate. SQLiteOpenHelper runs onCreate inside a transaction, so the table and any
        // earlier rows are rolled back as well.
        sql = "insert into "+"["+TABLE_CONTACTS+"]"+" values(102, '胆的排毒', '凌晨1-3点:胆的排毒，亦同。', "
        		+"'2014-03-10', '01:00:00.000', '2014-10-01', '03:00:00.000', 1, 0, 0,"
        		+" null, null, null, 1, '2013-12-28 20:12:45', '2013-12-28 21:12:44');";
        db.execSQL(sql);
        
        // Titles and explanations are inlined between single quotes. An ASCII apostrophe in new
        // text would end the literal, so it must be doubled. The Chinese quotation marks in these
        // rows do not need this.
        sql = "insert into "+"["+TABLE_CONTACTS+"]"+" values(103, '肺的排毒', '凌晨3-5点:肺的排毒。此即为何咳嗽的人在这段时间咳得最剧烈，因排毒动作已走到肺；不应用止咳药，以免抑制废积物的排除。', "
        		+"'2014-03-10', '03:00:00.000', '2014-10-01', '05:00:00.000', 1, 0, 0,"
        		+" null, null, null, 1, '2013-12-28 20:12:45', '2013-12-28 21:12:44');";
        db.execSQL(sql);
        
        sql = "insert into "+"["+TABLE_CONTACTS+"]"+" values(104, '大肠的排毒', '凌晨5-7点:大肠的排毒，应上厕所排便。', "
        		+"'2014-03-10', '05:00:00.000', '2014-10-01', '07:00:00.000', 1, 0, 0,"
        		+" null, null, null, 1, '2013-12-28 20:12:45', '2013-12-28 21:12:44');";
        db.execSQL(sql);
        
        sql = "insert into "+"["+TABLE_CONTACTS+"]"+" values(105, '小肠大量吸收营养', '7-9点小肠大量吸收营养的时段，应吃早餐。疗病者最好早吃，在6点半前，养生者在７点半前，不吃早餐者应改变习惯，即使拖到9、10点吃都比不吃好。"
        		+"', '2014-03-10', '07:00:00.000', '2014-10-01', '07:00:00.000', 1, 0, 0,"
        		+" null, null, null, 1, '2013-12-28 20:12:45', '2013-12-28 21:12:44');";
        db.execSQL(sql);
        
        // Row 106 sets noticemode to 2 instead of 0. It is one of two seed rows to do so; row 121
        // is the other.
        sql = "insert into "+"["+TABLE_CONTACTS+"]"+" values(106, '起床', '7点20:起床，英国威斯敏斯特大学的研究人员发现，那些在早上5:22―7:20 分起床的人，其血液中有一种能引起心脏病的物质含量较高，因此，在7:21之后起床对身体健康更加有益。"
        		+"', '2014-03-10', '07:20:00.000', '2014-10-01', '08:00:00.000', 1, 0, 2,"
        		+" null, null, null, 1, '2013-12-28 20:12:45', '2013-12-28 21:12:44');";
        db.execSQL(sql);
        
        
        sql = "insert into "+"["+TABLE_CONTACTS+"]"+" values(107, '喝一杯水', '喝一杯水。水是身体内成千上万化学反应得以进行的必需物质。早上喝一杯清水，可以补充晚上的缺水状态。"
        		+"', '2014-03-10', '07:25:00.000', '2014-10-01', '08:00:00.000', 1, 0, 0,"
        		+" null, null, null, 1, '2013-12-28 20:12:45', '2013-12-28 21:12:44');";
        db.execSQL(sql);
        
        
        // The explanation closes its own single quote at the start of the next string piece. The
        // value list continues from there, so the split point must stay just before the comma.
        sql = "insert into "+"["+TABLE_CONTACTS+"]"+" values(108, '刷牙', '7点半：刷牙,在早饭之前刷牙。“在早饭之前刷牙可以防止牙齿的腐蚀，因为刷牙之后，可以在牙齿外面涂上一层含氟的保护层。要么，就等早饭之后半小时再刷牙。”英国牙齿协会健康和安全研究人员戈登·沃特金斯说。"
        		+"', '2014-03-10', '07:30:00.000', '2014-10-01', '08:00:00.000', 1, 0, 0,"
        		+" null, null, null, 1, '2013-12-28 20:12:45', '2013-12-28 21:12:44');";
        db.execSQL(sql);
        
        
        sql = "insert into "+"["+TABLE_CONTACTS+"]"+" values(109, '吃早饭', '8:00―8:30：吃早饭。“早饭必须吃，因为它可以帮助你维持血糖水平的稳定。”伦敦大学国王学院营养师凯文·威尔伦说。早饭可以吃燕麦粥等，这类食物具有较低的血糖指数。"
        		+"', '2014-03-10', '08:00:00.000', '2014-10-01', '08:30:00.000', 1, 0, 0,"
        		+" null, null, null, 1, '2013-12-28 20:12:45', '2013-12-28 21:12:44');";
        db.execSQL(sql);
        
        
        sql = "insert into "+"["+TABLE_CONTACTS+"]"+" values(110, '步行上班', '8:30―9:00：避免运动。来自布鲁奈尔大学的研究人员发现，在早晨进行锻炼的运动员更容易感染疾病，因为免疫系统在这个时间的功能最弱。步行上班。马萨诸塞州大学医学院的研究人员发现，每天走路的人，比那些久坐不运动的人患感冒的几率低25%。"
        		+"', '2014-03-10', '08:30:00.000', '2014-10-01', '09:00:00.000', 1, 0, 0,"
        		+" null, null, null, 1, '2013-12-28 20:12:45', '2013-12-28 21:12:44');";
        db.execSQL(sql);
        
        sql = "insert into "+"["+TABLE_CONTACTS+"]"+" values(111, '工作', '开始一天中最困难的工作。纽约睡眠中心的研究人员发现，大部分人在每天醒来的一两个小时内头脑最清醒。"
        		+"', '2014-03-10', '09:00:00.000', '2014-10-01', '12:00:00.000', 1, 0, 0,"
        		+" null, null, null, 1, '2013-12-28 20:12:45', '2013-12-28 21:12:44');";
        db.execSQL(sql);
        
        sql = "insert into "+"["+TABLE_CONTACTS+"]"+" values(112, '眼睛休息3分钟', '让眼睛离开屏幕休息一下。如果你使用电脑工作，那么每工作一小时，就让眼睛休息3分钟。"
        		+"', '2014-03-10', '10:20:00.000', '2014-10-01', '11:00:00.000', 1, 0, 0,"
        		+" null, null, null, 1, '2013-12-28 20:12:45', '2013-12-28 21:12:44');";
        db.execSQL(sql);
        
        sql = "insert into "+"["+TABLE_CONTACTS+"]"+" values(113, '吃点水果', '吃点水果。这是一种解决身体血糖下降的好方法。吃一个橙子或一些红色水果，这样做能同时补充体内的铁含量和维生素C含量。"
        		+"', '2014-03-10', '11:00:00.000', '2014-10-01', '13:00:00.000', 1, 0, 0,"
        		+" null, null, null, 1, '2013-12-28 20:12:45', '2013-12-28 21:12:44');";
        db.execSQL(sql);
        
        
        sql = "insert into "+"["+TABLE_CONTACTS+"]"+" values(114, '午餐', '在面包上加一些豆类蔬菜。你需要一顿可口的午餐，并且能够缓慢地释放能量。烘烤的豆类食品富含纤维素，番茄酱可以当作是蔬菜的一部分。维伦博士说。"
        		+"', '2014-03-10', '12:00:00.000', '2014-10-01', '12:30:00.000', 1, 0, 0,"
        		+" null, null, null, 1, '2013-12-28 20:12:45', '2013-12-28 21:12:44');";
        db.execSQL(sql);
        
        // The seed rows are inserted in time-of-day order. The shown code never reads rows back by
        // id, so position in this sequence carries no meaning beyond the id it assigns.
        sql = "insert into "+"["+TABLE_CONTACTS+"]"+" values(115, '午休', '12:30―14:00：午休一小会儿。雅典的一所大学研究发现，那些每天中午午休30分钟或更长时间，每周至少午休3次的人，因心脏病死亡的几率会下降 37%。"
        		+"', '2014-03-10', '12:30:00.000', '2014-10-01', '14:00:00.000', 1, 0, 0,"
        		+" null, null, null, 1, '2013-12-28 20:12:45', '2013-12-28 21:12:44');";
        db.execSQL(sql);
        

        sql = "insert into "+"["+TABLE_CONTACTS+"]"+" values(116, '喝杯酸奶', '下午4点：喝杯酸奶。这样做可以稳定血糖水平。在每天三餐之间喝些酸牛奶，有利于心脏健康。"
        		+"', '2014-03-10', '16:00:00.000', '2014-10-01', '17:00:00.000', 1, 0, 0,"
        		+" null, null, null, 1, '2013-12-28 20:12:45', '2013-12-28 21:12:44');";
        db.execSQL(sql);
        
        
        sql = "insert into "+"["+TABLE_CONTACTS+"]"+" values(117, '锻炼身体', '下午5点到7点：锻炼身体。根据体内的生物钟，这个时间是运动的最佳时间，舍菲尔德大学运动学医生瑞沃·尼克说。"
        		+"', '2014-03-10', '17:00:00.000', '2014-10-01', '19:00:00.000', 1, 0, 0,"
        		+" null, null, null, 1, '2013-12-28 20:12:45', '2013-12-28 21:12:44');";
        db.execSQL(sql);
        
        
        sql = "insert into "+"["+TABLE_CONTACTS+"]"+" values(118, '晚餐', '晚餐少吃点。晚饭吃太多，会引起血糖升高，并增加消化系统的负担，影响睡眠。晚饭应该多吃蔬菜，少吃富含卡路里和蛋白质的食物。吃饭时要细嚼慢咽。"
        		+"', '2014-03-10', '18:00:00.000', '2014-10-01', '19:00:00.000', 1, 0, 0,"
        		+" null, null, null, 1, '2013-12-28 20:12:45', '2013-12-28 21:12:44');";
        db.execSQL(sql);
        
        
        sql = "insert into "+"["+TABLE_CONTACTS+"]"+" values(119, '免疫系统（淋巴）排毒', '晚上9-11点为免疫系统免疫系统（淋巴）排毒时间，此段时间应安静或听音乐。"
        		+"', '2014-03-10', '21:00:00.000', '2014-10-01', '23:00:00.000', 1, 0, 0,"
        		+" null, null, null, 1, '2013-12-28 20:12:45', '2013-12-28 21:12:44');";
        db.execSQL(sql);
        
        sql = "insert into "+"["+TABLE_CONTACTS+"]"+" values(120, '安静或听音乐', '晚9点45：免疫系统（淋巴）排毒时间,应安静或听音乐。"
        		+"', '2014-03-10', '21:45:00.000', '2014-10-01', '22:00:00.000', 1, 0, 0,"
        		+" null, null, null, 1, '2013-12-28 20:12:45', '2013-12-28 21:12:44');";
        db.execSQL(sql);
        
        // Row 121 is the second row with noticemode 2. All other columns follow the same pattern
        // as the other seed rows.
        sql = "insert into "+"["+TABLE_CONTACTS+"]"+" values(121, '洗个热水澡', '晚10点:洗个热水澡。“体温的适当降低有助于放松和睡眠。”拉夫堡大学睡眠研究中心吉姆·霍恩教授说。之后是肝的排毒，需在熟睡中进行"
        		+"', '2014-03-10', '22:00:00.000', '2014-10-01', '23:00:00.000', 1, 0, 2,"
        		+" null, null, null, 1, '2013-12-28 20:12:45', '2013-12-28 21:12:44');";
        db.execSQL(sql);
        
        
        // Row 122 is the last seed row, which brings the total to twenty-two rows with consecutive
        // ids starting at 101.
        sql = "insert into "+"["+TABLE_CONTACTS+"]"+" values(122, '肝的排毒', '晚间11-凌晨1点:肝的排毒，需在熟睡中进行。"
        		+"', '2014-03-10', '23:00:00.000', '2014-10-01', '23:00:00.000', 1, 0, 0,"
        		+" null, null, null, 1, '2013-12-28 20:12:45', '2013-12-28 21:12:44');";
        db.execSQL(sql);
	}

	/**
	 * @param db SQLiteDatabase
	 * @param oldVersion int
	 * @param newVersion int
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	 /**
	  * The override only delegates to SQLiteOpenHelper. That base method opens the named file,
	  * creates it and runs onCreate when it is absent, and caches the open database for later
	  * calls.
	  */
	 @Override
    public SQLiteDatabase getWritableDatabase(){

		// Opening or creating the file can throw when storage is unavailable. No handling is added
		// here, so callers receive that exception directly.
		return super.getWritableDatabase();
	}
}
