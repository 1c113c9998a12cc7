/*
 * Immutable holder for the four strings of a share (web address, title, text and imegurl), set
 * once in the constructor and read back through getters.
 */
package com.melrofen.optimization.bean;

public class ShareBean {
    private String weburl;
    private String title;
    private String content;
    private String imegurl;

    public ShareBean(String weburl, String title, String content, String imegurl) {
        this.weburl = weburl;
        this.title = title;
        this.content = content;
        this.imegurl = imegurl;
    }

    public String getWeburl() {
        return weburl;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImegurl() {
        return imegurl;
    }
}
