/*
 * Builds the form body for the profile-update request "F01.21" and posts it through
 * CommonRequestWrap with the submitting string resource, reporting to the given callback. The
 * first overload sends nickname, sex, birthday, manifesto and skin. The second sends nickname,
 * sex, birthday and skin, plus pp, livestate, degree and brands instead of manifesto. Each call
 * builds a new map and a new request wrapper, so calls share no state.
 */
package com.vallaria.beauty.activity.mycenter;

import android.content.Context;

import com.vallaria.beauty.R;
import com.vallaria.beauty.base.loopj.CommonRequestWrap;
import com.vallaria.beauty.base.loopj.CommonRequestWrapDelegateAbstractImpl;

import java.util.HashMap;

public class UserInfoUpdateUtil {

    public static void updateUserInfo(Context context, String nickname, String sex, String birthday, String city, String manifesto, String skin, CommonRequestWrapDelegateAbstractImpl callback) {
        HashMap<String, String> bodyMap = new HashMap<String, String>();

        bodyMap.put("nickname", nickname);
        bodyMap.put("sex", sex);
        bodyMap.put("birthday", birthday);
        bodyMap.put("manifesto", manifesto);
        bodyMap.put("skin", skin + "");

        // The request code, body map, submitting-string resource and callback go to the wrapper,
        // and postCommonRequest sends it.
        CommonRequestWrap requestWrap = new CommonRequestWrap(context, "F01.21", bodyMap, R.string.submiting, callback);
        requestWrap.postCommonRequest();

    }


    /**
     * RegeiestResultActivity calls this overload and fills the last four string values from its
     * stored registration answers.
     */
    public static void updateUserInfo(Context context, String nickname, String sex, String birthday, String city, String manifesto, String skin,String pp,String livestate,String degree,String brands, CommonRequestWrapDelegateAbstractImpl callback) {
        HashMap<String, String> bodyMap = new HashMap<String, String>();

        bodyMap.put("nickname", nickname);
        bodyMap.put("sex", sex);
        bodyMap.put("birthday", birthday);
        bodyMap.put("skin", skin + "");
        // Keys hold whatever values the caller passes, including null, and HashMap keeps one entry
        // per key.
        bodyMap.put("pp", pp);
        bodyMap.put("livestate", livestate);
        bodyMap.put("degree", degree);
        bodyMap.put("brands", brands);
        CommonRequestWrap requestWrap = new CommonRequestWrap(context, "F01.21", bodyMap, R.string.submiting, callback);
        requestWrap.postCommonRequest();

    }

}
