/*
 * Adds the update check's fields to Msg's result and msg: an announcement flag and URL, plus the
 * new version's flag, download URL, change text and updatetype.
 */
package com.zenlavio.model;

/**
 * Reply of the update check (JSONParse.parseUpdateApp). updatetype "2" is an optional update,
 * any other value a forced one.
 */
public class UpdateApp extends Msg {
    private boolean announcemenstatus;
    private String announcementurl;
    private String updatecontent;
    private boolean newversion;
    private String versionurl;
    /**
     * Kept as text and never compared here, so the choice between an optional and a forced update
     * is made by whatever reads getUpdatetype.
     */
    private String updatetype;

    public void setAnnouncemenstatus(boolean announcemenstatus) {
        this.announcemenstatus = announcemenstatus;
    }

    public void setAnnouncementurl(String announcementurl) {
        this.announcementurl = announcementurl;
    }

    public String getUpdatecontent() {
        return updatecontent;
    }

    public void setUpdatecontent(String updatecontent) {
        this.updatecontent = updatecontent;
    }

    /**
     * Returns false until setNewversion is called, so a reply that never sets it reads as having
     * no new version.
     */
    public boolean getNewversion() {
        return newversion;
    }

    public void setNewversion(boolean newversion) {
        this.newversion = newversion;
    }

    public String getVersionurl() {
        return versionurl;
    }

    public void setVersionurl(String versionurl) {
        this.versionurl = versionurl;
    }

    public String getUpdatetype() {
        return updatetype;
    }

    public void setUpdatetype(String updatetype) {
        this.updatetype = updatetype;
    }
}
