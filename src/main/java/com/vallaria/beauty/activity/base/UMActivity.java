/*
 * Base activity that registers each instance with the application's activity list on create and
 * removes it on destroy. It also reports page start and end plus session resume and pause to Umeng
 * analytics, named by the subclass's getUMPageName.
 */
package com.vallaria.beauty.activity.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.umeng.analytics.MobclickAgent;
import com.vallaria.beauty.MyApplication;

/**
 * 描述: 公共activity
 * 功能: 添加到actrivty管理队列 友盟数据的接收发送
 */
public abstract class UMActivity extends FragmentActivity {

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        // Pairs with remove in onDestroy, keeping the application's list limited to activities not
        // yet destroyed.
        MyApplication.getInstance().addActivity(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageEnd in onPause uses the same name, so getUMPageName should return the same value
        // at both points.
        MobclickAgent.onPageStart(getUMPageName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getUMPageName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.getInstance().remove(this);
    }
    /**
     * 获得本页的代码名称
     * @return
     */
    public abstract String getUMPageName();
}
