/*
 * Shows a swipeable carousel of magazine covers loaded page by page from a server, with a header
 * showing the shown issue's day, month, keyword and title. loadData posts a paged request through
 * CommonListRequestWrap, and MagazineRequestWrapImpl handles the reply: it appends items to
 * voList, builds the pager on the first success, or swaps an error page into containerView on
 * failure. MyViewPagerAdapter turns each voList item into a page. Pulling down reloads from page
 * one, and pulling up appends the next page. On each page change the header is updated and the day
 * digits that changed are flipped with a RotateAnimation, whose progress comes back through
 * interpolatedTime. Between onResume and onPause, accelerometer readings are forwarded to the
 * current page's image.
 */
package com.vallaria.beauty.activity.magazine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.garrilix.androidcommonpaginglibrary.vo.PagerVo;
import com.garrilix.androidcommonpaginglibrary.vo.ResponseBodyBase;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.home.DemoActivty;
import com.vallaria.beauty.base.loopj.CommonListRequestWrap;
import com.vallaria.beauty.base.loopj.CommonListRequestWrapDelegateAbstractImpl;
import com.vallaria.beauty.utils.LoadWatchCountUtil;
import com.vallaria.beauty.view.AlphaTextView;
import com.vallaria.beauty.view.DepthPageTransformer;
import com.vallaria.beauty.view.MyTextView;
import com.vallaria.beauty.view.RotateAnimation;
import com.vallaria.beauty.vo.MagazineVo;
import com.vallaria.beauty.vo.body.MagazineBody;
import com.vallaria.beauty.vo.listvo.MagazineListVo;
import com.vallaria.beauty.widget.AutoSlideImageView;
import com.vallaria.beauty.widget.refreshviewpager.ViewPagerCustomDuration;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements InterpolatedTimeListener so the RotateAnimation started in onPageSelected can report
 * its progress to interpolatedTime, which swaps and fades the day digits.
 */
public class MagazineCoverActivity extends Activity  implements RotateAnimation.InterpolatedTimeListener{
    private static int REQUEST_WATCH = 2;

    @SuppressWarnings("unused")
    private Context context;

    private MyTextView day1_text, day2_text;
    private MyTextView month;
    private MyTextView tv_keyword;
    private AlphaTextView descText;

    ImageView iv_home, iv_all;
    /**
     * One-shot flag: onPageSelected sets it, and interpolatedTime clears it after writing the new
     * digits, so the text is replaced once per flip.
     */
    private boolean enableRefresh;

    /**
     * date holds the issue time of the page being shown (yyyy-MM-dd, as initmonth reads it);
     * CompareDay and pre_day hold the previously selected page's issue time and its day digits.
     */
    private String date, CompareDay, pre_day;
    private String pre_left, pre_right;
    /**
     * day_left and day_right are the tens and units characters of the day; for a day of 27 they
     * are "2" and "7".
     */
    private String day_left, currentDay;
    private String day_right;

    private ViewPagerCustomDuration mViewPager;
    protected LinearLayout containerView;
    protected View loadview;

    @SuppressWarnings("unused")
    private LoadWatchCountUtil lwUtil;
    /**
     * Every item loaded so far, in server order; page positions and the adapter count index this
     * list directly.
     */
    private ArrayList<MagazineVo> voList = new ArrayList<MagazineVo>();
    /**
     * Page number sent with the next non-refresh request; it is incremented after each batch that
     * carries a list.
     */
    private int currentPage = 1;
    private int pageSize = 5;
    /**
     * Total reported by the server's pager on the last reply; loadMore stops requesting once
     * voList holds this many items.
     */
    private int totalRows = 0;
    private int REQUEST_TYPE = 1;

    /**
     * These flags guard against overlapping requests: refresh and loadMore each return early while
     * either is set, and requestFinish clears both.
     */
    private boolean ifRefreshing = false;
    private boolean ifLoading = false;
    LayoutInflater inflater;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;

