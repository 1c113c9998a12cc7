/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry here serves: only the
 * members this app calls. The share board is a plain dialog; a share hands the link to the
 * platform's own app with an ACTION_SEND intent.
 */
package com.umeng.socialize.shareboard;

/**
 * The board here is a plain dialog: it shows the title and the cancel text; the colours, the
 * item shape and the indicator have nothing to style and are left unused.
 */
public class ShareBoardConfig {
    private String titleText;
    private String cancelButtonText;

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public String getTitleText() {
        return titleText;
    }

    public void setCancelButtonText(String cancelButtonText) {
        this.cancelButtonText = cancelButtonText;
    }

    public String getCancelButtonText() {
        return cancelButtonText;
    }

    public void setCancelButtonTextColor(int color) {
    }

    public void setMenuItemBackgroundShape(int shape) {
    }

    public void setShareboardBackgroundColor(int color) {
    }

    public void setTitleTextColor(int color) {
    }

    public void setMenuItemTextColor(int color) {
    }

    public void setMenuItemBackgroundColor(int color) {
    }

    public void setIndicatorVisibility(boolean visible) {
    }
}
