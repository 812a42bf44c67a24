/*
 * Share payload; fields default to empty strings and false.
 */
package com.norronor.share;

public class ShareContent {
    public String title = "";
    public String content = "";
    public String image = "";
    public String url = "";

    public boolean useContentTitle = false;
}
