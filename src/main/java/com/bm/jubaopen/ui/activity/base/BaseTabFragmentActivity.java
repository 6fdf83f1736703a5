/*
 * Empty subclass that inherits everything from BaseFragmentActivity unchanged.
 */
package com.bm.jubaopen.ui.activity.base;

public class BaseTabFragmentActivity extends BaseFragmentActivity {
}
