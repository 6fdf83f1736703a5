/*
 * Callback interface that hands a single string result back to its caller.
 */
package com.bm.jubaopen.ui.listener;

public interface StringCallback {

    void onResult(String item);

}
