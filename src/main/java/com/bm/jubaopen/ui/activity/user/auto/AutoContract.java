/*
 * Defines the two roles of the automatic-bid screen: the view renders records, periods and open
 * state, and the presenter issues the requests whose results drive those view calls.
 */
package com.bm.jubaopen.ui.activity.user.auto;

import com.bm.jubaopen.bean.AutoDateBean;
import com.bm.jubaopen.bean.AutoDetailBean;

import java.util.List;

public interface AutoContract {

    interface AutoView{

        void showRecord(AutoDetailBean result);

        void showPeriods(List<AutoDateBean> results);

        void showOpenState(boolean isOpen, AutoDetailBean result);

        void setToggleEnabled(boolean enabled);

        void showLoading();

        void hideLoading();

        void showSubmitted();
    }

    interface AutoPresenter{
        void loadRecord();

        void submitAuto(String price, String isBefore);

        void setOpen(boolean isOpen);

        void loadPeriods();
    }
}
