/*
 * Links the web detail screen to a presenter that looks up the page URL by plan id and tab name.
 */
package com.bm.jubaopen.ui.activity.product.detailWeb;

public interface DetailWebContract {

    interface View {

        void showLoading();

        void hideLoading();

        void showUrl(String data);
    }


    interface Presenter {

        void loadTextDetail(String id, String tabName);
    }

}
