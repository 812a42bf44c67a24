package com.umeng.socialize.shareboard;

/**
 * Stand-in for UMeng's share SDK: the share board's title, cancel button and colours.
 */
public class ShareBoardConfig {
    public static final int BG_SHAPE_NONE = 0;
    public static final int BG_SHAPE_CIRCULAR = 1;

    public String titleText = "";
    public String cancelButtonText = "";
    public int titleTextColor;
    public int cancelButtonTextColor;
    public int shareboardBackgroundColor;
    public int menuItemBackgroundColor;
    public int menuItemBackgroundShape = BG_SHAPE_NONE;
    public boolean indicatorVisibility = true;

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public void setCancelButtonText(String cancelButtonText) {
        this.cancelButtonText = cancelButtonText;
    }

    public void setTitleTextColor(int color) {
        titleTextColor = color;
    }

    public void setCancelButtonTextColor(int color) {
        cancelButtonTextColor = color;
    }

    public void setShareboardBackgroundColor(int color) {
        shareboardBackgroundColor = color;
    }

    public void setMenuItemBackgroundColor(int color) {
        menuItemBackgroundColor = color;
    }

    public void setMenuItemBackgroundShape(int shape) {
        menuItemBackgroundShape = shape;
    }

    public void setIndicatorVisibility(boolean visible) {
        indicatorVisibility = visible;
    }
}
