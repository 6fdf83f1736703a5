package com.bm.jubaopen.ui.activity.base;

/**
 * 带标题栏（布局里的 R.id.toolbar）和蓝色状态栏的界面
 */
public class BaseFragmentActivity extends BaseFragmentMainActivity {
}
