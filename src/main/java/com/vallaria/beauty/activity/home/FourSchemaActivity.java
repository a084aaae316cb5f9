/*
 * Shows a pull-to-refresh list of four solution categories, with a title built from the "ppName"
 * intent extra and a bundled background picture. The server answer for request type "F01.75" comes
 * back through addAll, which refills voList and hands it to getList. getList sorts the items into
 * four lists by type code and puts them into allList in a fixed order, so list positions 0 to 3
 * each stand for one category. initCustomCovertView fills each row with the category name and the
 * first three items' pictures and names. Tapping row 0 or row 1 opens another screen.
 */
package com.vallaria.beauty.activity.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garrilix.androidcommonpaginglibrary.vo.ResponseBodyBase;
import com.garrilix.androidnetwork.imgloadconfig.ImageLoadingConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.base.RefreshingFourSchemaListBaseActivity;
import com.vallaria.beauty.activity.mainpage.HospitalActivity;
import com.vallaria.beauty.activity.mainpage.SkinCareActivity;
import com.vallaria.beauty.vo.FourSchemaVo;
import com.vallaria.beauty.vo.listvo.FourSchemaListVo;
import com.vallaria.beauty.widget.roundimage.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FourSchemaActivity extends RefreshingFourSchemaListBaseActivity {
    /**
     * Buffer for the latest response, cleared and refilled on each addAll rather than grown.
     */
    private ArrayList<FourSchemaVo> voList = new ArrayList<FourSchemaVo>();
    /**
     * Shared display options built from the meikan_default drawable and used for every row
     * picture.
     */
    private DisplayImageOptions photoOptions = ImageLoadingConfig.generateDisplayImageOptions(R.drawable.meikan_default);
    private ImageLoader imageLoader;
    private PullToRefreshListView pullToRefreshListView;
    /**
     * These four stay null until the first getList call, and initCustomCovertView reads them
     * without a null check, so rows must not be bound before data has arrived.
     */
    private List<FourSchemaVo> hosiptal = null;
    private List<FourSchemaVo> hufu = null;
    private List<FourSchemaVo> keji = null;
    private List<FourSchemaVo> yaozhuan = null;
    /**
     * Always holds either nothing or the four category lists in the order hufu, hosiptal, keji,
     * yaozhuan, matching row positions 0 to 3.
     */
    private List<List<FourSchemaVo>> allList = new ArrayList<List<FourSchemaVo>>();//放置四个的总list

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the extra is absent, ppName is null and string concatenation shows the text "null"
        // after the label.
        String ppName=getIntent().getStringExtra("ppName");
        title.setText("针对痛点 ： " + ppName);
        title.setTextColor(getResources().getColor(R.color.white));

        backBtn.setVisibility(View.GONE);
        back_btn_other.setVisibility(View.VISIBLE);

        imageLoader = ImageLoader.getInstance();
        imageLoader.loadImage("drawable://" + R.drawable.four_schema_bg, new SimpleImageLoadingListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                baseLayout.setBackgroundDrawable(new BitmapDrawable(loadedImage));
            }
        });
        loadListData();
    }

    @Override
    public String getUMPageName() {
        return "四大解决方案";
    }

    @Override
    public void addCustomListViewToContainer(View listView) {
        // The header is inflated fresh and tagged with the base-class tag before it is attached
        // above the list rows.
        View headView = initHeadView();
        headView.setTag(getListHeaderViewTag());

        ((PullToRefreshListView) listView).getRefreshableView().addHeaderView(headView);
        ((PullToRefreshListView) listView).getRefreshableView().setSelector(android.R.color.transparent);

        // The container is emptied first so the pull-to-refresh list is its only child, filling it
        // in both directions.
        containerView.removeAllViews();
        containerView.addView(listView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
    }

    private View initHeadView() {
        // With a null parent, the root layout parameters from the XML are not applied.
        View headView = inflater.inflate(R.layout.activity_schema_page, null);
        return headView;
    }

    @Override
    public View getCustomCovertView(int position) {
        // Each call inflates a new row, so no row view is reused.
        View itemView = inflater.inflate(R.layout.activity_schema_item, null);
        return itemView;
    }

    @Override
    public void initCustomCovertView(View convertView, final int position) {

        TextView tv_schema_name = (TextView) convertView.findViewById(R.id.tv_schema_name);
        RoundedImageView schmea_iv1 = (RoundedImageView) convertView.findViewById(R.id.schmea_iv1);
        RoundedImageView schmea_iv2 = (RoundedImageView) convertView.findViewById(R.id.schmea_iv2);
        RoundedImageView schmea_iv3 = (RoundedImageView) convertView.findViewById(R.id.schmea_iv3);
        TextView schema_name1 = (TextView) convertView.findViewById(R.id.schema_tv1);
        TextView schema_name2 = (TextView) convertView.findViewById(R.id.schema_tv2);
        TextView schema_name3 = (TextView) convertView.findViewById(R.id.schema_tv3);
        TextView iv_default= (TextView) convertView.findViewById(R.id.tv_default);
        // Rows 0 and 1 read indexes 0, 1 and 2 with no size check, so they need at least three
        // items of their type. Row 1 takes its title from hosiptal.get(1) because it uses
        // position, while row 0 uses hufu.get(0).
        if (position == 1) {
            tv_schema_name.setText(hosiptal.get(position).getIname());
            if(hosiptal.get(0).getImg()!=null)
            imageLoader.displayImage(hosiptal.get(0).getImg(), schmea_iv1, photoOptions);
            if(hosiptal.get(1).getImg()!=null)
            imageLoader.displayImage(hosiptal.get(1).getImg(), schmea_iv2, photoOptions);
            if(hosiptal.get(2).getImg()!=null)
            imageLoader.displayImage(hosiptal.get(2).getImg(), schmea_iv3, photoOptions);
            schema_name1.setText(hosiptal.get(0).getName());
            schema_name2.setText(hosiptal.get(1).getName());
            schema_name3.setText(hosiptal.get(2).getName());
        } else if (position == 0) {
            tv_schema_name.setText(hufu.get(position).getIname());
         //判断是否为空
            if(hufu.get(0).getImg()!=null) imageLoader.displayImage(hufu.get(0).getImg(), schmea_iv1, photoOptions);
            if(hufu.get(1).getImg()!=null) imageLoader.displayImage(hufu.get(1).getImg(), schmea_iv2, photoOptions);
            if(hufu.get(2).getImg()!=null)imageLoader.displayImage(hufu.get(2).getImg(), schmea_iv3, photoOptions);
            schema_name1.setText(hufu.get(0).getName());
            schema_name2.setText(hufu.get(1).getName());
            schema_name3.setText(hufu.get(2).getName());
        }else if (position == 2) {
            // With one or two keji items, the title still shows but the pictures and names are
            // hidden and tv_default is shown. For example, with two items the title comes from
            // item 0 and all six views are set to GONE.
            if (!keji.isEmpty()) tv_schema_name.setText(keji.get(0).getIname());
            if(keji.size()>=3){
                if(keji.get(0).getImg()!=null) imageLoader.displayImage(keji.get(0).getImg(), schmea_iv1, photoOptions);
                if(keji.get(1).getImg()!=null)imageLoader.displayImage(keji.get(1).getImg(), schmea_iv2, photoOptions);
                if(keji.get(2).getImg()!=null)
                imageLoader.displayImage(keji.get(2).getImg(), schmea_iv3, photoOptions);
                schema_name1.setText(keji.get(0).getName());
                schema_name2.setText(keji.get(1).getName());
                schema_name3.setText(keji.get(2).getName());
            }
            else {
                schmea_iv1.setVisibility(View.GONE);
                schmea_iv2.setVisibility(View.GONE);
                schmea_iv3.setVisibility(View.GONE);
                schema_name1.setVisibility(View.GONE);
                schema_name2.setVisibility(View.GONE);
                schema_name3.setVisibility(View.GONE);
                iv_default.setVisibility(View.VISIBLE);
            }
        }else if (position == 3) {
            // The same fallback as row 2 applies here: the title only needs one item, and the
            // pictures need three.
            if (!yaozhuan.isEmpty()) tv_schema_name.setText(yaozhuan.get(0).getIname());
            if(yaozhuan.size()>=3){
                if (yaozhuan.get(0).getImg()!=null)imageLoader.displayImage(yaozhuan.get(0).getImg(), schmea_iv1, photoOptions);
                if(yaozhuan.get(1).getImg()!=null) imageLoader.displayImage(yaozhuan.get(1).getImg(), schmea_iv2, photoOptions);
                if(yaozhuan.get(2).getImg()!=null)imageLoader.displayImage(yaozhuan.get(2).getImg(), schmea_iv3, photoOptions);
                schema_name1.setText(yaozhuan.get(0).getName());
                schema_name2.setText(yaozhuan.get(1).getName());
                schema_name3.setText(yaozhuan.get(2).getName());
            }
            else {
                schmea_iv1.setVisibility(View.GONE);
                schmea_iv2.setVisibility(View.GONE);
                schmea_iv3.setVisibility(View.GONE);
                schema_name1.setVisibility(View.GONE);
                schema_name2.setVisibility(View.GONE);
                schema_name3.setVisibility(View.GONE);
                iv_default.setVisibility(View.VISIBLE);
            }
        }
        // Only rows 0 and 1 navigate, to SkinCareActivity and HospitalActivity. Rows 2 and 3 take
        // the tap and do nothing.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switch (position) {
                    case 0:
                        //护肤点击事件
                        Intent intent = new Intent();
                        intent.setClass(FourSchemaActivity.this, SkinCareActivity.class);
                        startActivity(intent);
                        break;
                    case 1:
                        //医院点击事件
                        Intent intent1=new Intent();
                        intent1.setClass(FourSchemaActivity.this, HospitalActivity.class);
                        startActivity(intent1);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public HashMap<String, String> getCustomRequestBodyMap() {
        // An empty map, so the request carries no extra body parameters.
        HashMap<String, String> bodyMap = new HashMap<String, String>();
        return bodyMap;
    }

    @Override
    public String getCustomRequestType() {
        // Request type code sent to the base class for this screen's list request.
        return "F01.75";
    }


    /**
     * New lists are made on each call, so older data never mixes in. Type "1" goes to hufu, "2" to
     * hosiptal, "3" to keji and "4" to yaozhuan, and any other value is dropped. For example,
     * types 1, 2, 1, 3 give hufu two items, hosiptal one, keji one and yaozhuan none. A null type
     * throws a NullPointerException at equals.
     */
    public void getList(ArrayList<FourSchemaVo> list) {
        hosiptal = new ArrayList<FourSchemaVo>();
        hufu = new ArrayList<FourSchemaVo>();
        keji = new ArrayList<FourSchemaVo>();
        yaozhuan = new ArrayList<FourSchemaVo>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getType().equals("1")) {
                hufu.add(list.get(i));
            } else if (list.get(i).getType().equals("2")) {
                hosiptal.add(list.get(i));
            } else if (list.get(i).getType().equals("3")) {
                keji.add(list.get(i));
            } else if (list.get(i).getType().equals("4")) {
                yaozhuan.add(list.get(i));
            }
        }
        // Clearing first keeps allList at exactly four entries after each call, even when some
        // categories are empty.
        allList.clear();
        allList.add(hufu);
        allList.add(hosiptal);
        allList.add(keji);
        allList.add(yaozhuan);
         // Prints the list count to standard output, which is always 4 at this point.
         int i=allList.size();
       System.out.println(i);
    }

    @Override
    public void addAll(ResponseBodyBase resultBody) {
        // The base class handles the response first. The cast assumes the body is a
        // FourSchemaListVo and throws ClassCastException otherwise.
        super.addAll(resultBody);
        FourSchemaListVo body = (FourSchemaListVo) resultBody.getBody();
        // voList is created at field init and never set to null, so this only skips clearing when
        // it is already empty. Clearing stops a refresh from duplicating earlier items.
        if (voList != null && voList.size() > 0) {
            voList.clear();
        }
        voList.addAll(body.getDataList());
        getList(voList);
    }

    @Override
    public List getViewListData() {
        return allList;
    }
}
