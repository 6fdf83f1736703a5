/*
 * Adds no members, so a screen extending it behaves exactly like BaseFragmentActivity.
 */
package com.bm.jubaopen.ui.activity.base;

public class BaseActivity extends BaseFragmentActivity {
}
