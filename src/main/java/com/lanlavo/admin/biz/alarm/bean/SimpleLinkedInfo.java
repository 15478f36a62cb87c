/*
 * Holds what one alarm source links, one field per link kind, as a plain bean with a getter and a
 * setter for each field and no logic of its own. Every field starts null and stays null until its
 * setter runs, so a reader must treat null as "not filled in".
 */
package com.lanlavo.admin.biz.alarm.bean;

/**
 * A summary of what an alarm source links.
 */
public class SimpleLinkedInfo {

    /**
     * Eight of the eleven fields share the LinkChannel type: wall, output, snapshot, access, PTZ,
     * audio, audio-light and record. Only the user, mail and HTTP links carry their own types.
     */
    private LinkChannel linkWallInfo;
    private LinkedUserName linkUserInfo;
    private LinkedMailInfo linkMailInfo;
    private LinkHttpUrl linkHttpUrlInfo;
    private LinkChannel linkOutputInfo;
    private LinkChannel linkSnapshotInfo;
    private LinkChannel linkAccessInfo;
    private LinkChannel linkPtzInfo;
    private LinkChannel linkAudioInfo;
    private LinkChannel linkAudioLightInfo;
    private LinkChannel linkRecordInfo;

    /**
     * Returns null when no wall link has been set.
     */
    public LinkChannel getLinkWallInfo() {
        return linkWallInfo;
    }

    /**
     * Keeps the caller's reference rather than a copy, and so does every setter below.
     */
    public void setLinkWallInfo(LinkChannel linkWallInfo) {
        this.linkWallInfo = linkWallInfo;
    }

    /**
     * Typed LinkedUserName, so it cannot be swapped with the LinkChannel getters.
     */
    public LinkedUserName getLinkUserInfo() {
        return linkUserInfo;
    }

    public void setLinkUserInfo(LinkedUserName linkUserInfo) {
        this.linkUserInfo = linkUserInfo;
    }

    public LinkedMailInfo getLinkMailInfo() {
        return linkMailInfo;
    }

    public void setLinkMailInfo(LinkedMailInfo linkMailInfo) {
        this.linkMailInfo = linkMailInfo;
    }

    public LinkHttpUrl getLinkHttpUrlInfo() {
        return linkHttpUrlInfo;
    }

    public void setLinkHttpUrlInfo(LinkHttpUrl linkHttpUrlInfo) {
        this.linkHttpUrlInfo = linkHttpUrlInfo;
    }

    public LinkChannel getLinkOutputInfo() {
        return linkOutputInfo;
    }

    public void setLinkOutputInfo(LinkChannel linkOutputInfo) {
        this.linkOutputInfo = linkOutputInfo;
    }

    public LinkChannel getLinkSnapshotInfo() {
        return linkSnapshotInfo;
    }

    public void setLinkSnapshotInfo(LinkChannel linkSnapshotInfo) {
        this.linkSnapshotInfo = linkSnapshotInfo;
    }

    public LinkChannel getLinkAccessInfo() {
        return linkAccessInfo;
    }

    public void setLinkAccessInfo(LinkChannel linkAccessInfo) {
        this.linkAccessInfo = linkAccessInfo;
    }

    public LinkChannel getLinkPtzInfo() {
        return linkPtzInfo;
    }

    public void setLinkPtzInfo(LinkChannel linkPtzInfo) {
        this.linkPtzInfo = linkPtzInfo;
    }

    public LinkChannel getLinkAudioInfo() {
        return linkAudioInfo;
    }

    public void setLinkAudioInfo(LinkChannel linkAudioInfo) {
        this.linkAudioInfo = linkAudioInfo;
    }

    public LinkChannel getLinkAudioLightInfo() {
        return linkAudioLightInfo;
    }

    public void setLinkAudioLightInfo(LinkChannel linkAudioLightInfo) {
        this.linkAudioLightInfo = linkAudioLightInfo;
    }

    public LinkChannel getLinkRecordInfo() {
        return linkRecordInfo;
    }

    /**
     * Like every setter here, it accepts null, which clears the field.
     */
    public void setLinkRecordInfo(LinkChannel linkRecordInfo) {
        this.linkRecordInfo = linkRecordInfo;
    }
}
