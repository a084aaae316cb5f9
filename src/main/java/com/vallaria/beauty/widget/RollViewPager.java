/*
 * ViewPager that shows one image per URL, loaded through ImageLoader, and advances to the next
 * page every 4 seconds, wrapping to the first page after the last. startRoll installs the adapter
 * and page listener on its first call and posts TaskPager with a 4000 ms delay. TaskPager bumps
 * currentItem and messages handler, which selects that page and calls startRoll again, so the loop
 * keeps itself going. Touching a page removes everything pending on handler, which pauses the
 * loop; lifting or cancelling the touch restarts it, and detaching from the window clears it too.
 * setImageUrl, and setTitle when a title view is used, must be called before startRoll because the
 * adapter and listener read those lists.
 */
package com.vallaria.beauty.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrilix.androidnetwork.imgloadconfig.ImageLoadingConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallaria.beauty.R;

import java.util.List;

/**
 * Description : ${ViewPager} <br>
 */
public class RollViewPager extends ViewPager {
    private Context ct;// 上下文
    private ImageLoader imageLoader; // 图片加载类
    private DisplayImageOptions imgOptions = ImageLoadingConfig.generateDisplayImageOptions();
    /**
     * Set by the first startRoll call, so later calls only post the next step instead of
     * recreating the adapter.
     */
    public boolean hasSetAdapter = false;

    private List<String> titleList;
    private List<String> imageUrlList;
    private TextView top_news_title;
    private List<View> dotList;
    private int dotFocus;
    private int dotNormal;

    /**
     * Receives the index of a tapped page. The attribute constructor leaves it null, so it must be
     * assigned before a tap.
     */
    public MyOnTouchCllickCallBack onTouchCllickCallBack;

    /**
     * 无限轮询
     */
    private TaskPager taskPager;
    /**
     * Index of the page shown or about to be shown. TaskPager and page selection write it; handler
     * and the tap callback read it.
     */
    public int currentItem = 0;
    /**
     * Ignores the message content: each message jumps to currentItem and schedules the next step.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            setCurrentItem(currentItem);
            startRoll();
        }
    };
    private ViewPagerAdatper adapter;
    private MyOnTouchListener myOnTouchListener;

    /**
     * Coordinates of the down event, used on each move to decide whether the gesture is mostly
     * horizontal or vertical.
     */
    private float mLastMotionX;

    private float mLastMotionY;

