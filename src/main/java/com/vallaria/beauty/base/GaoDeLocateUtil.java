/*
 * Gets the device location and reports it to the server. requestLocation starts a GaoDeLocate
 * request with this object as the callback, and uploadLocation joins the coordinates into one
 * string. uploadLocationToServer posts that string under request code F01.35 and saves the
 * returned non-empty city names into preferences.
 */
package com.vallaria.beauty.base;

import android.content.Context;

import com.garrilix.androidgaodelocation.GaoDeLocate;
import com.garrilix.androidnetwork.util.StringUtil;
import com.vallaria.beauty.base.loopj.CommonRequestWrap;
import com.vallaria.beauty.base.loopj.CommonRequestWrapDelegateAbstractImpl;
import com.vallaria.beauty.utils.PrefUtil;
import com.vallaria.beauty.vo.UploadLBSBody;
import com.vallaria.beauty.vo.UploadLBSVo;
import com.vallaria.beauty.vo.base.CommonResultBody;

import java.util.HashMap;

/**
 * 描述：高德地图定位工具
 */
public class GaoDeLocateUtil implements GaoDeLocate.GaoDeLocateCallback {
    protected PrefUtil prefUtil;

    private Context context;

    public GaoDeLocateUtil(Context context) {
        this.context = context;
    }

    /**
     * 启动定位
     */
    public void requestLocation() {
        // A new GaoDeLocate is created for each request, and this object is passed as its
        // callback.
        GaoDeLocate gaoDeLocate = new GaoDeLocate(context, this);
        gaoDeLocate.requestLocation();
    }


    @Override
    public void uploadLocation(double latitude, double longitude) {
        // Joins the values as latitude,longitude, e.g. 31.2 and 121.5 become "31.2,121.5".
        uploadLocationToServer(latitude + "," + longitude);
    }

    private void uploadLocationToServer(String lbs) {
        // Set before the request so the success callback can read it.
        prefUtil = PrefUtil.getInstance(context);
        HashMap<String, String> bodyMap = new HashMap<String, String>();
        bodyMap.put("lbs", lbs);
        CommonRequestWrap crw = new CommonRequestWrap(context, "F01.35", bodyMap, new CommonRequestWrapDelegateAbstractImpl() {
            @Override
            public void requestSuccess(CommonResultBody resultBody) {
                // The cast holds because the parser maps F01.35 to UploadLBSBody.
                UploadLBSBody body = (UploadLBSBody) resultBody;
                UploadLBSVo vo = body.getBody();
                if (vo != null && prefUtil != null) {
                    // An empty city value leaves the stored one unchanged.
                    if (!StringUtil.isEmpty(vo.getCity1()))
                        prefUtil.addString("USER_CITY1", vo.getCity1());
                    if (!StringUtil.isEmpty(vo.getCity2()))
                        prefUtil.addString("USER_CITY2", vo.getCity2());
                }
            }
        });
        crw.postCommonRequest();
    }
}
