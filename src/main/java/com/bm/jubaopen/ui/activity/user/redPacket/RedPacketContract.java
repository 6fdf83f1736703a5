/*
 * Pairs the red-packet presenter, which only loads event images, with its view, which shows
 * images, share details and a loading dialog.
 */
package com.bm.jubaopen.ui.activity.user.redPacket;

import com.bm.jubaopen.bean.EventImageBean;
import com.bm.jubaopen.bean.RedPacketShareBean;

public interface RedPacketContract {

    interface Presenter{
        void loadEventImages ();
    }

    interface View{
        void showEventImages (EventImageBean imageBean);
        void showShareInfo (RedPacketShareBean shareBean);
        void showLoading ();
        void hideLoading ();
    }

}
