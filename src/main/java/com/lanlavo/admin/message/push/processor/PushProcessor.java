package com.lanlavo.admin.message.push.processor;

import com.lanlavo.admin.message.push.bean.MessagePushInfo;

/**
 * Sends pushes to phones over one push service, for the agile (mobile) app and the VDP app.
 */
public interface PushProcessor {

    void checkNotNull(MessagePushInfo pushInfo);

    void mobileProcessor(MessagePushInfo pushInfo);

    void vdpProcessor(MessagePushInfo pushInfo);

    int getAgileQueueSize();

    int getVDPQueueSize();

    void reloadCert();
}
