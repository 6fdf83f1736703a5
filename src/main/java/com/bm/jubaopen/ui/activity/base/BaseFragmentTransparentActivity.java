/*
 * Adds no members, so a screen extending it behaves exactly like BaseTransparentFragmentActivity.
 */
package com.bm.jubaopen.ui.activity.base;

public class BaseFragmentTransparentActivity extends BaseTransparentFragmentActivity {
}
