/*
 * Shows another user's profile page: a header with their avatar, signature, counters and badge,
 * followed by a paged, pull-to-refresh list of their topics. onCreate reads the target user id,
 * name and avatar from the launching Intent and starts the first load. Each server response lands
 * in addAll, which fills userDetailListVo and voList. The header, the block/report popup menu and
 * the list rows are then all built from those two fields. Blocking, reporting, storing topics and
 * child activities report back through callbacks and onActivityResult, which update
 * userDetailListVo or voList and redraw the menu or the list.
 */
package com.vallaria.beauty.activity.circle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garrilix.androidcommonpaginglibrary.vo.ResponseBodyBase;
import com.garrilix.androidnetwork.imgloadconfig.ImageLoadingConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.base.RefreshingListBaseUserinfoActivity;
import com.vallaria.beauty.activity.chat.BlackUserWrap;
import com.vallaria.beauty.activity.chat.ChatActivity;
import com.vallaria.beauty.activity.chat.ReportUserInfoWrapBase;
import com.vallaria.beauty.activity.chat.ReportUserWrap;
import com.vallaria.beauty.activity.mCircle.MyCircleListItemUtil;
import com.vallaria.beauty.activity.mycenter.LoginActivity;
import com.vallaria.beauty.dao.DataManager;
import com.vallaria.beauty.global.AppGlobal;
import com.vallaria.beauty.utils.LoginUtil;
import com.vallaria.beauty.utils.StaticShareAndStoreUtil;
import com.vallaria.beauty.vo.TopicVo;
import com.vallaria.beauty.vo.chat.ChatFriendVo;
import com.vallaria.beauty.vo.listvo.UserDetailListVo;
import com.vallaria.beauty.widget.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 用户详情
 */
