/*
 * Full-screen, bottom-anchored dialog that slides its inflated layout up over a supplied bitmap
 * and slides it back down before dismissing. A single offset y is shared by init, show, the
 * back-key handler and mHandler. The handler moves y by STEP every 10 ms. Each step crops
 * backBitmap from row y to the bottom into frontView and moves dialogView to that same offset.
 * Only the bitmap constructor assigns backBitmap, and the handler steps only while it is set.
 */
package com.vallaria.beauty.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.nineoldandroids.view.ViewHelper;
import com.vallaria.beauty.R;

/** 
 * 模糊背景弹出选择框菜单栏 
 */  
public class BlurDialog extends Dialog {  
  
    private Window dialogWindow;  
    private WindowManager.LayoutParams lp; 
    private ClipImageView frontView;
    private View dialogView;
    private Bitmap backBitmap;
    
  
    private static final int STEP = 300;
    private static final int UP = 0;
    private static final int DONW = 1;

    public BlurDialog(Context context,int theme) {  
        super(context, theme);  
        init(context);
    }  
    public BlurDialog(Context context,Bitmap backBitmap)
    {
    	super(context, R.style.blur_dialog);
    	
    	// Assigned before init because init derives the starting offset y from the bitmap's
    	// height.
    	this.backBitmap = backBitmap;
    	
    	init(context);
    }
  
    protected BlurDialog(Context context, boolean cancelable,  
            OnCancelListener cancelListener) {  
        super(context, cancelable, cancelListener);  
        init(context);
    }  
    /**
     * Sets up the window: the inflated layout as content, no pop-up animation, no dimming, bottom
     * gravity and the display's full pixel size. It then seeds y.
     */
    private void init(Context context) {  
        dialogWindow = getWindow();  
        //设置对话框布局  
        dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_notice_sign,null,false);
        dialogWindow.setContentView(dialogView);  
        dialogWindow.setWindowAnimations(0);//不使用窗口弹出动画  
        lp = dialogWindow.getAttributes();
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialogWindow.setGravity(Gravity.BOTTOM);
        frontView = (ClipImageView) dialogView.findViewById(R.id.front_image);
       
  
        WindowManager  wm = (WindowManager) context  
                .getSystemService(Context.WINDOW_SERVICE);  
        DisplayMetrics dm = new DisplayMetrics();  
        wm.getDefaultDisplay().getMetrics(dm);  
        int width = dm.widthPixels;  
        int height = dm.heightPixels;  
        
        // The window takes the whole display's pixel width and height.
        lp.width = width;
        lp.height = height;
        dialogWindow.setAttributes(lp);  
        
        ViewGroup.LayoutParams wl = dialogView.getLayoutParams();  
        System.out.print(wl.height);
        // The start offset sits one STEP below the bitmap's height; for example, a 900-px bitmap
        // gives y = 1200. The field initializer for y runs before the constructor body, so this
        // value is not reset to 0.
        y = backBitmap != null ? backBitmap.getHeight() + 300 : 0;
    }  
    
    public void show() { 
    	// Places the layout at the start offset before the window is shown; the UP message then
    	// walks it upward.
    	ViewHelper.setTranslationY(dialogView,backBitmap.getHeight() + 300);
    	super.show();  
    	mHandler.sendEmptyMessage(UP);
    }
    
    
    /**
     * Consumes every key by returning true. The back key cancels any pending UP step and starts
     * the DONW slide, which dismisses the dialog only when it finishes.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if(keyCode == KeyEvent.KEYCODE_BACK)
    	{
    		mHandler.removeMessages(UP);
    		mHandler.sendEmptyMessage(DONW);
    	}
		return true;
    }
    
    
    /**
     * Current downward offset of dialogView in pixels; 0 means fully raised.
     */
    private int y = 0;
    /**
     * Runs both animations. Each UP or DONW message moves y by STEP and re-posts itself after 10
     * ms until the end position is reached.
     */
    private Handler mHandler = new Handler() {
	    @Override
	    public void handleMessage(final Message msg) {
	    	if (backBitmap != null) {
	    		if(msg.what == UP)
	    		{
	    			// Trace for a 900-px bitmap: y goes 1200, 900, 600, 300, 0. At 900 nothing is
	    			// cropped; at 600 and 300, rows 600..899 and 300..899 are shown; at 0 the else
	    			// branch shows the whole bitmap.
	    			y-=STEP;
		            if(y>0)
		            {
		            	Bitmap bb;
		            	// Skips the crop when no rows remain, since Bitmap.createBitmap rejects a
		            	// zero height.
		            	if(backBitmap.getHeight() - y != 0)
		            	{
		            		bb = Bitmap.createBitmap(backBitmap, 0, y, backBitmap.getWidth(), backBitmap.getHeight()-y);
		            		frontView.setImageBitmap(bb);
		            	}
		            	ViewHelper.setTranslationY(dialogView, y);
		                mHandler.sendEmptyMessageDelayed(UP, 10);
		            }else
		            {
		            	// Clamps to exactly 0 so the last frame shows the full bitmap with no
		            	// offset, and no further UP is posted.
		            	y=0;
		            	Bitmap bb = Bitmap.createBitmap(backBitmap, 0, 0, backBitmap.getWidth(), backBitmap.getHeight());
		                frontView.setImageBitmap(bb);
		            	ViewHelper.setTranslationY(dialogView, 0);
		            }
	    		}else
	    		{
	    			// The slide-down mirrors the slide-up, growing y from wherever it stopped.
	    			// Cropping continues while y is below the bitmap height.
	    			y+=STEP;
		            if(y<backBitmap.getHeight())
		            {
		            	Bitmap bb;
		            	if(backBitmap.getHeight() - y != 0)
		            	{
		            		bb = Bitmap.createBitmap(backBitmap, 0, y, backBitmap.getWidth(), backBitmap.getHeight()-y);
		            		frontView.setImageBitmap(bb);
		            	}
		            	ViewHelper.setTranslationY(dialogView, y);
		                mHandler.sendEmptyMessageDelayed(DONW, 10);
		            }else
		            {
		            	// Parks the offset back at the start value that show uses, then dismisses.
		            	y=backBitmap.getHeight() + 300;
		            	ViewHelper.setTranslationY(dialogView, y);
		        		dismiss();
		            }
	    		}
	        }
	    }
    };
}
