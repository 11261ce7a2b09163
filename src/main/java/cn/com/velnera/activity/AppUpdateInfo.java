/*
 * Holds one download address for an app update; the preset default stays until the setter replaces
 * it.
 */
package cn.com.velnera.activity;

class AppUpdateInfo {
    private String download_url="http://imtt.dd.qq.com/16891/B65BB3380BD57ED8C711D6C5EEA50C96.apk";

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }
}
