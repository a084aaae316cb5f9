/*
 * Builds the header view of a topic detail screen from one TopicDetailListVo. getHeadView picks a
 * layout by how many image URLs the topic has: none or one go to the single-picture layout, and
 * two or more go to a grid whose cell size is computed once from the screen width in the
 * constructor. Both layouts then pass through initCommonView, which fills in the author, badge,
 * time, content and circle line that every layout shares. The object caches the image loader, the
 * display options and the logged-in user id read at construction. Its Handler binds to the Looper
 * of the constructing thread, so the object must be created on the UI thread for the posted layout
 * update to run there.
 */
package com.vallaria.beauty.activity.circle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrilix.androidnetwork.imgloadconfig.ImageLoadingConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallaria.beauty.R;
import com.vallaria.beauty.adapter.TopicPicGridAdapter;
import com.vallaria.beauty.global.AppGlobal;
import com.vallaria.beauty.utils.PrefUtil;
import com.vallaria.beauty.vo.listvo.TopicDetailListVo;
import com.vallaria.beauty.widget.NoScrollGridView;

import java.util.ArrayList;

/**
 * 功能描述：话题详情的头部视图工具类
 */
public class TopicDetailHeadViewUtil {
    /**
     * Placeholder option sets: photoOptions is used for avatars and imgOptions for topic pictures.
     */
    private DisplayImageOptions photoOptions;
    private DisplayImageOptions imgOptions;

    private LayoutInflater inflater;
    private ImageLoader imgLoader;
    private Context context;
    private View headView;
    private AbsListView.LayoutParams gridItemLp;
    private int gridPadding;
    /**
     * Read once at construction, with -1 when nothing is stored; it is compared with the author id
     * so that tapping your own avatar does nothing.
     */
    private int userId; //用户id
    /**
     * Shared by every single-picture header this object builds; it is written on the loader thread
     * and read in the posted Runnable.
     */
    private RelativeLayout.LayoutParams singlePicLp = null;
    private Handler handler = new Handler();

    public TopicDetailHeadViewUtil(Context context) {
        photoOptions = ImageLoadingConfig.generateDisplayImageOptions(R.drawable.user_pic_default);
        imgOptions = ImageLoadingConfig.generateDisplayImageOptions(R.drawable.meikan_default);
        this.context = context;
        inflater = LayoutInflater.from(context);
        imgLoader = ImageLoader.getInstance();
        userId = PrefUtil.getInstance(context).getInt("USER_ID", -1);
        initGridItemSize();
    }

    /**
     * Lays out three columns with four gaps of gridPadding, two outer paddings plus two spacings.
     * Example with SCREEN_WIDTH 1080: gridPadding = 1080*28/640 = 47 after integer division, and
     * itemWidth = (1080 - 188) / 3 = 297.
     */
    private void initGridItemSize() {
        gridPadding = AppGlobal.SCREEN_WIDTH * 28 / 640;
        int itemWidth = (AppGlobal.SCREEN_WIDTH - gridPadding * 4) / 3;
        gridItemLp = new AbsListView.LayoutParams(itemWidth, itemWidth);
    }

    /**
     * A null or empty URL list still uses the single-picture layout but hides the image; exactly
     * one URL shows that image sized by its shape; two or more use the grid.
     */
    public View getHeadView(TopicDetailListVo topicDetailListVo) {
        if (topicDetailListVo.getUrls() == null || topicDetailListVo.getUrls().size() == 0) {
            return getSinglePicView(topicDetailListVo,true);
        } else if (topicDetailListVo.getUrls().size() == 1) {
            return getSinglePicView(topicDetailListVo,false);
        } else {
            return getManyPicView(topicDetailListVo);
        }
    }