    public RollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.ct = context;
        imageLoader = ImageLoader.getInstance();
        taskPager = new TaskPager();
        myOnTouchListener = new MyOnTouchListener();
    }

    /**
     * 初始化
     *
     * @param ct
     */
    public RollViewPager(Context ct, MyOnTouchCllickCallBack onTouchCllickCallBack) {
        super(ct);
        this.ct = ct;
        imageLoader = ImageLoader.getInstance();
        taskPager = new TaskPager();
        this.onTouchCllickCallBack = onTouchCllickCallBack;
        myOnTouchListener = new MyOnTouchListener();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps the parent from taking the gesture while its direction is still unknown.
                getParent().requestDisallowInterceptTouchEvent(true);
                // Record the position on the screen where the down occurred.
                mLastMotionX = x;
                mLastMotionY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // When vertical travel since the down event exceeds horizontal travel, the gesture
                // goes back to the parent. For example, dx 10 and dy 40 lets a scrolling container
                // scroll; otherwise the pager keeps the gesture.
                if (Math.abs(x - mLastMotionX) < Math.abs(y - mLastMotionY)) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Shows the first title at once, because no page-change event fires for page 0. titleList
     * needs one entry per image because onPageSelected indexes it by page.
     */
    public void setTitle(TextView top_news_title, List<String> titleList) {
        this.top_news_title = top_news_title;
        this.titleList = titleList;
        if (top_news_title != null && titleList != null && titleList.size() > 0) {
            top_news_title.setText(titleList.get(0));
        }
    }

    public void setImageUrl(List<String> imageUrlList) {
        this.imageUrlList = imageUrlList;
    }

    public void startRoll() {
        if (!hasSetAdapter) {
            hasSetAdapter = true;
            setOnPageChangeListener(new MyOnPageChangeListener());
            adapter = new ViewPagerAdatper();
            setAdapter(adapter);
        }
        // Every call posts one more TaskPager. Touch-down clears them before the up event calls
        // this again.
        handler.postDelayed(taskPager, 4000);
    }

    /**
     * 必须调用 才可以 移除消息循环
     */
    @Override
    protected void onDetachedFromWindow() {
        // Drops pending TaskPager runs and page messages, which would otherwise keep firing after
        // the view leaves the window.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    public class ViewPagerAdatper extends PagerAdapter {

        @Override
        public int getCount() {
            // The page count equals the URL count, so imageUrlList must be set before the adapter
            // is installed.
            return imageUrlList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is a fresh viewpager_item inflation, and destroyItem removes it again. Its
            // touch listener pauses rolling and detects taps.
            View view = View.inflate(ct, R.layout.viewpager_item, null);
            ((ViewPager) container).addView(view);
            view.setOnTouchListener(myOnTouchListener);
            ImageView iv = (ImageView) view.findViewById(R.id.image);
            imageLoader.displayImage(imageUrlList.get(position), iv, imgOptions);

            return view;
        }
    }

    /**
     * 无限轮循ViewPager
     */
    public class TaskPager implements Runnable {
        @Override
        public void run() {
            // Wraps with modulo: with 3 URLs, currentItem 2 becomes 0. The list must be non-empty
            // because its size is the divisor. The page change itself is posted through handler.
            currentItem = (currentItem + 1) % imageUrlList.size();
            handler.obtainMessage().sendToTarget();
        }
    }

    /**
     * 描述: 点击ViewPager的监听器， 触屏时间不能大于500毫秒 且 不可以滑动屏幕
     * @ClassName: MyOnTouchListener
     */
    public class MyOnTouchListener implements OnTouchListener {
        /**
         * Time of the last down event, used on up to measure how long the press lasted.
         */
        private long satartCurrentTimeMillis;

        public boolean onTouch(View view, MotionEvent event) {
            float currentX = event.getX();
            float currentY = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    satartCurrentTimeMillis = System.currentTimeMillis();
                    // Stops the auto-roll while a finger is on the page.
                    handler.removeCallbacksAndMessages(null);
                    break;
                case MotionEvent.ACTION_UP:
                    long endCurrentTimeMillis = System.currentTimeMillis();
                    long expendTime = endCurrentTimeMillis - satartCurrentTimeMillis;
                    float upX = event.getX();
                    // A press under 500 ms reports currentItem to the callback as a tap.
                    if (expendTime < 500 && upX == currentX) {
                        onTouchCllickCallBack.OnTouchCllick(currentItem);
                    }
                    // Rolling resumes after every release, tap or not, with a fresh 4-second
                    // delay.
                    startRoll();
                    break;
                case MotionEvent.ACTION_MOVE:
                    handler.removeCallbacksAndMessages(null);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    startRoll();
                    break;
            }
            // Returns true to consume every event on the page.
            return true;
        }

    }

    public interface MyOnTouchCllickCallBack {
        void OnTouchCllick(int currentPosition);

    }

    /**
     * 接口 ViewPager页面点击时执行的方法
     * @ClassName: OnPagerClickCallBack
     */
    public interface OnPagerClickCallBack {
        void pagerClickCallBack(int pagerPosition);

    }

    public class MyOnPageChangeListener implements OnPageChangeListener {
        int oldPositionItem = 0;

        public void onPageScrollStateChanged(int arg0) {
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * Keeps currentItem in step with manual swipes, so the next automatic step continues from
         * the page the user chose.
         */
        public void onPageSelected(int arg0) {
            currentItem = arg0;
            if (top_news_title != null) {
                top_news_title.setText(titleList.get(arg0));
            }

            // Highlights the new dot and resets the previous one, whose index oldPositionItem
            // remembers. dotList needs one entry per page.
            if (dotList != null && dotList.size() > 0) {
                dotList.get(arg0).setBackgroundResource(dotFocus);
                dotList.get(oldPositionItem).setBackgroundResource(dotNormal);
            }
            oldPositionItem = arg0;

        }
    }

}