    private MyViewPagerAdapter mViewPagerAdapter;
    /**
     * Kept so the pager layout can be re-added after netErro has replaced the container's content.
     */
    private View pagerContentView;

    private ArrayList<View> listviews = null;

    /**
     * Index of the page that was selected before the current change; onPageSelected compares the
     * new day against it and only then overwrites it.
     */
    private int ViewpagerCurrentPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magzine_cover);
        context = this;
        inflater = LayoutInflater.from(this);
        lwUtil = new LoadWatchCountUtil(this);
        containerView = (LinearLayout) findViewById(R.id.container);
        loadview = findViewById(R.id.loadview);
        // Shows black while loading or for an empty URI, caches in memory and on disc, and decodes
        // to RGB_565, which uses two bytes per pixel instead of four.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.color.black)
                .showImageForEmptyUri(R.color.black)
                .resetViewBeforeLoading(true)
                .cacheOnDisc(true)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .build();
        // On API 19 and above, makes the status and navigation bars translucent before the rest of
        // the views are wired.
        initStausBar();
        iv_home = (ImageView) findViewById(R.id.iv_home);
        iv_all = (ImageView) findViewById(R.id.iv_all);
        iv_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MagazineCoverActivity.this, DemoActivty.class);
                startActivity(intent);
            }
        });
        iv_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The first load runs with ifRefreshing false, currentPage 1 and totalRows 0, and sends an
        // empty lastid because voList is still empty.
        loadData();

    }

    /**
     * 加载栏目列表数据
     */
    public void loadData() {
        HashMap<String, String> bodyMap = new HashMap<String, String>();
        HashMap<String, String> pagerMap = new HashMap<String, String>();
        // A refresh always asks for page 1 with a zero total, whatever has been paged so far.
        if (ifRefreshing) {
            pagerMap.put("totalRows", "0");
            pagerMap.put("currentPage", "1");
        } else {
            pagerMap.put("totalRows", totalRows + "");
            pagerMap.put("currentPage", currentPage + "");
        }
        pagerMap.put("pagesize", pageSize + "");
        // Only paging requests carry lastid, which is the id of the last item held, so the server
        // can continue after it.
        if (!ifRefreshing) {
            String lastid = "";
            if (voList != null && voList.size() > 0) {
                MagazineVo vo = (MagazineVo) voList.get(voList.size() - 1);
                lastid = vo.getId() + "";
            }
            bodyMap.put("lastid", lastid);
        }

        MagazineRequestWrapImpl rwi = new MagazineRequestWrapImpl();
        // The request code and both maps go to CommonListRequestWrap, and the outcome arrives
        // through the callbacks of rwi.
        CommonListRequestWrap requestWrap = new CommonListRequestWrap(this, "F01.15", bodyMap, pagerMap, rwi);
        requestWrap.postRequest(pagerMap);
    }

    private int number = 9;

    /**
     * 下拉刷新
     */
    private void refresh() {
        // Returns early while another request is in progress, so at most one of refresh and
        // loadMore runs at a time.
        if (ifRefreshing || ifLoading)
            return;
        ifRefreshing = true;
        loadData();
        // Fills the header from the first item voList holds at this point. The header views exist
        // here because this method is only reached through the refresh listener that initViewPager
        // sets after init.
        date = voList.get(0).getIssuetime();
        currentDay = date.substring(8, 10);
        Log.e("***起始时间******", currentDay);
        day_left = date.substring(8, 9);
        day_right = date.substring(9, 10);
        day1_text.setText(day_left);
        day2_text.setText(day_right);
        tv_keyword.setText(voList.get(0).getKeyword());
        descText.setText(voList.get(0).getTitle());
        initmonth();
        AnimatorSet animatorSet = new AnimatorSet();
        // Slides the title in from 600 px left of its place to 0 over 600 ms, starting after a 100
        // ms delay, with an overshoot tension of 1.2; init and onPageSelected use the same
        // animation.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(descText, "translationX", -600F, 0F);
        objectAnimator.setDuration(600);
        objectAnimator.setInterpolator(new OvershootInterpolator(1.2f));
        animatorSet.play(objectAnimator).after(100);
        animatorSet.start();
    }

    /**
     * 上拉刷新
     */
    private void loadMore() {
        // With 10 items held and totalRows 10, nothing is requested: a toast is shown and the pull
        // is closed instead.
        if (voList.size() < totalRows) {
            if (ifRefreshing || ifLoading) {
                return;
            }
            ifLoading = true;
            loadData();
        } else {
            Toast.makeText(this, R.string.last_page, Toast.LENGTH_SHORT).show();
            // Ends the pull-up gesture here because no request will reach requestFinish to end it.
            mViewPager.onRefreshComplete();
        }
    }

    /**
     * 自定义请求类
     */
    class MagazineRequestWrapImpl extends CommonListRequestWrapDelegateAbstractImpl {

        @Override
        public void requestServerFailure() {
            super.requestServerFailure();
            // Each of the three failure callbacks ends in netErro, which replaces the content with
            // the reload page.
            netErro();
        }

        @Override
        public void requestServerResponseResultFailure(Context cxt, String errorMsg) {
            super.requestServerResponseResultFailure(cxt, errorMsg);
            netErro();
        }

        @Override
        public void requestNetWorkError(Context cxt) {
            super.requestNetWorkError(cxt);
            netErro();
        }

        @Override
        public void requestSuccess(ResponseBodyBase resultBody) {
            MagazineBody body = (MagazineBody) resultBody;

            if (body != null) {
                MagazineListVo listVo = body.getBody();
                PagerVo pagerVo = body.getPager();

                if (pagerVo != null) {
                    // Updates the total used by loadMore on every reply that carries a pager.
                    totalRows = Integer.parseInt(pagerVo.getTotalRows());
                }
                if (listVo != null) {
                    ArrayList<MagazineVo> joumal = listVo.getJoumal();
                    if (joumal != null) {
                        // On a refresh the old items are dropped and paging restarts at 1; the
                        // increment below then makes it 2, so the next pull-up asks for page 2.
                        if (ifRefreshing) {// 刷新，清空原数据
                            System.out.println("clear...");
                            voList.clear();
                            currentPage = 1;
                        }
                        voList.addAll(joumal);
                        currentPage++;
                        if (mViewPager != null && mViewPagerAdapter != null) {
                            // After netErro the pager layout is detached, so it is put back into
                            // the container before the adapter is told about the new data.
                            if (pagerContentView != null && pagerContentView.getParent() == null) {
                                containerView.removeAllViews();
                                containerView.addView(pagerContentView);
                            }
                            mViewPagerAdapter.notifyDataSetChanged();
                            // During a pull-up the user is on the last page, so moving one page
                            // forward shows the first newly appended item.
                            if (ifLoading) {
                                mViewPager.getRefreshableView().setCurrentItem(mViewPager.getRefreshableView().getCurrentItem() + 1, true);
                            }
                        } else if (!voList.isEmpty()) {
                            // The first reply that brings data creates the pager, the header and
                            // the adapter; before that, mViewPager and mViewPagerAdapter are null.
                            initViewPager();
                        }

                    }
                }
            } else {
                Toast.makeText(MagazineCoverActivity.this, "没有更多数据了...", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void requestFinish(Dialog progressDialog) {
            // Both request flags are cleared only when the pager exists and is in its refreshing
            // state.
            if (mViewPager != null && mViewPager.isRefreshing()) {
                mViewPager.onRefreshComplete();
                ifRefreshing = false;
                ifLoading = false;
            }
        }

    }

    /**
     * Static, so every instance of this activity shares the same manager and sensor references.
     */
    private static Sensor mSensor;
    private static SensorManager mSensorManager;

    @Override
    protected void onPause() {
        super.onPause();
        unregisterSensorListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerSensorListener();
    }

    /**
     * Called from onResume and paired with unregisterSensorListener in onPause, so readings arrive
     * only while the activity is in the foreground.
     */
    private void registerSensorListener() {
        // got a reference to the sensor manager
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Select the accelerometer sensor from the sensor list
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (mSensorManager == null) {
            Toast.makeText(this, "deveice not support SensorManager", Toast.LENGTH_LONG).show();
        }
        // register the accelerometer sensor with the SensorManager
        mSensorManager.registerListener(mSensorListener, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    protected SensorEventListener mSensorListener = new SensorEventListener() {

        public void onSensorChanged(SensorEvent event) {
            if (event.sensor == null) {
                return;
            }

            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                // The cast truncates toward zero, so an x reading of 0.7 becomes 0 and gives MODE
                // 3, while -1.4 becomes -1 and gives MODE 2.
                int x = (int) event.values[0];
                int y = (int) event.values[1];
                int z = (int) event.values[2];

                int MODE = 0;

                // A positive x gives MODE 1, a negative x gives MODE 2, and a reading that
                // truncates to zero gives MODE 3.
                if (x > 0)
                    MODE = 1;
                else if (x == 0)
                    MODE = 3;
                else
                    MODE = 2;
                // The adapter exists only after the first successful load, so earlier readings are
                // dropped.
                if (mViewPagerAdapter != null)
                    mViewPagerAdapter.animate(MODE);
            }
        }

        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };
    public void unregisterSensorListener() {
        mSensorManager.unregisterListener(mSensorListener);
    }
    /**
     * Binds the header views that live inside the pager layout and fills them from the first item;
     * refresh, onPageSelected and interpolatedTime depend on these fields being set here.
     */
    private void init(View view) {
        date = voList.get(0).getIssuetime();
        currentDay = date.substring(8, 10);
        day_left = date.substring(8, 9);
        day_right = date.substring(9, 10);
        day1_text = (MyTextView) view.findViewById(R.id.day1_text);
        day2_text = (MyTextView) view.findViewById(R.id.day2_text);
        day1_text.setText(day_left);
        day2_text.setText(day_right);
        descText = (AlphaTextView) view.findViewById(R.id.descText);

        tv_keyword = (MyTextView) view.findViewById(R.id.tv_keyword);
        month = (MyTextView) view.findViewById(R.id.month);

        tv_keyword.setText(voList.get(0).getKeyword());
        descText.setText(voList.get(0).getTitle());
        initmonth();
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(descText, "translationX", -600F, 0F);
        objectAnimator.setDuration(600);
        objectAnimator.setInterpolator(new OvershootInterpolator(1.2f));
        animatorSet.play(objectAnimator).after(100);
        animatorSet.start();
    }

    private void initViewPager() {
        View contentView = inflater.inflate(R.layout.magzine_cover_viewpager, null);
        pagerContentView = contentView;
        init(contentView);
        mViewPager = (ViewPagerCustomDuration) contentView.findViewById(R.id.id_viewPager);
        // Stretches page-change scrolling to three times its usual duration.
        mViewPager.setScrollDurationFactor(3d);
        mViewPager.getRefreshableView().setPageTransformer(true, new DepthPageTransformer());
        // 设置Viewpager的适配器
        mViewPagerAdapter = new MyViewPagerAdapter();
        mViewPager.getRefreshableView().setAdapter(mViewPagerAdapter);
        // 设置Viewpager的滑动监听
        MyGuidePageChangeListener myGuidePageChangeListener = new MyGuidePageChangeListener();
        mViewPager.getRefreshableView().setOnPageChangeListener(myGuidePageChangeListener);
        mViewPager.getRefreshableView().setCurrentItem(0);
        // Hides the pull-up tip text in the footer if that view is present.
        LoadingLayout footll = mViewPager.getFooterLayout();
        if (footll != null) {
            TextView tipsView = (TextView) footll.findViewById(R.id.pull_to_refresh_tips);
            if (tipsView != null) {
                // 隐藏加载更多的提示
                tipsView.setVisibility(View.GONE);
            }
        }
        mViewPager.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ViewPager>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ViewPager> refreshView) {
                refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ViewPager> refreshView) {
                loadMore();
            }
        });

        // Replaces whatever the container held, such as the loading view, with the pager layout.
        containerView.removeAllViews();
        containerView.addView(contentView);
    }

    private class MyViewPagerAdapter extends PagerAdapter {
        /**
         * The page the pager currently treats as primary, recorded in setPrimaryItem; animate acts
         * on this view only.
         */
        View currentview;
        ViewGroup containerList;

        @Override
        public void setPrimaryItem(View container, int position, Object object) {
            currentview = (View) object;
        }

        public void animate(int MODE) {
            if (currentview != null) {
                AutoSlideImageView img = (AutoSlideImageView) currentview.findViewById(R.id.iv_show);
                // Motion is forwarded only after the image has started its slide, which
                // instantiateItem triggers once the bitmap has loaded.
                if (img.isHasDoSlide()) {
                    img.animate(MODE);
                }
            }
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {

            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            containerList = container;
            // The page object is the inflated view itself, so it is removed directly;
            // isViewFromObject relies on the same identity.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new view is inflated for every instantiated position; views are not reused.
            View view = inflater.inflate(R.layout.item_magzine_cover, null, false);
            final ProgressBar progress_bar = (ProgressBar) view.findViewById(R.id.progress_bar);
            progress_bar.setVisibility(View.VISIBLE);
            final AutoSlideImageView  img = (AutoSlideImageView) view.findViewById(R.id.iv_show);
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String imgUrl = voList.get(position).getSimg();
            imageLoader.displayImage(imgUrl, img, options, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    progress_bar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    progress_bar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    progress_bar.setVisibility(View.GONE);
                    // The slide starts only after the bitmap arrives; on failure the image never
                    // slides, so animate ignores that page.
                    img.doSlide(MagazineCoverActivity.this);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }

            });
            container.addView(view);
            containerList = container;
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View clickedView) {
                    Intent intent = new Intent();
                    // Reads the item at click time, so the detail screen gets the id and recnums
                    // of the item at this position.
                    MagazineVo vo = voList.get(position);
                    intent.putExtra("jid", vo.getId());
                    intent.putExtra("recnums", vo.getRecnums());
                    intent.setClass(MagazineCoverActivity.this, MagazineDetailFromPushActivity.class);
                    startActivity(intent);
                }
            });
            return view;
        }

        @Override
        public int getCount() {
            // Taken from voList, so notifyDataSetChanged after an append or a refresh exposes the
            // new pages.
            return voList.size();
        }
    }

    private void initStausBar() {
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterSensorListener();
        this.finish();
    }

    @Override
    public void interpolatedTime(float interpolatedTime) {
        // At the midpoint of the flip the new digits are written once, while day2_text's alpha is
        // at 0, so the change is hidden.
        if (enableRefresh && interpolatedTime > 0.5f) {
            day1_text.setText(day_left);
            day2_text.setText(day_right);
            Log.d("ANDROID_LAB", "setNumber:" + day_right);
            enableRefresh = false;
        }

        // Alpha is 1 - 2t before the midpoint and (t - 0.5) * 2 after it, so at t = 0.25 and at t
        // = 0.75 it is 0.5; day2_text fades out and then back in.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if(interpolatedTime >0.5) {
                ViewHelper.setAlpha(day2_text, (interpolatedTime-0.5f)*2);
            }else {
                ViewHelper.setAlpha(day2_text, 1-interpolatedTime*2);
            }
        }
    }
    /**
     * Replaces the content with an error page whose reload button shows loadview again and repeats
     * loadData with the current paging state.
     */
    public void netErro() {
        View netErroView = inflater.inflate(R.layout.common_net_erro_page, null);
        ImageView reloadBtn = (ImageView) netErroView.findViewById(R.id.reload_btn);
        reloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                containerView.removeAllViews();
                containerView.addView(loadview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
                loadData();
            }
        });
        containerView.removeAllViews();
        containerView.addView(netErroView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    private void initmonth(){
        // month digits of the yyyy-MM-dd issue date
        switch (Integer.parseInt(date.substring(5,7))){
            case 1:
                month.setText("Jan.");
                break;
            case 2:
                month.setText("Feb.");
                break;
            case 3:
                month.setText("Mar.");
                break;
            case 4:
                month.setText("Apr.");
                break;
            case 5:
                month.setText("May.");
                break;
            case 6:
                month.setText("Jun.");
                break;
            case 7:
                month.setText("July.");
                break;
            case 8:
                month.setText("Aug.");
                break;
            case 9:
                month.setText("Sep.");
                break;
            case 10:
                month.setText("Oct.");
                break;
            case 11:
                month.setText("Nov.");
                break;
            case 12:
                month.setText("Dec.");
                break;
        }
    }

    /**
     * Keeps AutoSlideImageView's static slide switch in step with scrolling, and runs the header
     * update and digit flip when a page is selected.
     */
    class MyGuidePageChangeListener implements ViewPager.OnPageChangeListener {

        public void onPageScrollStateChanged(int state) {
            // Any change of scroll state closes sliding.
            AutoSlideImageView.setCloseSlide(true);

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Sliding is allowed only while the page is between positions; once it has settled at
            // offset 0 it is closed.
            if (positionOffset == 0 || positionOffsetPixels == 0) {
                AutoSlideImageView.setCloseSlide(true);
            } else {
                AutoSlideImageView.setCloseSlide(false);
            }

        }

        @Override
        public void onPageSelected(int position) {
            tv_keyword.setText(voList.get(position).getKeyword());
            descText.setText(voList.get(position).getTitle());
            float cX = day2_text.getWidth() / 2.0f;
            float cY = day2_text.getHeight() / 2.0f;

            // If the new item has no issue time, date falls back to the previously selected page's
            // issue time, so the header keeps its old month.
            if (voList.get(position).getIssuetime() != null && voList.get(position).getIssuetime().length() > 0) {
                date = voList.get(position).getIssuetime();
                initmonth();
            } else {
                date = voList.get(ViewpagerCurrentPage).getIssuetime();
                initmonth();
            }
            // Digits of the previously selected page, compared below against the new day so that
            // only changed digits rotate.
            CompareDay = voList.get(ViewpagerCurrentPage).getIssuetime();
            pre_day = CompareDay.substring(8,10);
            pre_left = pre_day.substring(0,1);
            pre_right = pre_day.substring(1,2);
            currentDay = date.substring(8, 10);
            day_left = currentDay.substring(0, 1);
            day_right = currentDay.substring(1, 2);


            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(descText, "translationX", -600F, 0F);
            objectAnimator.setDuration(600);
            objectAnimator.setInterpolator(new OvershootInterpolator(1.2f));
            animatorSet.play(objectAnimator).after(100);
            animatorSet.start();
            enableRefresh = true;
            RotateAnimation rotateAnim = new RotateAnimation(cX, cY, false);

            if (rotateAnim != null) {
                rotateAnim.setInterpolatedTimeListener(MagazineCoverActivity.this);
                rotateAnim.setFillAfter(true);
                // From day 19 to 21 both digits rotate, from 21 to 27 only the units digit
                // rotates, and from 17 to 27 only the tens digit rotates; when the days are equal
                // no animation starts and enableRefresh stays set.
                if (!day_left.equals(pre_left) && !day_right.equals(pre_right)){
                    day1_text.startAnimation(rotateAnim);
                    day2_text.startAnimation(rotateAnim);
                }else if (!day_left.equals(pre_left) && day_right.equals(pre_right)){
                    day1_text.startAnimation(rotateAnim);
                }else if (day_left.equals(pre_left) && !day_right.equals(pre_right)){
                    day2_text.startAnimation(rotateAnim);
                }

            }

            // Recorded last, because the comparison above has to use the page that was selected
            // before this one.
            ViewpagerCurrentPage = position;
        }

    }

}
