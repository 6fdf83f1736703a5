/*
 * Callback that reports a chosen item together with its position index.
 */
package com.bm.jubaopen.ui.listener;

public interface ItemPositionListener {

    public void onItemSelected(Object o, int position);

}
