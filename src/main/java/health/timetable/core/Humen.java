/*
 * Keeps a user's profile in preferences and derives health flags from it. Name, age, sex, style
 * and image live in the default preferences, while BMI and cycle labels go to a file named
 * "Settings". initBMI, initShengli, ThinkAge and ThinkSex each read stored inputs, classify them
 * and commit a label or a boolean; ThinkSex runs initShengli first. Static fields hold sorted task
 * cursors and one shared AsyncTaskLoader.
 */
package health.timetable.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import health.timetable.ui.alarms.AsyncTaskLoader;

public class Humen {

	/**
	 * Returned by getTaskDbAdapter for any index other than -1, 0 or 1.
	 */
	public static SortCursor taskDbAdapter;
	/**
	 * Slots for getTaskDbAdapter indexes -1, 0 and 1, in that order.
	 */
	public static SortCursor taskSortCursor1,taskSortCursor2,taskSortCursor3;
	public static AsyncTaskLoader asyncTaskLoader =new AsyncTaskLoader();
  
	/**
	 * name, age, sex, userStyle and userImg are refreshed from the default preferences whenever
	 * their Context getters run. Every other field lives only in this object and starts as null or
	 * zero.
	 */
	private String name;
	private int tasks;
	private String hour24;
	private String height;
	private String weight;
	private String BMI;
	private String sex;
	private String age;
	private String Obesity;//肥胖度
	private String BloodPressure;//血压
	private String BloodGlucose;//血糖
	private String Physiology;//生理周期
	private int userStyle;//用户类型
	private int userImg;
	
	/**
	 * Rereads the preference on every call, so writes made elsewhere show up; returns 3 when
	 * nothing is stored.
	 */
	public int getUserStyle(Context ctx){
		userStyle = PreferenceManager.getDefaultSharedPreferences(ctx).getInt("userStyle", 3);//默认3
		return userStyle;
	}
	  public void setUserStyle(Context ctx,int userStyle) {
	    	this.userStyle = userStyle;
		    SharedPreferences.Editor settings= PreferenceManager.getDefaultSharedPreferences(ctx).edit();
		    settings.putInt("userStyle", userStyle);
		    settings.commit();	
	  }
	  public int getUserImg(Context ctx){
		  userImg = PreferenceManager.getDefaultSharedPreferences(ctx).getInt("userImg", 0);
			return userImg;
		}
	  
	  public void setUserImg(Context ctx,int userImg) {
	    	this.userImg = userImg;
	
		    SharedPreferences.Editor settings= PreferenceManager.getDefaultSharedPreferences(ctx).edit();
		    settings.putInt("userImg", userImg);
		    settings.commit();	
	  }
	  
	  
 

	private long homeCoordinate;//家的坐标
	private long officeCoordinate;//上班的坐标
     private String telphone;//重要的电话
     
     public String getObesity() {
 		return Obesity;
 	}

 	public void setObesity(String obesity) {
 		this.Obesity = obesity;
 	}
    public String getName(Context ctx){
    	name= PreferenceManager.getDefaultSharedPreferences(ctx).getString("name", "");
        return name;
    	}

    public void setName(Context ctx,final String name) {
    	this.name = name;
	    SharedPreferences.Editor settings= PreferenceManager.getDefaultSharedPreferences(ctx).edit();
	    settings.putString("name", name);
	    settings.commit();

    }

    /**
     * Age is kept as text with "0" as default; ThinkAge and ThinkSex parse the same key.
     */
    public String getAge(Context ctx){
    	age= PreferenceManager.getDefaultSharedPreferences(ctx).getString("age", "0");
        return age;
    	}

    public void setAge(Context ctx,String age) {
    	
    	    SharedPreferences.Editor settings= PreferenceManager.getDefaultSharedPreferences(ctx).edit();
		    settings.putString("age", age);
		    settings.commit();
    	this.age = age;
    }
    
    public String getSex(Context ctx){
    	
	    sex= PreferenceManager.getDefaultSharedPreferences(ctx).getString("list_sex", "男");
        return sex;
    	}
  
    public void setSex(Context ctx,final String sex) {
    
    	    SharedPreferences.Editor settings= PreferenceManager.getDefaultSharedPreferences(ctx).edit();
    	    settings.putString("list_sex", sex);
    	    settings.commit();
    	this.sex = sex;
    }
 
    /**
     * Writes the BMI entry of the Settings file, as saveBMI does, without touching the BMI field
     * that getBMI returns.
     */
    public void setBMI(Context ctx,final String BMI) {
    
    	    SharedPreferences.Editor settings= ctx.getSharedPreferences("Settings", 0).edit();
		    settings.putString("BMI", BMI);
		    settings.commit();
    }
    
