/*
 * Pairs the invite screen with a presenter that loads the referral share info.
 */
package com.bm.jubaopen.ui.activity.user.inviteFriend;

import com.bm.jubaopen.bean.ShareBean;

public interface InviteFriendContract {

    interface Presenter {

        void loadReferral();
    }

    interface View {

        void showShareInfo(ShareBean response);
    }

}
