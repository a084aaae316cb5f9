/*
 * Binds reply rows shared by the topic and magazine detail screens; each row shows the author,
 * content, pictures, praise and an accept control. Callers inflate a row with getReplyItemView or
 * getNoReplyItemView and then call initReplyItemView with a ReplyVo and flags. That method fills
 * the common parts through initCommonView and sets up a four-column picture grid. The topic id,
 * circle id and callback given to the constructor are reused by every row: accepting a reply posts
 * a request and reports back through acceptSuccess, and tapping the praise area calls storeClick.
 * The isAdopted flag and the iv_zan and ll_zan fields are shared state that is overwritten as rows
 * are bound.
 */
package com.vallaria.beauty.activity.circle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrilix.androidnetwork.imgloadconfig.ImageLoadingConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallaria.beauty.R;
import com.vallaria.beauty.adapter.TopicPicGridAdapter;
import com.vallaria.beauty.base.loopj.CommonRequestWrap;
import com.vallaria.beauty.base.loopj.CommonRequestWrapDelegateAbstractImpl;
import com.vallaria.beauty.global.AppGlobal;
import com.vallaria.beauty.utils.LoginUtil;
import com.vallaria.beauty.utils.PrefUtil;
import com.vallaria.beauty.vo.ReplyVo;
import com.vallaria.beauty.vo.base.CommonResultBody;
import com.vallaria.beauty.widget.CircleImageView;
import com.vallaria.beauty.widget.NoScrollGridView;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 功能描述：回复共用工具类  为话题和杂志的回复
 */
public class TopicReplyItemUtil {
    private LayoutInflater inflater;
    private ImageLoader imgLoader;
    private Context context;
   