    /**
     * Inflates a fresh view on each call into a local variable, leaving the headView field
     * untouched. When ifNoPic is false, getUrls() must hold at least one entry.
     */
    private View getSinglePicView(final TopicDetailListVo topicDetailListVo,boolean ifNoPic) {
        View headView = inflater.inflate(R.layout.activity_topic_detail_single_pic, null);
        initCommonView(headView, topicDetailListVo);
        final ImageView topicImg = (ImageView) headView.findViewById(R.id.topic_img);
        if (ifNoPic) {
            topicImg.setVisibility(View.GONE);
        } else {
            // The synchronous load runs off the UI thread only to learn the bitmap's shape. The
            // size and the bitmap go back through handler because views may only be changed on the
            // thread that owns them.
            new Thread(){
            	public void run(){
            		final Bitmap bm = imgLoader
                            .loadImageSync(topicDetailListVo.getUrls().get(0),imgOptions);
            		if (bm != null) {
                        // Portrait bitmaps get a 660x900 box and anything else, square included,
                        // gets a 1000x680 box, both scaled from a 1080-wide basis. Example on a
                        // 720-pixel screen: portrait gives 720*660/1080 = 440 by 720*900/1080 =
                        // 600.
                        if (bm.getWidth() < bm.getHeight()) {
                            // 长图 660 * 900
                            singlePicLp = new RelativeLayout.LayoutParams(AppGlobal.SCREEN_WIDTH * 660 / 1080,
                                    AppGlobal.SCREEN_WIDTH * 900 / 1080);
                        } else {
                            // 宽图 1000 * 680
                            singlePicLp = new RelativeLayout.LayoutParams(AppGlobal.SCREEN_WIDTH * 1000 / 1080,
                                    AppGlobal.SCREEN_WIDTH * 680 / 1080);
                        }
                        // Margins come from dimension resources, and the two rules center the
                        // picture horizontally and keep it below the content text.
                        int leftMargin = context.getResources().getDimensionPixelOffset(
                                R.dimen.activity_topic_detail_pic_left_margin);
                        int topMargin = context.getResources().getDimensionPixelOffset(
                                R.dimen.activity_topic_detail_pic_top_margin);
                        singlePicLp.leftMargin = leftMargin;
                        singlePicLp.rightMargin = leftMargin;
                        singlePicLp.topMargin = topMargin;
                        singlePicLp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                        singlePicLp.addRule(RelativeLayout.BELOW, R.id.content);
                        
                        handler.post(new Runnable(){
                        	public void run(){
                        		topicImg.setLayoutParams(singlePicLp);
                                topicImg.setImageBitmap(bm);
                        	};
                        });
                    }
            	};
            }.start();
            // Starts an asynchronous display into the same view right away, so the picture can
            // appear before the sized layout params arrive from the background load.
            imgLoader.displayImage(topicDetailListVo.getUrls().get(0), topicImg, imgOptions);

            // Opens the picture viewer with a one-item URL list, starting at index 0 and flagged
            // as coming from a circle.
            topicImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(context, DisplayPicActivity.class);
                    ArrayList<String> urls = new ArrayList<String>();
                    urls.add(topicDetailListVo.getUrls().get(0));
                    intent.putStringArrayListExtra("pic_urls", urls);
                    intent.putExtra("isCircle", true);
                    intent.putExtra("index", 0);
                    context.startActivity(intent);
                }
            });
        }
        return headView;
    }

    /**
     * Stores the inflated view in the headView field. Grid spacing equals gridPadding, which
     * matches the gap count assumed in initGridItemSize, and only left and right padding is set.
     */
    private View getManyPicView(TopicDetailListVo topicDetailListVo) {
        headView = inflater.inflate(R.layout.activity_topic_detail_many_pic, null);
        initCommonView(headView, topicDetailListVo);
        NoScrollGridView gridView = (NoScrollGridView) headView.findViewById(R.id.topic_girdview);
        gridView.setHorizontalSpacing(gridPadding);
        gridView.setVerticalSpacing(gridPadding);
        gridView.setPadding(gridPadding, 0, gridPadding, 0);
        gridView.setAdapter(new TopicPicGridAdapter(context, topicDetailListVo.getUrls(), gridItemLp, imgOptions));
        return headView;
    }

    /**
     * 初始化公用视图
     * 
     * @param headView
     * @param topicDetailListVo
     */
    private void initCommonView(View headView, final TopicDetailListVo topicDetailListVo) {
        ImageView userIcon = (ImageView) headView.findViewById(R.id.user_photo);
        ImageView userSign = (ImageView) headView.findViewById(R.id.user_sign);
        TextView userName = (TextView) headView.findViewById(R.id.user_name); // 用户名
        TextView createTime = (TextView) headView.findViewById(R.id.create_time); // 发布时间
        TextView topicSign = (TextView) headView.findViewById(R.id.topic_sign); // 帖子标识  评论条数
        TextView content = (TextView) headView.findViewById(R.id.content); // 内容
        ImageView topicType1 = (ImageView) headView.findViewById(R.id.topic_type_icon1);
        ImageView topicType2 = (ImageView) headView.findViewById(R.id.topic_type_icon2);
        // 用户标识
        switch (topicDetailListVo.getUtype()) {
            // Utype 1 hides the badge, 2 and 3 choose an icon, and any other value leaves the
            // badge as the layout defines it.
            case 1:
                userSign.setVisibility(View.GONE);
                break;
            case 2:
                userSign.setImageResource(R.drawable.circle_details_icon_tarento);
                break;
            case 3:
                userSign.setImageResource(R.drawable.circle_details_icon_v);
                break;
            default:
                break;
        }
        // Each flag icon stays visible only when its value is exactly 1.
        if (topicDetailListVo.getType() != 1) topicType1.setVisibility(View.GONE);
        if (topicDetailListVo.getHot() != 1) topicType2.setVisibility(View.GONE);
        imgLoader.displayImage(topicDetailListVo.getUrl(), userIcon, photoOptions);
        userIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only another user's avatar opens the profile screen, which receives the author's
                // id, nickname and avatar URL.
                if (userId != topicDetailListVo.getUserid()) {
                    Intent intent = new Intent();
                    intent.setClass(context, UserInfoActivity.class);
                    intent.putExtra("fuid", topicDetailListVo.getUserid());
                    intent.putExtra("fname", topicDetailListVo.getNickname());
                    intent.putExtra("furl", topicDetailListVo.getUrl());
                    context.startActivity(intent);
                }
            }
        });
        userName.setText(topicDetailListVo.getNickname());
        content.setText(topicDetailListVo.getContent());
        createTime.setText(topicDetailListVo.getCreatetime());
        // Joins the circle name and the reply count into one label.
        topicSign.setText("来自" + topicDetailListVo.getCname() + "圈子  " + topicDetailListVo.getRecnums() + "条回复");
    }
}
