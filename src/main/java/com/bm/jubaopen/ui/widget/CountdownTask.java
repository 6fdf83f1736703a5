/*
 * Drives a SendCodeButton countdown by reposting itself on the button's handler every second while
 * remainingSeconds is above zero. Starting from 3, the button shows "2s", "1s" and "0s", and the
 * next run restores the label, re-enables the button and clears counting.
 */
package com.bm.jubaopen.ui.widget;

/**
 * SendCodeButton 的倒计时任务：每秒减一并显示剩余秒数，到 0 时恢复文字并重新启用按钮。
 */
class CountdownTask implements Runnable {

    private final SendCodeButton button;

    CountdownTask(SendCodeButton button) {
        this.button = button;
    }

    @Override
    public void run() {
        if (button.remainingSeconds > 0) {
            button.remainingSeconds--;
            button.handler.postDelayed(this, 1000);
            button.setText(button.remainingSeconds + "s");
        } else {
            button.setText("发送验证码");
            button.setEnabled(true);
            button.counting = false;
        }
    }
}
