/*
 * Pairs the about presenter, which only needs start, with the view callbacks it drives: loading
 * shown or hidden, and the URL to display.
 */
package com.bm.jubaopen.ui.activity.more.about;

/**
 * 描述：关于页面的合同类
 */

public interface AboutContract {

    interface Presenter {
        void start();
    }

    interface View{
        void showUrl(String url);

        void showLoading();

        void hideLoading();
    }

}
