/*
 * Empty subclass that inherits everything from BaseFragmentMainActivity unchanged.
 */
package com.bm.jubaopen.ui.activity.base;

public class BaseMainFragmentActivity extends BaseFragmentMainActivity {
}
