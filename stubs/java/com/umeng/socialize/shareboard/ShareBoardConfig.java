// Stand-in for Umeng's share SDK (not served by any registry): the look of the share board. The
// stand-in shows no board, so the settings are only kept.
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {

    public static final int BG_SHAPE_CIRCULAR = 1;

    public int menuItemBackgroundShape;
    public boolean cancelButtonVisible;
    public boolean indicatorVisible;
    public String cancelButtonText;

    public void setMenuItemBackgroundShape(int shape) {
        this.menuItemBackgroundShape = shape;
    }

    public void setCancelButtonVisibility(boolean visible) {
        this.cancelButtonVisible = visible;
    }

    public void setIndicatorVisibility(boolean visible) {
        this.indicatorVisible = visible;
    }

    public void setCancelButtonText(String text) {
        this.cancelButtonText = text;
    }
}