    public String getBMI() {
    	
    	return BMI;
    }
	
	public String getHour24() {
		return hour24;
	}
	public void setHour24(String hour24) {
		this.hour24 = hour24;
	}
	
	
	public int getTasks() {
		return tasks;
	}
	public void setTasks(int tasks) {
		this.tasks = tasks;
	}

	public String getWeight() {
		return weight;
	}
	public void setWeight(String weight) {
		this.weight = weight;
	}
	public String getHeight() {
		return height;
	}
	public void setHeight(String height) {
		this.height = height;
	}
	public String getBloodPressure() {
		return BloodPressure;
	}
	public void setBloodPressure(String bloodPressure) {
		BloodPressure = bloodPressure;
	}
	public String getBloodGlucose() {
		return BloodGlucose;
	}
	public void setBloodGlucose(String bloodGlucose) {
		BloodGlucose = bloodGlucose;
	}
	public String getPhysiology() {
		return Physiology;
	}
	public void setPhysiology(String physiology) {
		Physiology = physiology;
	}
	public long getHomeCoordinate() {
		return homeCoordinate;
	}
	public void setHomeCoordinate(long homeCoordinate) {
		this.homeCoordinate = homeCoordinate;
	}
	public long getOfficeCoordinate() {
		return officeCoordinate;
	}
	public void setOfficeCoordinate(long officeCoordinate) {
		this.officeCoordinate = officeCoordinate;
	}
	public String getTelphone() {
		return telphone;
	}
	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}

	public void addNewTask(Context activity){
		
	    
	}
	/**
	 * Indexes -1, 0 and 1 pick the three static slots, and any other value returns taskDbAdapter.
	 * Because the slots are static, a cursor stored through one Humen is seen through every other.
	 */
	public SortCursor getTaskDbAdapter(int seqcursor) {
		switch(seqcursor){
		case -1:
			return taskSortCursor1;
		case 0:
			return taskSortCursor2;
		case 1:
			return taskSortCursor3;
		default:
			break;
		}
		return taskDbAdapter;
	}



	
	/**
	 * Opens a messaging app with a fixed recipient and the text prefilled; the user still sends
	 * it.
	 */
	public void SendSmsPinglun(final Context ctx,final String strpinglun){

	       
	Uri smsToUri = Uri.parse("smsto:"+"10000000000"); 
				Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri); 
				intent.putExtra("sms_body", strpinglun); 
				ctx.startActivity(intent); 

					   
					 
	}
	
	public void sendMail(final Context ctx,final String mailcontent){
		
		Intent intent=new Intent();
		intent.setAction(android.content.Intent.ACTION_SENDTO);
		
		intent.setData(Uri.parse("mailto:feedback@mail.example"));
		intent.putExtra(Intent.EXTRA_SUBJECT,"用户反馈");
		intent.putExtra(Intent.EXTRA_TEXT,mailcontent);
		ctx.startActivity(Intent.createChooser(intent , "Sending mail..."));
		}

	/**
	 * Reads weight and height as text from the default preferences and saves only a BMI category
	 * label, not the number.
	 */
	public void initBMI(Context ctx){
		SharedPreferences sharedPreferences= PreferenceManager.getDefaultSharedPreferences(ctx);
		String strw= sharedPreferences.getString("weight", "0");
		// An empty string becomes "0" so parseFloat succeeds and the zero check skips the
		// calculation; other non-numeric text makes parseFloat throw NumberFormatException.
		if(strw.length()==0)strw="0";
		float weightV=Float.parseFloat(strw);
		String strh= sharedPreferences.getString("hight", "0");
		if(strh.length()==0)strh="0";
		float hightV =Float.parseFloat(strh);
		// If either value is zero or negative, nothing is saved and the previous label stays.
		if(hightV>0&&weightV>0){
			// The factor 10000 fits a height in centimetres. For example, weight 70 and height 175
			// give 700000/30625 ≈ 22.9, which falls in the >18 band.
			float valueBMI =weightV*10000/(hightV*hightV);
			 String strBMIType="";
			 // Bounds are exclusive and checked from the top; a BMI of 7 or less matches no band
			 // and saves an empty label.
			 if(valueBMI>40) strBMIType="重度肥胖";
			 else if(valueBMI>35) strBMIType="中度肥胖";
			 else if(valueBMI>30) strBMIType="轻度肥胖";
			 else if(valueBMI>25) strBMIType="超重";
			 else if(valueBMI>18) strBMIType="正常体重";
			 else if(valueBMI>13) strBMIType="偏瘦";
			 else if(valueBMI>7)  strBMIType="极瘦";

			 saveBMI(ctx,strBMIType);
		}
	}
	
	public void initShengli(Context ctx){
		SharedPreferences sharedPreferences=  ctx.getSharedPreferences("Settings", 0);
		int YuejingdateY=sharedPreferences.getInt("YuejingdateY", 0);
		int YuejingdateM=sharedPreferences.getInt("YuejingdateM", 0);
		int YuejingdateD=sharedPreferences.getInt("YuejingdateD", 0);
		// A month of 0 is the unset default, so the saved label is cleared to an empty string.
		if(YuejingdateM==0){
			saveShengli(ctx,"");
			return;}
		
		// Parts are joined without zero padding, so month 3 and day 5 end in "-3-5".
		String startdate=YuejingdateY+"-"+YuejingdateM+"-"+YuejingdateD;
		int Yuejingzhouqi = Integer.parseInt(sharedPreferences.getString("YuejingZhouqi", "28"));//月经周期
		Long shengliday= HealthTimeCenter.GetDaysBeforeShengli(startdate, Yuejingzhouqi);
		String strshengliType ="";
		// Only a day count from 1 up to the cycle length gets a label. With a 28-day cycle, 15
		// lands in the >12 band, while 0 or 30 save an empty string.
		if(shengliday<=Yuejingzhouqi){

			if(shengliday>25){
				strshengliType= "月经期";
				//月经期
			}else if(shengliday>19){
				strshengliType= "安全期";
				//安全期
			}else if(shengliday>12){
				strshengliType= "排卵期";	
				//排卵期
			}else if(shengliday>4){
				strshengliType= "安全期";
				//安全期
			}else if(shengliday>0){
				strshengliType= "月经期";
			}
		} 
		saveShengli(ctx,strshengliType);
	}
	
	public void saveBMI(final Context ctx,final String strBMIType){
		SharedPreferences.Editor setting = ctx.getSharedPreferences("Settings", 0).edit();
		setting.putString("BMI", strBMIType);
		setting.commit();
	}
	public void saveShengli(final Context ctx,final String strshengliType){
		SharedPreferences.Editor setting = ctx.getSharedPreferences("Settings", 0).edit();
		setting.putString("shengliStr", strshengliType);
		setting.commit();
	}
	/**
	 * Sets the student flag from the stored age: 1 to under 6 clears it, 6 to under 22 sets it,
	 * and 22 to under 60 clears it, so age 18 sets it. Ages under 1, or 60 and over, leave the
	 * flag as it was.
	 */
	public void   ThinkAge(Context ctx){
		SharedPreferences sharedPreferences=PreferenceManager.getDefaultSharedPreferences(ctx);
		String strage=sharedPreferences.getString("age", "0");
		if(strage.length()==0) strage="0";
		final float yagev=Float.parseFloat(strage);
		if(yagev<1){
		}else if(yagev<6){
			 setShowStudent(ctx,false);//母婴期
		} else if(yagev<22){
			setShowStudent(ctx,true);//学生期
		} else if(yagev<60){
			setShowStudent(ctx,false);//职场期
		} 

	}
