/*
 * Shows paged keyword search results in a pull-to-refresh list, with one of four row layouts
 * chosen by each result's type, and lets the user run a new search from the title bar. The word
 * comes from the launching intent and is sent as the "word" field of request "F01.47", and the
 * base class fills voList through getViewListData and the item callbacks. Tapping a row opens a
 * topic or magazine detail screen and calls getWatchCount. That utility's loadSuccess and loadFail
 * callbacks set isLoadSuccess, which onActivityResult reads when the detail screen returns.
 */
package com.vallaria.beauty.activity.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garrilix.androidcommonpaginglibrary.vo.PagerVo;
import com.garrilix.androidcommonpaginglibrary.vo.ResponseBodyBase;
import com.garrilix.androidnetwork.imgloadconfig.ImageLoadingConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.base.RefreshingListBaseActivity;
import com.vallaria.beauty.activity.circle.TopicDetailActivity;
import com.vallaria.beauty.activity.magazine.MagazineDetailActivity;
import com.vallaria.beauty.utils.CommonEditTextOpt;
import com.vallaria.beauty.utils.LoadWatchCountUtil;
import com.vallaria.beauty.utils.SerchUtil;
import com.vallaria.beauty.vo.SerchListVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WordSearchResultActivty extends RefreshingListBaseActivity implements CommonEditTextOpt.EditTexDelte, LoadWatchCountUtil.LoadWatchSucessDel {
    /**
     * Rows in list order, so an index here is the list position; goSerch clears it before a new
     * search.
     */
    private ArrayList<SerchListVo> voList = new ArrayList<SerchListVo>();//主集合存储数据
    private DisplayImageOptions imgOptions = ImageLoadingConfig.generateDisplayImageOptions(R.drawable.meikan_default);
    private PullToRefreshListView pullToRefreshListView;
    /**
     * Row type values run from 0 to 3, matching the count of 4 returned by
     * getCustomListViewTypeCount.
     */
    public final int SERCH_ITEM_MEISHUO = 0;
    public final int SERCH_ITEM_MAGZIN = 1;
    public final int SERCH_ITEM_TEST = 2;
    public final int SERCH_ITEM_MASTER = 3;
    private final int REQUEST_TOP_DETAIL = 0x4D;
    private String word;
    private SerchResultUtil resultUtil;
    private LoadWatchCountUtil lwUtil;
    private SerchUtil util;
    private PagerVo pageVo;
    /**
     * Set only by the watch count callbacks; decides whether a returning detail screen adds one to
     * the row's opt4.
     */
    private boolean isLoadSuccess = false;
    /**
     * Set to 0 on every row tap and passed to startActivityForResult; onActivityResult tests this
     * field, not the reqCode argument.
     */
    private int requestCode;
    /**
     * Read from the intent with a default of 0 and forwarded to the detail screens and to
     * getWatchCount.
     */
    private int lid;
    private ImageLoader imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        imageLoader = ImageLoader.getInstance();
        lwUtil = new LoadWatchCountUtil(context, this);
        if (intent != null) {
            lid = intent.getIntExtra("lid", 0);
            word = intent.getStringExtra("word");
        }
        util = new SerchUtil(this);
        initTitle();
        resultUtil = new SerchResultUtil(context);
        // word is read before this call because getCustomRequestBodyMap puts it in the first page
        // request.
        loadListData();
    }

    private void initTitle() {
        title.setVisibility(View.GONE);
        backBtn.setVisibility(View.VISIBLE);
        et_serch.setVisibility(View.VISIBLE);
        tv_serch.setVisibility(View.VISIBLE);
        im_serch.setVisibility(View.VISIBLE);
        et_serch.setText(word);
        // Puts the cursor after the prefilled word, e.g. at index 4 for a four-character word.
        et_serch.setSelection(word.length());
        im_serch_delete.setVisibility(View.VISIBLE);
        im_serch_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the box and hides the delete icon, which changDleImgVis can show again
                // as the text changes.
                et_serch.setText("");
                im_serch_delete.setVisibility(View.GONE);
            }
        });
        if (et_serch != null) {
            // CommonEditTextOpt is given this activity as its EditTexDelte, so changDleImgVis
            // below is its callback.
            CommonEditTextOpt cto = new CommonEditTextOpt(context, this, et_serch);
            cto.getStateEditText(et_serch);
        }
        tv_serch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goSerch();//执行搜索
            }
        });
    }

    @Override
    public void addCustomListViewToContainer(View listView) {
        pullToRefreshListView = (PullToRefreshListView) listView;
        // A transparent selector removes the press highlight from rows.
        pullToRefreshListView.getRefreshableView().setSelector(android.R.color.transparent);
        //将listView添加到容器中
        containerView.removeAllViews();
        containerView.addView(listView,
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public int getCustomListViewItemType(int position) {
        SerchListVo vo = voList.get(position);
        int model = -1;
        // Maps result types to layouts: 1 gives 0, 2 gives 1, 3 gives 2, and any other value, such
        // as 0 or 4, gives 3.
        if (vo.getType() == 1) {
            model = SERCH_ITEM_MEISHUO;
        } else if (vo.getType() == 2) {
            model = SERCH_ITEM_MAGZIN;
        } else if (vo.getType() == 3) {
            model = SERCH_ITEM_TEST;
        } else {
            model = SERCH_ITEM_MASTER;
        }
        return model;
    }

    @Override
    public int getCustomListViewTypeCount() {
        return 4;
    }

    @Override
    public View getCustomCovertView(int position) {
        // Each layout comes fresh from resultUtil; the mapping above only yields 0 to 3, so the
        // default branch returns null only if that mapping changes.
        int type = getCustomListViewItemType(position);
        View contentView = null;
        switch (type) {
            case SERCH_ITEM_MEISHUO:
                contentView = resultUtil.getMeishuoView();
                break;
            case SERCH_ITEM_MAGZIN:
                contentView = resultUtil.getMeikanView();
                break;
            case SERCH_ITEM_TEST:
                contentView = resultUtil.getTestView();
                break;
            case SERCH_ITEM_MASTER:
                contentView = resultUtil.getMasterView();
                break;
            default:
                break;
        }
        return contentView;
    }

    @Override
    public void initCustomCovertView(View convertView, final int position) {
        // Final so the click listener below keeps this row's data, type and position.
        final SerchListVo vo = voList.get(position);
        final int type = getCustomListViewItemType(position);
        switch (type) {
            case SERCH_ITEM_MEISHUO:
                resultUtil.initMeishuoItemView(convertView, vo, position, false, word);
                break;
            case SERCH_ITEM_MAGZIN:
                resultUtil.initMagzinItemView(convertView, vo, position, false, word);
                break;
            case SERCH_ITEM_TEST:
                resultUtil.initTextItemView(convertView, vo, position, false, word);
                break;
            case SERCH_ITEM_MASTER:
                resultUtil.initMasterItemView(convertView, vo, position, false, word);
                break;
            default:
                break;
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every row type gets the same extras; the result's mid goes in as "tid", and
                // "position" lets onActivityResult find the row again.
                Intent intent = new Intent();
                intent.putExtra("cid", vo.getCid());
                intent.putExtra("tid", vo.getMid());
                intent.putExtra("url", vo.getCurl());
                intent.putExtra("opt4", vo.getOpt4());
                intent.putExtra("position", position);
                intent.putExtra("circleName", vo.getCname());
                intent.putExtra("opt1", vo.getOpt1());
                intent.putExtra("lid", lid);
                intent.putExtra("myopt1", vo.getMyopt1());
                intent.putExtra("surl", vo.getSurl());
                intent.putExtra("title", vo.getTitle());
                intent.putExtra("img", vo.getImg());
                intent.putExtra("content", vo.getContent());
                requestCode = 0;
                // Topic rows use 1 and all other rows use 2; the value goes only to getWatchCount.
                int requestType = 1;
                switch (type) {
                    case SERCH_ITEM_MEISHUO:
                        intent.setClass(WordSearchResultActivty.this, TopicDetailActivity.class);
                        requestType = 1;
                        break;
                    case SERCH_ITEM_MAGZIN:
                        intent.setClass(WordSearchResultActivty.this, MagazineDetailActivity.class);
                        requestType = 2;
                        break;
                    case SERCH_ITEM_TEST:
                        intent.setClass(WordSearchResultActivty.this, MagazineDetailActivity.class);
                        requestType = 2;
                        break;
                    case SERCH_ITEM_MASTER:
                        intent.setClass(WordSearchResultActivty.this, MagazineDetailActivity.class);
                        requestType = 2;
                        break;
                    default:
                        break;
                }
                startActivityForResult(intent, requestCode);
                // The count request runs after the detail screen is started, and its outcome
                // arrives through loadSuccess or loadFail.
                lwUtil.getWatchCount(vo.getCid(),vo.getMid(),requestType,lid);
            }
        });
    }

    @Override
    public String getCustomRequestType() {
        // Request type identifier the base class uses for the list request.
        return "F01.47";
    }

    @Override
    public HashMap<String, String> getCustomRequestBodyMap() {
        HashMap<String, String> bodyMap = new HashMap<String, String>();
        // After goSerch this is the newly typed, trimmed word rather than the one from the intent.
        bodyMap.put("word", word);//搜索词
        return bodyMap;
    }

    @Override
    public void addAll(ResponseBodyBase resultBody) {
        // Kept so goSerch can set the current page back to "0" before a new search.
        pageVo = resultBody.getPager();
        super.addAll(resultBody);
    }

    @Override
    public List getViewListData() {
        return voList;
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        if (requestCode == 0 && data != null) {
            // Missing "position" falls back to 0, the first row.
            int position = data.getIntExtra("position", 0);
            if (isLoadSuccess) {
                // Only after a successful watch count load does the row's opt4 go up, e.g. from 5
                // to 6.
                voList.get(position).setOpt4(voList.get(position).getOpt4() + 1);
            }
            // The detail screen's "myopt1" replaces the row's value, and the adapter refresh
            // redraws it.
            voList.get(position).setMyopt1(data.getExtras().getInt("myopt1"));
            getListAdapter().notifyDataSetChanged();
        }
        super.onActivityResult(reqCode, resultCode, data);
    }

    /**
     * 搜索事件 //判断是否有关键词//判断关键字是否为空
     **/
    @Override
    public void goSerch() {
        // The trimmed text must be non-empty; "  " counts as empty and leads to the toast.
        if (et_serch.getText().toString().trim().length() > 0 && et_serch.getText().toString().trim() != null) {
            word = et_serch.getText().toString().trim();
            // The page is reset only when rows exist, since pageVo is set only once a page has
            // been added.
            if (voList.size() > 0) {
                pageVo.setCurrentPage("0");
                voList.clear();
            }
            // Reloads from the reset page with the new word, then hides the soft keyboard.
            loadListData();
            //输入法取消
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(et_serch.getWindowToken(), 0);
        } else {
            Toast.makeText(this, "请输入关键字", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void changDleImgVis() {
        // Shows or hides the delete icon through SerchUtil as the search box text changes.
        util.changDleImgVis(et_serch, im_serch_delete);
    }

    @Override
    public void loadSuccess() {
        // Marks the last watch count request as successful, so the next return from a detail
        // screen increments opt4.
        isLoadSuccess = true;
    }

    @Override
    public void loadFail() {
        // Clears the flag, so the next return from a detail screen leaves opt4 unchanged.
        isLoadSuccess = false;
    }
}
