package com.vallaria.beauty.activity.base;

/**
 * 描述: 用户主页的activity基类
 * 功能: 与ForSchemaBaseActivity相同的标题栏和容器，布局里另有他人主页的透明标题(rl_other_user_title、top_view)
 */
public abstract class BaseUserinfoActivity extends ForSchemaBaseActivity {
}
