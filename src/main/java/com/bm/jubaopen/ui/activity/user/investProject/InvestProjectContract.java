/*
 * Pairs the investment screen with a presenter that loads statistics for a status and an
 * investment type.
 */
package com.bm.jubaopen.ui.activity.user.investProject;

import com.bm.jubaopen.bean.InvestStatisticBean;

public interface InvestProjectContract {

    interface View {

        void showStatistic(InvestStatisticBean response);
    }

    interface Presenter {

        void loadStatistic(String tabName, String investType);

    }

}
