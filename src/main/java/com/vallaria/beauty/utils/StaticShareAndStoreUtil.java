/*
 * Sends share and favourite ("store") statistics to the server as form fields under request code
 * "F01.13" and reports each successful response back through StatisticsCallBack. The four public
 * methods build almost the same body map; they differ only in the extra field they add ("main",
 * "classify" or "lid"). Each call creates its own StatisticsRequestWrapImpl holding the type and
 * the final status. For share requests, that wrapper also shows a reward toast and stores the
 * returned dollar balance in preferences before the caller's callback runs.
 */
package com.vallaria.beauty.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import com.vallaria.beauty.R;
import com.vallaria.beauty.base.loopj.CommonRequestWrap;
import com.vallaria.beauty.base.loopj.CommonRequestWrapDelegateAbstractImpl;
import com.vallaria.beauty.vo.ShareResultVo;
import com.vallaria.beauty.vo.base.CommonResultBody;
import com.vallaria.beauty.vo.body.ShareResultBody;

import java.util.HashMap;

public class StaticShareAndStoreUtil {

	
	/**
	 * Values for the "type" field; TYPE_STATISTICS_SHARE also makes every method overwrite the
	 * caller's status with 1.
	 */
	public static final int TYPE_STATISTICS_STORE = 1;
	public static final int TYPE_STATISTICS_SHARE = 2;
	
	private StatisticsCallBack callBack;
	private Context context;
	/**
	 * Used only in the share success path, to save the returned balance under "USER_MONEY_COUNTS".
	 */
	private PrefUtil prefUtil;
	public StaticShareAndStoreUtil(Context context,StatisticsCallBack callBack){
		this.callBack=callBack;
		this.context=context;
		prefUtil = PrefUtil.getInstance(context);
	}
	
	
	/**
	 * Same as the four-argument statistics overload, plus a "main" field.
	 */
	public void mainstatistics(int cid,int tid,int type,int status,int main){
		HashMap<String,String> bodyMap=new HashMap<String,String>();
		bodyMap.put("tid", tid+"");
		bodyMap.put("cid", cid+"");
		bodyMap.put("type", type+"");
		bodyMap.put("main", main+"");
		// The status is overwritten before it goes into the map and into the wrapper, so both
		// agree: statistics(5, 7, 2, 0) sends status "1", and the callback receives (2, 1).
		if(type==TYPE_STATISTICS_SHARE){
			status=1;
		}
		bodyMap.put("status", status+"");
		
		// A new wrapper per call keeps each response tied to its own type and status, even when
		// several requests are in flight at once.
		StatisticsRequestWrapImpl statisticsRwi = new StatisticsRequestWrapImpl(type, status);
		
		CommonRequestWrap crw=new CommonRequestWrap(context, "F01.13", bodyMap, R.string.submiting, statisticsRwi);
			
		crw.postCommonRequest();
	}
	
	
	
	public void statistics(int cid,int tid,int type,int status){
		HashMap<String,String> bodyMap=new HashMap<String,String>();
		bodyMap.put("tid", tid+"");
		bodyMap.put("cid", cid+"");
		bodyMap.put("type", type+"");
		if(type==TYPE_STATISTICS_SHARE){
			status=1;
		}
		bodyMap.put("status", status+"");
		
		StatisticsRequestWrapImpl statisticsRwi = new StatisticsRequestWrapImpl(type, status);
		
		CommonRequestWrap crw=new CommonRequestWrap(context, "F01.13", bodyMap, R.string.submiting, statisticsRwi);
			
		crw.postCommonRequest();
	}
	
	/**
	 * Java picks between this overload and the int lid one by the static type of the last
	 * argument; classify is put into the map unchanged.
	 */
	public void statistics(int cid,int tid,int type,int status,String classify){
		HashMap<String,String> bodyMap=new HashMap<String,String>();
		bodyMap.put("tid", tid+"");
		bodyMap.put("cid", cid+"");
		bodyMap.put("type", type+"");
		if(type==TYPE_STATISTICS_SHARE){
			status=1;
		}
		bodyMap.put("status", status+"");
		bodyMap.put("classify", classify);
		
		StatisticsRequestWrapImpl statisticsRwi = new StatisticsRequestWrapImpl(type, status);
		
		CommonRequestWrap crw=new CommonRequestWrap(context, "F01.13", bodyMap, R.string.submiting, statisticsRwi);
			
		crw.postCommonRequest();
	}
	
	public void statistics(int cid,int tid,int type,int status,int lid){
		HashMap<String,String> bodyMap=new HashMap<String,String>();
		bodyMap.put("tid", tid+"");
		bodyMap.put("cid", cid+"");
		bodyMap.put("type", type+"");
		bodyMap.put("lid", lid+"");
		if(type==TYPE_STATISTICS_SHARE){
			status=1;
		}
		bodyMap.put("status", status+"");
		
		StatisticsRequestWrapImpl statisticsRwi = new StatisticsRequestWrapImpl(type, status);
		
		CommonRequestWrap crw=new CommonRequestWrap(context, "F01.13", bodyMap, R.string.submiting, statisticsRwi);
			
		crw.postCommonRequest();
	}
	
	public interface StatisticsCallBack{
		public void statisticsSuccess(int type,int status);
	}
	
	/**
	 * This is a non-static inner class, so it reads context, prefUtil and callBack from the
	 * StaticShareAndStoreUtil instance that created it.
	 */
	class StatisticsRequestWrapImpl extends CommonRequestWrapDelegateAbstractImpl{
		
		
		private int type;
		private int status;
		
		StatisticsRequestWrapImpl(int type,int status){
			this.type=type;
			this.status=status;
		}
		@Override
		public void requestSuccess(CommonResultBody resultBody) {
			// For share requests the response is cast to ShareResultBody, so the share reply must
			// parse into that type or the cast throws.
			if(type==TYPE_STATISTICS_SHARE){
				
				ShareResultBody body=(ShareResultBody)resultBody;
				ShareResultVo resultVo=body.getBody();
				String rewardDollar = resultVo.getReward_dollar();
				// The check compares strings, so "0.00" would still show the toast; only a null or
				// an exact "0" suppresses it.
				if(rewardDollar!=null&&!rewardDollar.equals("0")){
					Toast.makeText(context, "分享成功，＋"+rewardDollar+"美金", Toast.LENGTH_SHORT).show();
				}
				String dollar = body.getBody().getDollar();
				if(dollar!=null){
					prefUtil.addString("USER_MONEY_COUNTS", dollar);
				}
				
			}
			
			// This runs for both types, after any share-specific work, and passes the possibly
			// overwritten status.
			callBack.statisticsSuccess(type, status);
			
		}

		/**
		 * Nothing is done when the request finishes, whether or not it succeeded.
		 */
		@Override
		public void requestFinish(Dialog progressDialog) {
			
		}
		
	}
	
}
