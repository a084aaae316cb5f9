/*
 * Formats user-facing text: a joined city name and relative times such as "N天前" or "刚刚".
 * getShowTime and isToady both parse "yyyy-MM-dd HH:mm:ss" strings and rely on getDifDay for
 * calendar-day distance. duration works from elapsed milliseconds between a Date and now.
 */
package com.vallaria.beauty.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class UserInfoTrasformUtil {
	
    /**
     * All values fit in int; MILLIS_PER_DAY is 86,400,000.
     */
    private static final int MILLIS_PER_MINUTE = 60 * 1000;
    private static final int MILLIS_PER_HOUR = 60 * MILLIS_PER_MINUTE;
    private static final int MILLIS_PER_DAY = 24 * MILLIS_PER_HOUR;
    private static final int MILLIS_PER_SECOND = 1000;

    /**传递两个城市获取转化城市字符串
     * @param city1
     * @param city2
     * @return
     */
    public static String getTrasformCity(String city1,String city2,Context context){
    	
    	// ("A", "B") gives "A B", but (null, "B") gives " B" with a leading space, and two empty
    	// values give "".
    	StringBuilder cityStr = new StringBuilder();
    	boolean isNull = true;
    	if(!StringUtil.isEmpty(city1)){
    		cityStr.append(city1);
    		isNull = false;
    	}
    	if(!StringUtil.isEmpty(city2)){
    		cityStr.append(" "+city2);
    		isNull = false;
    	}
    	
    	return isNull?"":cityStr.toString();
    }
    
    
    /**
     * Returns null when visitTime does not parse.
     */
    public static String getShowTime(String visitTime,Context context){

    	
		//格式化时间
		SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try{
			Date date = sdf.parse(visitTime);
			if(date != null){
				Calendar calendar = Calendar.getInstance();
				Date nowDate=new Date();
				calendar.setTime(nowDate);
				
				int curHour = calendar.get(Calendar.HOUR_OF_DAY);
				int curMin = calendar.get(Calendar.MINUTE);
				
				calendar.clear();
				calendar.setTime(date);
				
				int visitHour = calendar.get(Calendar.HOUR_OF_DAY);
				int visitMin = calendar.get(Calendar.MINUTE);
				
				// Counts calendar days, not 24-hour periods, so 23:50 yesterday is one day ago at
				// 00:10 today.
				int difDay = getDifDay(calendar);
				// Hours come from hour-of-day values and minutes from an absolute difference. Now
				// 10:05 with a visit at 09:50 gives difHour 1 and difMin 15, so the result is
				// "1小时前". A visit at 10:02 gives 0 and 3, so the result is "3分钟前".
				int difHour = curHour - visitHour;
				int difMin = Math.abs(curMin - visitMin);
				
				if(difDay > 0){//登陆时间大于一天
					if(difDay <= 5){//登陆时间小于5天，按几天前比较
						return difDay+"天前";
					}else{//登陆时间大于5天，具体显示时间年月日
						// Calendar.MONTH is zero-based, hence the +1; the parts are not
						// zero-padded.
						return String.valueOf(calendar.get(Calendar.YEAR)+"-"+(calendar.get(Calendar.MONTH)+1)+"-"+calendar.get(Calendar.DAY_OF_MONTH));
					}
				}else{
					if(difHour < 1 || difHour==1 && difMin<=0){//登陆时间不超过1个小时，则按分钟前显示，
						if(difMin <=0){
							return "刚刚";
						}else{
							return difMin+"分钟前";
						}
					}else{//登陆时间大于1小时，小于1天，按小时和分钟前显示
						return difHour+"小时前";
					}
				}
				
				
			}
		}catch (ParseException e) {
			e.printStackTrace();
		}
    	return null;
    }
    
    /**
     * A past date gives the largest whole unit. For example, 90 minutes is 5,400,000 ms, and
     * dividing by MILLIS_PER_HOUR gives "1小时前". A difference of exactly 0 ms, or less than one
     * second into the future, gives "刚刚".
     */
    public static String duration(Date date) {

        if (date == null) {
            return "";
        } else {
            // before
        	Calendar before = Calendar.getInstance();
        	before.setTime(date);

        	// cur
        	Calendar today = Calendar.getInstance();

        	// duration = today - before
        	long duration = today.getTimeInMillis() - before.getTimeInMillis();

        	StringBuffer sb = new StringBuffer();
        	if (duration > 0) {
        		int days;
        		if ((days = (int)(duration / MILLIS_PER_DAY)) > 0) {
        			if(days>30){ //超过30天的聊天记录，显示日期
        				SimpleDateFormat sdf = null;
        				// A different year adds the year to the format; the same year omits it.
        				if(today.get(Calendar.YEAR)>before.get(Calendar.YEAR)){//不同年份
        					sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
        				}else{//同年
        					sdf=new SimpleDateFormat("MM-dd HH:mm");
        				}
        				
        				sb.append(sdf.format(before.getTime()));
        				return sb.toString();
        			}else{//显示几天前
        				sb.append(days);
        	        	sb.append("天前");
        	        	return sb.toString();
        			}
        		}
        		else if ((days = (int)(duration / MILLIS_PER_HOUR)) > 0) {
        			sb.append(days);
        			sb.append("小时前");
        			return sb.toString();
        		}
        		else if ((days = (int)(duration / MILLIS_PER_MINUTE)) > 0) {
        			sb.append(days);
        			sb.append("分钟前");
        			return sb.toString();
        		}
        		else if ((days = (int)(duration / MILLIS_PER_SECOND)) >= 0) {
        			sb.append(days);
        			sb.append("秒前");
        			return sb.toString();
        		}
        	} else {
        		duration = -duration;
        		int days;
        		if ((days = (int)(duration / MILLIS_PER_DAY)) > 0) {
        			sb.append(days);
        			sb.append("天后");
        			return sb.toString();
        		}
        		else if ((days = (int)(duration / MILLIS_PER_HOUR)) > 0) {
        			sb.append(days);
        			sb.append("小时后");
        			return sb.toString();
        		}
        		else if ((days = (int)(duration / MILLIS_PER_MINUTE)) > 0) {
        			sb.append(days);
        			sb.append("分钟后");
        			return sb.toString();
        		}
        		else if ((days = (int)(duration / MILLIS_PER_SECOND)) >= 0) {
        			sb.append("刚刚");
        			return sb.toString();
        		}
        	}
            return "1秒前";
        }
    }
    
    /**
     * Works on a clone so the caller's calendar is not advanced; getShowTime still reads the
     * visit's year afterwards. For a visit on the last day of a 365-day year, viewed on the first
     * day of the next year: 1 − 365 = −364, plus 365 = 1.
     */
    private static int getDifDay(Calendar visit){
    	Calendar now = Calendar.getInstance();
    	Calendar c = (Calendar) visit.clone();
    	int difDay = now.get(Calendar.DAY_OF_YEAR) - c.get(Calendar.DAY_OF_YEAR);
    	while(c.get(Calendar.YEAR) < now.get(Calendar.YEAR)){
    		difDay += c.getActualMaximum(Calendar.DAY_OF_YEAR);
    		c.add(Calendar.YEAR, 1);
    	}
    	return difDay;
    }
    
    public static boolean isToady(String visitTime ,Context context){
    	
    	boolean isToday = false;
    	//格式化时间
		SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try{
			Date date = sdf.parse(visitTime);
			if(date != null){
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);
				
				int difDay = getDifDay(calendar);
				// Dates later than today also count as today; a parse failure returns false.
				if(difDay <= 0){//访问时间的日序不早于今天
					isToday = true;
				}else{
					isToday = false;
				}
				
			}
		}catch (ParseException e) {
			e.printStackTrace();
		}
		return isToday;
    }
}
