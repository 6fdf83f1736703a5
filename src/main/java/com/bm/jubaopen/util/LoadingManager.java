/*
 * Hands out the same shared LoadingDialogManager instance under another class name.
 */
package com.bm.jubaopen.util;

/** LoadingDialogManager 的另一个名字 */
public class LoadingManager {

    public static LoadingDialogManager getInstance() {
        return LoadingDialogManager.getInstance();
    }
}
