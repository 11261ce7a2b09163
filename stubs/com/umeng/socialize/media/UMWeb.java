// Stand-in for Umeng share UMWeb (not served): a web page to share.
package com.umeng.socialize.media;

public class UMWeb {
    private final String url;
    private String title, description;
    private UMImage thumb;

    public UMWeb(String url) { this.url = url; }

    public String toUrl() { return url; }
    public void setTitle(String t) { title = t; }
    public String getTitle() { return title; }
    public void setDescription(String d) { description = d; }
    public String getDescription() { return description; }
    public void setThumb(UMImage t) { thumb = t; }
    public UMImage getThumbImage() { return thumb; }
}