public void ThinkSex(Context ctx){
		
		SharedPreferences sharedPreferences=PreferenceManager.getDefaultSharedPreferences(ctx);
		float dage=0;
		// An unparsable age is caught and leaves dage at 0, which keeps the cycle section hidden.
		try{
         dage=Float.parseFloat(sharedPreferences.getString("age", "0"));
		}catch(NumberFormatException em){
			
		}finally
          {
			System.out.println(dage);
			
          }
		String s1=sharedPreferences.getString("list_sex", "男");
		// Requires a sex value containing "女" and an age strictly above 15. initShengli runs
		// before the flag is set to true, so the label is refreshed first.
		if(s1.indexOf("女")>=0&&dage>15){
			
			//显示生理周期
			initShengli(ctx);
		    SharedPreferences.Editor settings= sharedPreferences.edit();
		    settings.putBoolean("checkbox_showshengli", true);
		    settings.commit();
		}else {
			
			//隐藏生理周期
			    SharedPreferences.Editor settings= sharedPreferences.edit();
			    settings.putBoolean("checkbox_showshengli", false);
			    settings.commit();
		}
	}
   

	/**
	 * Commits child_checkbox_student in the default preferences, the flag that ThinkAge derives
	 * from age.
	 */
	public void setShowStudent(Context ctx,boolean isShow){
		
	    SharedPreferences.Editor settings= PreferenceManager.getDefaultSharedPreferences(ctx).edit();
	    settings.putBoolean("child_checkbox_student", isShow);
	    settings.commit();
	}

}
