/*
 * Lets the user choose and order the circles they follow. onCreate sends request "F01.05";
 * CircleRequestWrapImpl fills the followed list and the spare list from the reply and builds the
 * screen, or shows a reload page on failure. Followed circles sit in a draggable grid added as the
 * list view's header, spare circles fill the list below it, and tapping an entry in either one
 * moves it to the other. Leaving through the title back button or the back key goes through
 * quit(). Once data has loaded, quit() requires at least three followed circles and then sends
 * their ids, in order, with request "F01.06".
 */
package com.vallaria.beauty.activity.circle;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.base.BaseActivity;
import com.vallaria.beauty.base.loopj.CommonRequestWrap;
import com.vallaria.beauty.base.loopj.CommonRequestWrapDelegateAbstractImpl;
import com.vallaria.beauty.global.AppGlobal;
import com.vallaria.beauty.utils.CicleImageOptionUtil;
import com.vallaria.beauty.vo.CircleVo;
import com.vallaria.beauty.vo.base.CommonResultBody;
import com.vallaria.beauty.vo.body.AllCircleBody;
import com.vallaria.beauty.vo.listvo.AllCircleListVo;
import com.vallaria.beauty.widget.draggridview.BaseDynamicGridAdapter;
import com.vallaria.beauty.widget.draggridview.DynamicGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ManageCircleActivity extends BaseActivity {
    public static final int RESULT_CODE_FOR_CHANGE_CIRCLES = 11;//更改了圈子
    /**
     * The list adapter reads unFocusedCircleList directly. The grid adapter receives
     * focusedCircleList when the header is built and is reset from it after taps and drops. Both
     * fields are replaced by the server's lists before the views are built.
     */
    private ArrayList<CircleVo> focusedCircleList = new ArrayList<CircleVo>();//关注了的圈子列表
    private ArrayList<CircleVo> unFocusedCircleList = new ArrayList<CircleVo>();//备用圈子列表
    private DynamicGridView gridView;
    private MyGridAdapter gridAdapter;
    private int gridPadding;//网格间距
    private ListView listview;
    private View headView;
    private MyListAdapter listAdapter;
    private ImageLoader imgLoader;
    private DisplayImageOptions circlePhotoOptions;
    /**
     * Set only after a successful load. Until then, quit() just finishes, without the three-circle
     * check or any save.
     */
    private boolean ifDataLoad = false;//数据是否加载过了

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle();
        imgLoader = ImageLoader.getInstance();
        circlePhotoOptions = CicleImageOptionUtil.getOption(R.drawable.circle_pic_default);
        loadData();
    }

    private void setTitle() {
        title.setText("圈子管理");
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quit();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first press of the back key is consumed and sent to quit(), so leaving this way gets
        // the same check and save as the title back button.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            quit();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void loadData() {
        HashMap<String, String> bodyMap = new HashMap<String, String>();
        CircleRequestWrapImpl crwi = new CircleRequestWrapImpl();
        CommonRequestWrap crw = new CommonRequestWrap(this, "F01.05",
                bodyMap, crwi);
        crw.postCommonRequest();
    }

    private void initContentView() {
        View contentView = inflater.inflate(R.layout.activity_manage_circle, null);
        listview = (ListView) contentView.findViewById(R.id.listview);
        // With followed circles present, the header is added as not selectable; with none, it is
        // added with default settings. Either way the header takes list position 0, which the item
        // click handler below relies on.
        if (focusedCircleList.size() > 0) {
            listview.addHeaderView(initHeadView(), null, false);
        } else {
            listview.addHeaderView(initHeadView());
        }
        listAdapter = new MyListAdapter();
        listview.setAdapter(listAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions are shifted by one because of the header. Tapping the first spare
                // circle gives i = 1 and moves unFocusedCircleList element 0, while i = 0 is the
                // header and is ignored.
                if (i - 1 < 0) {
                    return;
                }
                CircleVo vo = unFocusedCircleList.get(i - 1);
                // The circle is appended to the followed list and to the grid adapter. The list
                // view is then refreshed so the moved entry drops out of it.
                focusedCircleList.add(vo);
                unFocusedCircleList.remove(i - 1);
                gridView.stopEditMode();
                gridAdapter.add(vo);
                listAdapter.notifyDataSetChanged();
            }
        });

        containerView.removeAllViews();
        containerView.addView(contentView);
    }

    /**
     * Replaces the whole content with the error page. Its reload button swaps in the inherited
     * loading view and repeats the F01.05 request, whose callbacks either rebuild the screen or
     * come back here.
     */
    public void netErro() {
        View netErroView = inflater.inflate(R.layout.common_net_erro_page, null);
        ImageView reloadBtn = (ImageView) netErroView.findViewById(R.id.reload_btn);
        reloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                containerView.removeAllViews();
                containerView.addView(loadview, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
                loadData();
            }
        });
        containerView.removeAllViews();
        containerView.addView(netErroView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    private View initHeadView() {
        // The same spacing of 33 is used between grid rows and between grid columns.
        gridPadding = 33;
        headView = LayoutInflater.from(this).inflate(R.layout.activity_manage_circle_grid, null);
        gridView = (DynamicGridView) headView.findViewById(R.id.dynamic_grid);
        gridView.setVerticalSpacing(gridPadding);
        gridView.setHorizontalSpacing(gridPadding);
        gridAdapter = new MyGridAdapter(this, focusedCircleList, getResources().getInteger(R.integer.column_count));
        gridView.setAdapter(gridAdapter);

        // The data is reordered during the drag, in onDragPositionsChanged. On drop, the grid
        // leaves edit mode and its adapter is reloaded from the already reordered list.
        gridView.setOnDropListener(new DynamicGridView.OnDropListener() {
            @Override
            public void onActionDrop() {
                gridView.stopEditMode();
                gridAdapter.set(focusedCircleList);
            }
        });
        gridView.setOnDragListener(new DynamicGridView.OnDragListener() {
            @Override
            public void onDragStarted(int position) {
                Log.d("MeiRongShuo", "drag started at position " + position);
            }

            @Override
            public void onDragPositionsChanged(int oldPosition, int newPosition) {
                Log.d("MeiRongShuo", String.format("drag item position changed from %d to %d", oldPosition, newPosition));
                swap(focusedCircleList, oldPosition, newPosition);
            }
        });

        // A long press starts edit mode at the pressed position and consumes the event.
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id) {
                gridView.startEditMode(position);
                return true;
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Tapping a followed circle moves it to the end of the spare list. The grid is
                // then reset from the shorter followed list and the list view is refreshed.
                if (focusedCircleList.size() > 0) {
                    CircleVo vo = focusedCircleList.get(i);
                    unFocusedCircleList.add(vo);
                    focusedCircleList.remove(i);
                    gridView.stopEditMode();
                    gridAdapter.set(focusedCircleList);
                    listAdapter.notifyDataSetChanged();
                }
            }
        });
        return headView;
    }

    /**
     * Moves the element rather than swapping two: it is taken out and reinserted at newPosition,
     * shifting the ones in between. For [A, B, C] with 0 → 2, removing A gives [B, C], and
     * inserting at 2 gives [B, C, A].
     */
    private void swap(List list, int oldPosition, int newPosition) {
        Object objA = list.get(oldPosition);
        list.remove(oldPosition);
        list.add(newPosition, objA);

    }


    @Override
    public void onBackPressed() {
        // While the grid is in edit mode, back only leaves edit mode.
        if (gridView.isEditMode()) {
            gridView.stopEditMode();
        } else {
            super.onBackPressed();
        }
    }

    class MyListAdapter extends BaseAdapter {
        private AbsListView.LayoutParams itemLp;

        MyListAdapter() {
            // Every row gets the same height from the dimension resource. The layout params are
            // set once, when a row view is first inflated, and stay on recycled rows.
            int itemHeight = getResources().getDimensionPixelOffset(R.dimen.activity_circle_manage_list_item_height);
            itemLp = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
        }

        @Override
        public int getCount() {
            return unFocusedCircleList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Rows are recycled through convertView, so each call rebinds the name, title and icon
         * from the spare circle at position i. The list icon uses getNurlnc, while grid cells use
         * getNurl.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = inflater.inflate(R.layout.activity_manage_circle_list_item, null);
                view.setLayoutParams(itemLp);
            }
            ImageView circleIcon = (ImageView) view.findViewById(R.id.circle_icon);
            TextView cirleInfo = (TextView) view.findViewById(R.id.circle_info);
            ImageView view1 = (ImageView) view.findViewById(R.id.add_textview);
            TextView name = (TextView) view.findViewById(R.id.circle_name);
            name.setText(unFocusedCircleList.get(i).getName());
            cirleInfo.setText(unFocusedCircleList.get(i).getTitle());
            imgLoader.displayImage(unFocusedCircleList.get(i).getNurlnc(), circleIcon, circlePhotoOptions);
            return view;
        }
    }

    /**
     * The adapter that is used populate the {@link android.widget.GridView}.
     */
    class MyGridAdapter extends BaseDynamicGridAdapter {
        public MyGridAdapter(Context context, ArrayList<CircleVo> items, int columnCount) {
            super(context, items, columnCount);
            int itemWidth = (AppGlobal.SCREEN_WIDTH - AppGlobal.SCREEN_WIDTH * 92 / 640 - gridPadding * 3) / 4;
        }

        /**
         * Inflates a new cell for every position, without reusing convertView, and binds it to the
         * circle at that position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final CheeseViewHolder holder;
            View view = LayoutInflater.from(getContext()).inflate(R.layout.activity_manage_circle_grid_item, null);
            holder = new CheeseViewHolder(view);
            view.setTag(holder);
            holder.build((CircleVo) getItem(position));
            return view;
        }

        private class CheeseViewHolder {
            private ImageView image;
            private TextView titleText;

            private CheeseViewHolder(View view) {
                image = (ImageView) view.findViewById(R.id.item_img);
                // The cell image is a square whose side is 100/640 of the screen width, using
                // integer division. On a screen 1080 pixels wide that is 1080 * 100 / 640 = 168
                // pixels.
                image.setLayoutParams(new LinearLayout.LayoutParams(
                        AppGlobal.SCREEN_WIDTH * 100 / 640, AppGlobal.SCREEN_WIDTH * 100 / 640));
            }

            void build(CircleVo vo) {
                imgLoader.displayImage(vo.getNurl(), image, circlePhotoOptions);
            }
        }
    }

    private void quit() {
        if (ifDataLoad) {
            // The three-circle minimum applies only after a successful load. With fewer followed
            // circles, a message is shown and the screen stays open.
            if (focusedCircleList.size() < 3) {
                Toast.makeText(context, R.string.at_least_three_circle, Toast.LENGTH_SHORT).show();
            } else {
                saveConfig();
            }
        } else {
            finish();
        }
    }

    private void saveConfig() {
        // Joins the followed ids in grid order with commas; for example, ids 4, 9 and 15 give
        // "4,9,15". quit() calls this only when there are three or more circles, so id is never
        // left null.
        String id = null;
        for (int i = 0; i < focusedCircleList.size(); i++) {
            if (id == null) {
                id = "" + focusedCircleList.get(i).getId();
            } else {
                id = id + "," + focusedCircleList.get(i).getId();
            }
        }
        HashMap<String, String> bodyMap = new HashMap<String, String>();
        bodyMap.put("id", id);
        AddCircleRequestWrapImpl acrwi = new AddCircleRequestWrapImpl();
        CommonRequestWrap crw = new CommonRequestWrap(this, "F01.06",
                bodyMap, R.string.submiting, acrwi, true);
        crw.postCommonRequest();
    }

    class CircleRequestWrapImpl extends CommonRequestWrapDelegateAbstractImpl {
        @Override
        public void requestSuccess(CommonResultBody resultBody) {
            // Each list is replaced by the server's list only when that list is present.
            // ifDataLoad is set before the views are built, so from then on leaving runs the check
            // and the save.
            AllCircleBody body = (AllCircleBody) resultBody;
            if (body != null && body.getBody() != null) {
                AllCircleListVo listVo = body.getBody();
                if (listVo != null) {
                    if (listVo.getJoincircel() != null) {
                        focusedCircleList = listVo.getJoincircel();
                    }
                    if (listVo.getCircle() != null) {
                        unFocusedCircleList = listVo.getCircle();
                    }
                    ifDataLoad = true;
                    initContentView();
                } else {
                    netErro();
                }
            }
        }

        @Override
        public void requestServerFailure() {
            // Each failure path keeps the base handling and then replaces the content with the
            // reload page.
            super.requestServerFailure();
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
    }

    class AddCircleRequestWrapImpl extends CommonRequestWrapDelegateAbstractImpl {
        @Override
        public void requestSuccess(CommonResultBody resultBody) {
            // Result code 11 tells the caller the followed circles were saved. The failure paths
            // below only show a message and close, so they set no result.
            setResult(RESULT_CODE_FOR_CHANGE_CIRCLES);
            finish();
        }

        @Override
        public void requestNetWorkError(Context cxt) {
            Toast.makeText(context, "连接网络失败", Toast.LENGTH_SHORT).show();
            finish();
        }

        @Override
        public void requestServerResponseResultFailure(Context cxt, String errorMsg) {
            Toast.makeText(context, "连接网络失败", Toast.LENGTH_SHORT).show();
            finish();
        }

        @Override
        public void requestServerFailure() {
            Toast.makeText(context, "连接网络失败", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public String getUMPageName() {
        return "圈子管理页面";
    }
}
