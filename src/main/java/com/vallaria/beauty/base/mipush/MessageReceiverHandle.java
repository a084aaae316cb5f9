package com.vallaria.beauty.base.mipush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells the listener whenever a broadcast with the message-arrived action is received. Registering
 * and unregistering must use the same holder instance.
 */
public class MessageReceiverHandle {
	private MessageArrivedBroadcastReceiver msgArrivedReceiver;
	private MessageArrivedListener listener;
	
	public MessageReceiverHandle(MessageArrivedListener listener){
		this.listener = listener;
	}
	
    /**
     * Each call creates a new receiver and replaces the stored reference, so only the latest one
     * can be unregistered later.
     */
    public void registMsgArrivedReceiver(Context context){  
        IntentFilter intentFilter = new IntentFilter();  
        intentFilter.addAction(MessageArrivedBroadcastReceiver.ACTION_NEW_MSG_ARRIVED);  
        this.msgArrivedReceiver = new MessageArrivedBroadcastReceiver();  
        context.registerReceiver(msgArrivedReceiver, intentFilter);  
    }  
    
    /**
     * Does nothing if nothing was ever registered. Unregistering a receiver that is not
     * registered, such as on a second call, throws, and that is caught here.
     */
    public void unregistMsgArrivedReceiver(Context context){  
    	if(msgArrivedReceiver != null){
    		try{
    			context.unregisterReceiver(msgArrivedReceiver); 
    		}catch(Exception e){
    			e.printStackTrace();
    		}
    	}
    }  
	
	class MessageArrivedBroadcastReceiver extends BroadcastReceiver {
		
		public static final String ACTION_NEW_MSG_ARRIVED = "yoyo.msg.arrived";
		
		@Override
		public void onReceive(Context context, Intent intent) {
			listener.onNewMessageArrived();
		}
		
	}
	
	public interface MessageArrivedListener{
		public void onNewMessageArrived();
	}
	
}