public class UserInfoActivity extends RefreshingListBaseUserinfoActivity implements MyCircleListItemUtil.CircleItemCallBack,
        StaticShareAndStoreUtil.StatisticsCallBack {
    // 用户主页所需要的数据
    /**
     * listView 的header
     */
    private View headView;
    /**
     * nickname and userPhoto first hold the Intent extras, so something can be shown before data
     * arrives; addAll replaces them with server values whenever the response carries a nickname.
     */
    private ImageLoader imgLoader;
    private String nickname;
    private String userPhoto;

    /**
     * These three row types (0, 1 and 2) must match TYPE_COUNTS, because getCustomListViewItemType
     * only ever returns one of them.
     */
    private final int TYPE_COUNTS = 3;
    private final int TYPE_NO_PIC = 0;
    private final int TYPE_SINGLE_PIC = 1;
    private final int TYPE_MANY_PIC = 2;

    /**
     * Stays -1 when the Intent has no "fuid" extra; it is sent as-is in every request body and
     * passed to the block and report dialogs.
     */
    private int fuid = -1;
    /**
     * The list's backing data, returned by getViewListData; every list position is an index into
     * it.
     */
    private ArrayList<TopicVo> voList = new ArrayList<TopicVo>();

    /**
     * Null until the first addAll; initMoreMenu, updateHeadView, reflshMenu and the block/report
     * callbacks all dereference it.
     */
    private UserDetailListVo userDetailListVo;

    private MyCircleListItemUtil itemUtil;

    private DisplayImageOptions imgOptions = ImageLoadingConfig.generateDisplayImageOptions(R.drawable.user_pic_default);
    /**
     * "1", null or empty selects the girl icon and the female default signature; any other value
     * selects the male ones.
     */
    private String sex = "1";
    private String remark;
    public View vPopupWindow;
    public PopupWindow moreMenu;
    private TextView blackText;
    private TextView reportText;
    private String lastid;
    private StaticShareAndStoreUtil staticUtil;
    /**
     * Read once in onCreate and not updated afterwards; only the say-hello button checks login
     * again when clicked.
     */
    private boolean ifLogin;
    private LinearLayout blackBtn;
    private LinearLayout reportBtn;
    private BlackUserWrap blackUserWrap;
    private ReportUserWrap reportUserWrap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imgLoader = ImageLoader.getInstance();
        itemUtil = new MyCircleListItemUtil(this, this);
        staticUtil = new StaticShareAndStoreUtil(this, this);
        Intent intent = getIntent();
        // Without an Intent there is no user to show, so the activity finishes instead of loading.
        if (intent != null) {
            fuid = intent.getIntExtra("fuid", -1);
            nickname = intent.getStringExtra("fname");
            userPhoto = intent.getStringExtra("furl");
            loadListData();
        } else {
            finish();
        }
        ifLogin = LoginUtil.ifLogin(context);
    }

    protected void initMoreMenu() {
        // The popup view is inflated once here; reflshMenu and showMoreMenu later reuse
        // vPopupWindow, blackBtn, reportBtn and their labels.
        vPopupWindow = LayoutInflater.from(this).inflate(R.layout.activity_chat_menu, null, false);
        moreMenu = new PopupWindow(vPopupWindow, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, true);
        View white_line = vPopupWindow.findViewById(R.id.white_line);
        blackBtn = ((LinearLayout) vPopupWindow.findViewById(R.id.black_btn));
        blackText = (TextView) vPopupWindow.findViewById(R.id.black_text_tip);
        // A logged-out user cannot block, so the block row and its divider are hidden; the report
        // row stays visible.
        if (!ifLogin) {
            blackBtn.setVisibility(View.GONE);
            white_line.setVisibility(View.GONE);
        }
        reportBtn = ((LinearLayout) vPopupWindow.findViewById(R.id.report_btn));
        reportText = (TextView) vPopupWindow.findViewById(R.id.report_text_tip);
        // When the user is already blocked, the button only gets the "blocked" label and no click
        // listener; the same applies to reporting below.
        if ("1".equals(userDetailListVo.getBlock())) {
            blackText.setText(getResources().getString(R.string.activity_chat_message_blacked_user));
        } else {
            blackBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (ifLogin) {

                        // AppGlobal.doctorId is compared as a string with fuid; on a match only a
                        // toast is shown and no block dialog opens.
                        if (AppGlobal.doctorId.equals(String.valueOf(fuid))) {
                            Toast.makeText(UserInfoActivity.this, "您不能拉黑私人顾问", Toast.LENGTH_SHORT).show();

                        } else {
                            blackUser();
                        }
                    }

                }
            });
        }
        if ("1".equals(userDetailListVo.getReport())) {
            reportText.setText(UserInfoActivity.this.getResources().getString(R.string.activity_chat_message_reported_user));
        } else {
            reportBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (AppGlobal.doctorId.equals(String.valueOf(fuid))) {
                        Toast.makeText(UserInfoActivity.this, "您不能拉黑私人顾问", Toast.LENGTH_SHORT).show();
                    } else {
                        reportUser();
                    }
                }
            });
        }
    }

    /**
     * 初始化listView的head
     *
     * @return
     */
    private View initHeadView() {
        // The header is given AbsListView layout params because it is added to the ListView as a
        // header view, not to an ordinary layout.
        headView = inflater.inflate(R.layout.activity_user_info_head, null);
        headView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Both steps read userDetailListVo, so the header can only be built after a response has
        // been stored by addAll.
        updateUserTitle();
        updateHeadView();
        return headView;
    }

    private void updateUserTitle() {
        // The title views are looked up on the activity layout with findViewById, not inside
        // headView.
        TextView back_txt = (TextView) findViewById(R.id.user_info_back);
        back_txt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageView userSexIcon = (ImageView) findViewById(R.id.user_sex_icon);
        TextView userName = (TextView) findViewById(R.id.user_name);
        userName.setText(nickname);

        // Example: sex "2" gives the boy icon; sex "1", "" or null gives the girl icon.
        if (!TextUtils.isEmpty(sex) && !sex.equals("1")) {
            userSexIcon.setImageResource(R.drawable.user_boy);
        } else {
            userSexIcon.setImageResource(R.drawable.user_girl);
        }
        final ImageButton black_report = (ImageButton) findViewById(R.id.btn_next);
        // The popup must exist before the more button can show it, because showMoreMenu reuses
        // vPopupWindow.
        initMoreMenu();
        black_report.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreMenu(context, black_report);
            }
        });

        // Dims the top overlay to 60% opacity, then swaps the standard title bar for this
        // profile's own title row.
        setAlpha(findViewById(R.id.top_view), 0.6f);
        title_bar.setVisibility(View.GONE);
        top_view.setVisibility(View.VISIBLE);
        rl_other_user_title.setVisibility(View.VISIBLE);
    }

    private void updateHeadView() {
        ImageView view = (ImageView) headView.findViewById(R.id.user_show_img);
        CircleImageView userPhotoView = (CircleImageView) headView.findViewById(R.id.user_photo);
        TextView userMarkText = (TextView) headView.findViewById(R.id.user_mark_text);
        TextView question_count = (TextView) headView.findViewById(R.id.tv_question_count);
        TextView dollars = (TextView) headView.findViewById(R.id.tv_meijing_count);
        TextView experice = (TextView) headView.findViewById(R.id.tv_jingyan_count);
        TextView tv_say_hello = (TextView) headView.findViewById(R.id.tv_say_hello);
        tv_say_hello.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is checked again at click time rather than taken from the cached ifLogin,
                // so a user who logged in after opening the page can start a chat.
                boolean ifLogin = LoginUtil.ifLogin(UserInfoActivity.this);
                if (ifLogin) {
                    Intent startChatIntent = new Intent();
                    startChatIntent.setClass(context, ChatActivity.class);
                    ChatFriendVo cfo = new ChatFriendVo();
                    cfo.setUserid(String.valueOf(fuid));
                    cfo.setNickname(nickname);
                    cfo.setAvatarUrl(userPhoto);
                    // The current block/report flags go to ChatActivity; when it returns under
                    // request code 99, onActivityResult copies the flags back and redraws the
                    // menu.
                    cfo.setBlock(String.valueOf(userDetailListVo.getBlock()));
                    cfo.setReport(String.valueOf(userDetailListVo.getReport()));
                    startChatIntent.putExtra("chatFriend", cfo);
                    startActivityForResult(startChatIntent, 99);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(context, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        //设置统计
        question_count.setText(userDetailListVo.getQnum() + "");
        dollars.setText(userDetailListVo.getDollars() + "");
        experice.setText(userDetailListVo.getExnum() + "");
        ImageView iv_type = (ImageView) headView.findViewById(R.id.user_sign);
        // utype 1, and any value other than 2 or 3, hides the badge; 2 and 3 select one of two
        // badge drawables.
        if (userDetailListVo.getUtype() == 1) {
            iv_type.setVisibility(View.GONE);
        } else if (userDetailListVo.getUtype() == 2) {
            iv_type.setBackgroundResource(R.drawable.circle_details_icon_tarento);
        } else if (userDetailListVo.getUtype() == 3) {
            iv_type.setBackgroundResource(R.drawable.circle_details_icon_v);
        } else {
            iv_type.setVisibility(View.GONE);
        }
        // With no remark, a gender-specific default signature is shown, chosen by the same sex
        // rule as the title icon.
        if (TextUtils.isEmpty(remark)) {
            if (TextUtils.isEmpty(sex) || sex.equals("1")) {
                userMarkText.setText("信仰时尚、对美虔诚的女子，但她居然没留下签名.");
            } else {
                userMarkText.setText("阳光、帅气、潜力男，但他居然没留下签名。");
            }
        } else {
            userMarkText.setText(remark);
        }
        imgLoader.displayImage(userPhoto, userPhotoView, imgOptions);
        // Tapping the avatar opens the picture viewer with a one-item list holding the avatar URL,
        // starting at index 0.
        userPhotoView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(UserInfoActivity.this, DisplayPicActivity.class);
                ArrayList<String> urls = new ArrayList<String>();
                urls.add(userPhoto);
                intent.putStringArrayListExtra("pic_urls", urls);
                intent.putExtra("index", 0);
                startActivity(intent);
            }
        });

    }

    @SuppressLint("NewApi")
    public static void setAlpha(View view, float alpha) {
        if (Build.VERSION.SDK_INT < 11) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(alpha, alpha);
            // 设置动画执行的时间
            alphaAnimation.setDuration(0);
            alphaAnimation.setFillAfter(true);
            // 将动画作用到控件
            view.startAnimation(alphaAnimation);
        } else {
            view.setAlpha(alpha);
        }
    }

    @Override
    public void addCustomListViewToContainer(View listView) {
        // Building the header here calls updateUserTitle and initMoreMenu, which read
        // userDetailListVo, so this override needs a loaded response.
        View headView = initHeadView();
        // Tagging the header lets the base class recognise it by getListHeaderViewTag.
        headView.setTag(getListHeaderViewTag());
        ((PullToRefreshListView) listView).getRefreshableView().addHeaderView(headView);
        ((PullToRefreshListView) listView).getRefreshableView().setSelector(android.R.color.transparent);
        // The container is emptied first so that only the new list fills it, at full width and
        // height.
        containerView.removeAllViews();
        containerView.addView(listView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

    }

    @Override
    public int getCustomListViewItemType(int position) {

        int viewType;
        // Example: a topic with null or no urls is type 0, one URL is type 1, three URLs is type
        // 2.
        TopicVo vo = voList.get(position);
        if (vo.getUrls() == null || vo.getUrls().size() == 0) {
            viewType = TYPE_NO_PIC;
        } else if (vo.getUrls().size() == 1) {
            viewType = TYPE_SINGLE_PIC;
        } else {
            viewType = TYPE_MANY_PIC;
        }
        return viewType;
    }

    @Override
    public int getCustomListViewTypeCount() {
        return TYPE_COUNTS;
    }

    @Override
    public View getCustomCovertView(int position) {
        // A fresh row view is built for the type; the default branch cannot be reached because the
        // type is always 0, 1 or 2.
        int type = getCustomListViewItemType(position);
        View convertView = null;
        switch (type) {
            case TYPE_NO_PIC:
                convertView = itemUtil.getNoPicItemView();
                break;
            case TYPE_SINGLE_PIC:
                convertView = itemUtil.getSinglePicItemView();
                break;
            case TYPE_MANY_PIC:
                convertView = itemUtil.getManyPicItemView();
                break;
            default:
                break;
        }
        return convertView;
    }

    @Override
    public void initCustomCovertView(View convertView, final int position) {
        // The same type rule picks the binder, so each row is filled by the binder that matches
        // the view created for its type.
        final TopicVo vo = voList.get(position);
        int type = getCustomListViewItemType(position);
        switch (type) {
            case TYPE_NO_PIC:
                itemUtil.initNoPicItemView(convertView, vo, position, true);
                break;
            case TYPE_SINGLE_PIC:
                itemUtil.initSinglePicItemView(convertView, vo, position, true);
                break;
            case TYPE_MANY_PIC:
                itemUtil.initManyPicItemView(convertView, vo, position, true);
                break;
            default:
                break;
        }
        convertView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TopicDetailActivity.class);
                intent.putExtra("cid", vo.getCid());
                intent.putExtra("tid", vo.getTid());
                intent.putExtra("circleName", vo.getCname());
                // The clicked position is stored before the detail screen opens, so a store-state
                // change returned under request 33 updates this row.
                storeIndex = position;
                startActivityForResult(intent, 33);
            }
        });
    }

    @Override
    public String getCustomRequestType() {
        return "F01.17";
    }

    @Override
    public HashMap<String, String> getCustomRequestBodyMap() {
        HashMap<String, String> bodyMap = new HashMap<String, String>();
        // fuid is always sent; lastid is added only when loading more, not during a
        // pull-to-refresh.
        bodyMap.put("fuid", fuid + "");
        if (!isListViewRefreshing()) {
            String lastid = "";
            // Paging resumes after the last loaded topic. Example: if the last item's id is "57",
            // the body carries lastid "57"; with an empty list it carries an empty lastid.
            if (voList != null && voList.size() > 0) {
                lastid = voList.get(voList.size() - 1).getId();
            }
            bodyMap.put("lastid", lastid);
        }
        return bodyMap;
    }

    @Override
    public List getViewListData() {
        return voList;
    }

    @Override
    public boolean ifNeedDataWhenListEmpty() {
        // Returning true asks for data even when the topic list is empty, since the header itself
        // depends on the response.
        return true;
    }

    @Override
    public void addAll(ResponseBodyBase resultBody) {
        // The body is cast to UserDetailListVo, so this request type must return that shape.
        userDetailListVo = (UserDetailListVo) resultBody.getBody();
        // Profile fields are replaced only when the response carries a nickname; otherwise the
        // Intent values and defaults stay.
        if (userDetailListVo.getNickname() != null) {
            nickname = userDetailListVo.getNickname();
            userPhoto = userDetailListVo.getUrl();
            remark = userDetailListVo.getRemark();
            sex = userDetailListVo.getSex();
        }
        ArrayList<TopicVo> newTopicList = userDetailListVo.getTopic();
        // On refresh the old topics are cleared before the new page is appended; a null or empty
        // page leaves voList untouched; a load-more page is appended after the existing items.
        if (newTopicList != null && newTopicList.size() > 0) {
            if (isListViewRefreshing()) {
                voList.clear();
            }
            voList.addAll(newTopicList);
        }
    }

    @Override
    public String getUMPageName() {
        return "他人主页";
    }

    /**
     * Shared by the row click and storeClick, and read by statisticsSuccess to find the row to
     * update.
     */
    int storeIndex;

    @Override
    public void storeClick(TopicVo vo, int index) {
        storeIndex = index;
        if (vo.getMyopt1() == 1) {//收藏，取消收藏
            staticUtil.statistics(vo.getCid(), vo.getTid(), 1, 0);
        } else {
            staticUtil.statistics(vo.getCid(), vo.getTid(), 1, 1);
        }
    }

    @Override
    public void shareClick(TopicVo vo) {
    }

    @Override
    protected void onActivityResult(int req, int result, Intent data) {
        // Result 89 from topic detail returns early, skipping super; a missing topic_id (-1) means
        // no change is applied.
        if (req == 33) {
            if (result == 89) {
                if (data != null) {
                    int topicid = data.getIntExtra("topic_id", -1);
                    int storestate = data.getIntExtra("storestate", 0);
                    if (topicid != -1) {
                        statisticsSuccess(1, storestate);
                    }
                }
                return;
            }
        } else if (req == 99) {
            // Block and report flags come back from ChatActivity; a missing extra becomes null and
            // counts as not blocked or not reported in reflshMenu.
            if (data != null) {
                String block = data.getStringExtra("block");
                String report = data.getStringExtra("report");
                userDetailListVo.setBlock(block);
                userDetailListVo.setReport(report);
                reflshMenu();
            }
        }
        super.onActivityResult(req, result, data);
    }

    // 回调事件
    @Override
    public void statisticsSuccess(int type, int opt) {
        // Only type 1 (store) is handled. opt 0 clears the flag and lowers the count, opt 1 sets
        // it and raises the count, and both then redraw the list.
        if (type == 1) {
            if (opt == 0) {
                voList.get(storeIndex).setMyopt1(0);
                int num = voList.get(storeIndex).getOpt1() - 1;
                // The count does not go below zero: with opt1 at 0, num is -1 and the stored value
                // stays 0.
                if (num >= 0) {
                    voList.get(storeIndex).setOpt1(num);
                }
                getListAdapter().notifyDataSetChanged();
            } else {
                int num = voList.get(storeIndex).getOpt1() + 1;
                voList.get(storeIndex).setOpt1(num);
                voList.get(storeIndex).setMyopt1(1);
                getListAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * After a successful block the flag is set locally, the local chat friend and their messages
     * are deleted, and the menu is redrawn to the blocked state.
     */
    BlackUserWrap.BlackUserWrapDelegate blackUserCallBack = new BlackUserWrap.BlackUserWrapDelegate() {

        @Override
        public void sueecess() {
            blackBtn.setEnabled(false);
            userDetailListVo.setBlock("1");
            delChatFriendLocalData();
            reflshMenu();
        }

        @Override
        public void failed() {
        }
    };

    /**
     * The popup is closed first; the block helper is created once and reused on later taps.
     */
    private void blackUser() {
        moreMenu.dismiss();
        if (blackUserWrap == null) {
            blackUserWrap = new BlackUserWrap(UserInfoActivity.this, blackUserCallBack);
        }
        blackUserWrap.showBlackUserDialog(new StringBuilder().append(fuid).toString());
    }

    private void delChatFriendLocalData() {
        DataManager dm = DataManager.getInstance(context);
        // 删除聊天好友列表
        dm.removeFriendByUserId(String.valueOf(userDetailListVo.getUserid()));
        // 删除聊天记录
        dm.removeAllMessagesOfFriendByUserId(String.valueOf(userDetailListVo.getUserid()));
    }

    /**
     * After a report succeeds, the button is disabled and the flag is set locally, so the menu
     * shows the reported label.
     */
    ReportUserInfoWrapBase.ReportUserPicturInterface reportCallBack = new ReportUserInfoWrapBase.ReportUserPicturInterface() {

        @Override
        public void reportUserPictureCallback() {
            reportBtn.setEnabled(false);
            userDetailListVo.setReport("1");
            reflshMenu();
        }
    };

    private void reportUser() {
        moreMenu.dismiss();
        // The report helper is built once with fuid, so later taps reuse the same target id.
        if (reportUserWrap == null) {
            reportUserWrap = new ReportUserWrap(UserInfoActivity.this, new StringBuilder().append(fuid).toString(),
                    reportCallBack);
        }
        reportUserWrap.showReportDialog();
    }

    /**
     * 显示popwindow
     */
    public void showMoreMenu(Context context, View parent) {
        // moreMenu is normally created in initMoreMenu; this fallback builds it at full width if
        // it is still null.
        if (moreMenu == null) {
            moreMenu = new PopupWindow(vPopupWindow, LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT, true);
        }
        // A background drawable is set so that the popup can be dismissed by touching outside it
        // or pressing back.
        moreMenu.setBackgroundDrawable(new BitmapDrawable());
        moreMenu.setAnimationStyle(R.style.AnimationPreview);
        moreMenu.setFocusable(true);
        moreMenu.update();

        final int marginRight = this.getResources().getDimensionPixelOffset(
                R.dimen.chat_more_menu_margin_right);
        // The menu drops down under the anchor button, shifted horizontally by a dimension
        // resource.
        moreMenu.showAsDropDown(parent, marginRight, 0);
    }

    /**
     * Applies the current block/report flags to the menu. Set flags disable their button and show
     * the done label; unset flags attach a new click listener that replaces any earlier one.
     */
    public void reflshMenu() {
        if ("1".equals(userDetailListVo.getBlock())) {
            blackText.setText(getResources().getString(R.string.activity_chat_message_blacked_user));
            blackBtn.setEnabled(false);
        } else {
            blackBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 拉黑好友
                    if (ifLogin) {
                        if (AppGlobal.doctorId.equals(String.valueOf(fuid))) {
                            Toast.makeText(UserInfoActivity.this, "您不能拉黑私人顾问", Toast.LENGTH_SHORT).show();
                        } else {
                            blackUser();
                        }
                    }
                }
            });
        }
        if ("1".equals(userDetailListVo.getReport())) {
            reportText.setText(getResources().getString(R.string.activity_chat_message_reported_user));
            reportBtn.setEnabled(false);
        } else {
            reportBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (AppGlobal.doctorId.equals(String.valueOf(fuid))) {
                        Toast.makeText(UserInfoActivity.this, "您不能拉黑私人顾问", Toast.LENGTH_SHORT).show();
                    } else {
                        reportUser();
                    }
                }
            });
        }
    }
}
