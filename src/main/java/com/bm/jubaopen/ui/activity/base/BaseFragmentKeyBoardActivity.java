/*
 * Checks every touch in dispatchTouchEvent before the views receive it. When a press starts
 * outside the focused EditText, the keyboard is hidden. The touch is passed on in every case.
 */
package com.bm.jubaopen.ui.activity.base;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 有输入框的界面：点在输入框以外的地方时收起软键盘
 */
public class BaseFragmentKeyBoardActivity extends BaseFragmentActivity {

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the start of a gesture is checked, so moves and releases never hide the keyboard.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View focus = getCurrentFocus();
            if (focus instanceof EditText) {
                int[] location = new int[2];
                focus.getLocationOnScreen(location);
                // Both sides use screen coordinates; for example, a field at (100, 400) of size
                // 300x80 covers y 400 to 480, so a press at raw y 500 counts as outside.
                boolean inside = ev.getRawX() >= location[0] && ev.getRawX() <= location[0] + focus.getWidth()
                        && ev.getRawY() >= location[1] && ev.getRawY() <= location[1] + focus.getHeight();
                if (!inside) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Only the keyboard is hidden; the EditText keeps its focus.
                    imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