    private AbsListView.LayoutParams gridItemLp;
    private int gridPadding;
    private DisplayImageOptions imgOptions;
    private DisplayImageOptions photoOptions;
    private int userId; //用户id
    private int tid;
    private int cid;
    /**
     * Set once a bound reply is already adopted or an accept request succeeds; from then on, rows
     * bound by this object get no accept button.
     */
    private boolean isAdopted = false;
    private ReplyItemUtilCallBack callBack;
    /**
     * Hold the praise views of the row bound most recently; each bind reassigns them before using
     * them.
     */
    private ImageView iv_zan;
    private View ll_zan;
    public TopicReplyItemUtil(Context context, int tid, int cid, ReplyItemUtilCallBack callBack) {
        imgOptions = ImageLoadingConfig.generateDisplayImageOptions(R.drawable.meikan_default);
        photoOptions = ImageLoadingConfig.generateDisplayImageOptions(R.drawable.user_pic_default);
        this.context = context;
        this.tid = tid;
        this.cid = cid;
        this.callBack = callBack;
        inflater = LayoutInflater.from(context);
        imgLoader = ImageLoader.getInstance();
        userId = PrefUtil.getInstance(context).getInt("USER_ID", -1);
        initGridItemSize();
    }
    /**
     * Four columns with five gaps of gridPadding. With SCREEN_WIDTH 1080, gridPadding is 47 and
     * itemWidth = (1080 - 235) / 4 = 211.
     */
    private void initGridItemSize(){
        gridPadding = AppGlobal.SCREEN_WIDTH * 28 / 640; 
        int itemWidth = (AppGlobal.SCREEN_WIDTH - gridPadding * 5) / 4;
        gridItemLp = new AbsListView.LayoutParams(itemWidth,itemWidth);
    }
    /**
     * Each call inflates a new row with no parent; its content is filled in later by
     * initReplyItemView.
     */
    public  View getReplyItemView(){
         View replyItemView = inflater.inflate(R.layout.activity_mycircle_detail_repaly, null);
         return replyItemView; 
    }
    public  View getNoReplyItemView(){
         View noReplyItemView = inflater.inflate(R.layout.activity_topic_detail_no_reply_item, null);
         return noReplyItemView; 
    }
    /**
     * Visibility is set in both branches, so a view bound again to a reply without pictures does
     * not keep a grid from an earlier bind.
     */
    public void initReplyItemView(View convertView,ReplyVo vo,boolean ifTopicOwner, boolean ifQuestionEnd, int topicType,int position,boolean isMagzin){
        initCommonView(convertView, vo,ifTopicOwner,ifQuestionEnd, topicType, position, isMagzin);
        NoScrollGridView gridView = (NoScrollGridView) convertView.findViewById(R.id.reply_girdview);
        if(vo.getUrls()==null || vo.getUrls().size() == 0){
            gridView.setVisibility(View.GONE);
        }else{
            gridView.setVisibility(View.VISIBLE);
            gridView.setHorizontalSpacing(gridPadding);
            gridView.setVerticalSpacing(gridPadding);
            // No left padding, so pictures line up with the row's left edge, with gaps kept at the
            // top, right and bottom.
            gridView.setPadding(0, gridPadding, gridPadding, gridPadding);
            gridView.setAdapter(new TopicPicGridAdapter(context, vo.getUrls(), gridItemLp, imgOptions));
        }

    }
    private void initCommonView(View convertView, final ReplyVo vo, boolean ifTopicOwner, boolean ifQuestionEnd,int topicType,final int position, boolean isMagzin){
        CircleImageView userIcon = (CircleImageView) convertView.findViewById(R.id.user_photo);
        ImageView userSign = (ImageView) convertView.findViewById(R.id.user_sign);
        TextView userName = (TextView) convertView.findViewById(R.id.user_name); // 用户名
        TextView praiseBtn = (TextView) convertView.findViewById(R.id.praise_btn); // 采纳按钮
        View praise_devider = convertView.findViewById(R.id.praise_devider);
        TextView replyBtn = (TextView)convertView.findViewById(R.id.reply_btn); // 回复按钮
        TextView tv_zan_count = (TextView)convertView.findViewById(R.id.tv_zan_count); // 点赞数
        TextView createTime = (TextView)convertView.findViewById(R.id.create_time); // 回复时间
        TextView contentView = (TextView)convertView.findViewById(R.id.content); // 回复内容
        RelativeLayout rl_zan=(RelativeLayout)convertView.findViewById(R.id.ll_zan);
        // The avatar is loaded from getRecurl, while the profile screen opened on click receives
        // getUrl as its picture.
        imgLoader.displayImage(vo.getRecurl(), userIcon, photoOptions);
        userIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userId != vo.getUserid()) {
                    Intent intent = new Intent();
                    intent.setClass(context, UserInfoActivity.class);
                    intent.putExtra("fuid", vo.getUserid());
                    intent.putExtra("fname", vo.getNickname());
                    intent.putExtra("furl", vo.getUrl());
                    context.startActivity(intent);
                }
            }
        });
        // Types 2 and 3 make the badge visible again, since an earlier bind of the same view may
        // have hidden it for type 1; other values leave it unchanged.
        switch(vo.getUtype()){
            case 1:
                userSign.setVisibility(View.GONE);
                break;
            case 2:
                userSign.setVisibility(View.VISIBLE);
                userSign.setImageResource(R.drawable.circle_details_icon_tarento);
                break;
            case 3:
                userSign.setVisibility(View.VISIBLE);
                userSign.setImageResource(R.drawable.circle_details_icon_v);
                break;
            default:
                break;
        }
        userName.setText(vo.getNickname());
        
        // The accept control exists only for topicType 1. An adopted reply shows a disabled label.
        // Otherwise the button appears only for the topic owner, while the question is open and
        // nothing has been adopted yet, and it is hidden in every other case.
        if(topicType == 1){
            if(vo.getAdopt()==1){
                praiseBtn.setVisibility(View.VISIBLE);
                praiseBtn.setTextColor(context.getResources().getColor(R.color.ciecle_detai_replay));
                praiseBtn.setText("已采纳");
                 // isAdopted is instance state, so whether later rows show the button depends on
                 // the order in which rows are bound.
                 isAdopted = true;//设置了一次采纳 就不显示了
                praiseBtn.setEnabled(false);
            }else if(ifTopicOwner && !ifQuestionEnd && !isAdopted){
                praise_devider.setVisibility(View.VISIBLE);
                praiseBtn.setVisibility(View.VISIBLE);
                praiseBtn.setEnabled(true);
                praiseBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The owner may not accept their own reply; that case only shows a toast.
                        if(vo.getUserid() == userId){
                            Toast.makeText(context, R.string.no_accept_yourself, Toast.LENGTH_SHORT).show();
                        }else{
                            acceptComment(tid, vo.getId(), cid);
                            
                        }
                    }
                });
            }else{
                praise_devider.setVisibility(View.GONE);
                praiseBtn.setVisibility(View.GONE);
            }
            
        }else{
            praise_devider.setVisibility(View.GONE);
            praiseBtn.setVisibility(View.GONE);
        }
        
        iv_zan=(ImageView)convertView.findViewById(R.id.bt_zan);
        ll_zan = convertView.findViewById(R.id.ll_zan);
        // Magazine rows hide the reply button and show the praise icon, area and count, with the
        // count turned into text by concatenation.
        if(isMagzin == true){
        	praise_devider.setVisibility(View.GONE);
            replyBtn.setVisibility(View.GONE);
            iv_zan.setVisibility(View.VISIBLE);
            rl_zan.setVisibility(View.VISIBLE);
            tv_zan_count.setVisibility(View.VISIBLE);
        	tv_zan_count.setText(vo.getPraisenum()+"");
        }
        
        // Only non-magazine rows get a reply action, and it needs a logged-in user; otherwise the
        // login page opens.
        if(isMagzin == false){
	        replyBtn.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	if (LoginUtil.ifLogin(context)){
		                Intent intent = new Intent(context,ReplyTopicActivity.class); // 进入回复页面
		                intent.putExtra("edit_string", "@" + vo.getNickname());
		                intent.putExtra("username", vo.getNickname());
		                intent.putExtra("topicContent", vo.getContent());
		                intent.putExtra("tid", tid);
		                String recId = vo.getId();
		                intent.putExtra("recid", recId);
		                int replyUserId = vo.getUserid();
		                intent.putExtra("reuserid", replyUserId);
		                // The context is cast to Activity to start the reply screen for a result
		                // with request code 88, so this object must be built with an Activity
		                // context. The reply text starts prefilled with @ and the nickname.
		                intent.putExtra("cid", cid);
		                ((Activity) context).startActivityForResult(intent, 88);
	            	}else{
						LoginUtil.goLoginPage(context, 0);
					}
	            }
	        });
        }
        
        createTime.setText(vo.getCreatetime());
        System.out.println(vo.getContent());
        // Coloring is tried only when the text contains @ and a name can be extracted. Content
        // without @ is shown trimmed, and content with @ is shown as is.
        if(vo.getContent().contains("@")){
        	String replyUserName =  getReplyUserName(vo.getContent());
        	if(replyUserName != null){
	        	SpannableString spanstr = getBlueString(vo.getContent(), replyUserName);
	        	contentView.setText(spanstr);
        	}else{
        		contentView.setText(vo.getContent());
        	}
        }else{
        	contentView.setText(vo.getContent().trim());
        }
        
        // Praise icon: ispraise 1 shows the stored state, and any other value shows the default
        // icon.
        if(vo.getIspraise()==1){
        	iv_zan.setImageResource(R.drawable.magzin_stored);
        }else{
        	iv_zan.setImageResource(R.drawable.magzin_zan);
        }
        //点赞事件
        ll_zan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Hands the captured reply and its position to the callback; this object does not
				// change the praise state itself.
				callBack.storeClick(vo,position);
			}
        });
        
    }
    /* 获得被回复的用户名*/
    private String getReplyUserName(String content){
    	// Line breaks are removed first, so the search runs over one joined line.
    	content = content.replaceAll("(\r\n|\r|\n|\n\r)", "");
    	String replyName = null;
    	   // 按指定模式在字符串查找
        String line = content;
        // Takes the first @ followed by word characters and then a space. Here \w matches only
        // ASCII letters, digits and underscore, so "@amy thanks" gives amy, while a name in
        // Chinese characters, or one that ends the text, gives null and the text stays uncolored.
        String pattern = "@(\\w+) ";
        replyName = null;
        // 创建 Pattern 对象
        Pattern r = Pattern.compile(pattern);
        // 现在创建 matcher 对象
        Matcher m = r.matcher(line);
        if (m.find( )) {
	        replyName = m.group(1) ;
	     }
    	 return replyName;
    }
    
    /*设置被回复用户名字体颜色*/
    private SpannableString getBlueString(String content,String replyUserName){
    	// The colored span always starts at index 0 and covers length + 1 characters, the @ plus
    	// the name; for "@amy thanks" it spans 0 to 4. It lines up with the mention only when the
    	// content begins with it.
    	SpannableString spanstr = new SpannableString(content);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.reply_user_name_color)); 
        spanstr.setSpan(colorSpan, 0, replyUserName.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanstr;
    }
    
    /**
     * acceptSuccess runs after a successful accept request, and storeClick runs after a tap on a
     * row's praise area.
     */
    public interface ReplyItemUtilCallBack{
        void acceptSuccess();
        void storeClick(ReplyVo vo,int position);
    }
    /**
     * Success handler for the accept request: it marks the adoption before notifying the callback,
     * so any row bound after that gets no accept button.
     */
    class AcceptRequestWrapImpl extends CommonRequestWrapDelegateAbstractImpl{
        @Override
        public void requestSuccess(CommonResultBody resultBody) {
            isAdopted=true;
            callBack.acceptSuccess();
        } 
    }
    
    /**
     * Sends the topic id, the reply id as did and the circle id as string fields under request
     * code F01.12. R.string.submiting and the success handler are passed to the request wrapper.
     */
    private void acceptComment(int tid,String did,int cid) {
        HashMap<String, String> bodyMap = new HashMap<String, String>();
        bodyMap.put("tid", tid + "");
        bodyMap.put("did", did);
        bodyMap.put("cid", cid + "");
        AcceptRequestWrapImpl requestWrapImpl = new AcceptRequestWrapImpl();
        CommonRequestWrap requestWrap = new CommonRequestWrap(context, "F01.12",
                bodyMap, R.string.submiting,requestWrapImpl);
        requestWrap.postCommonRequest();
    }
}
