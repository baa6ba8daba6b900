// Stand-in for the share SDK's web link.
package com.umeng.socialize.media;

public class UMWeb {

    public final String url;
    public String title;
    public String description;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** No platform shows the thumbnail, so it is not kept. */
    public void setThumb(UMImage thumb) {
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
