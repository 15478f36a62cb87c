package com.lanlavo.admin.commucation.server.handler.synctime.bean;

/**
 * Why a time sync is sent: the save button of the time sync configuration (or the start), or its timer.
 */
public final class SyncTimeConstants {

    public static final int SAVE_BUTTON = 1;

    public static final int TIMER = 2;

    private SyncTimeConstants() {
    }
}
