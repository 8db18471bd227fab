/*
 * Holds share content set field by field: a status flag, title, description, image and link; it
 * does not extend Msg and offers setters only.
 */
package com.zenlavio.model;

/**
 * Share content (JSONParse.parseGetShareInfo).
 */
public class Shareinfo {
    private boolean status;
    private String title;
    private String desc;
    private String image;
    private String link;

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
