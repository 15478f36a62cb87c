/*
 * A single operation that fills in missing record stream settings.
 */
package com.lanlavo.admin.biz.channel.service;

/**
 * Encoder channels.
 */
public interface ChannelService {

    void generateRecordStreamIfNeed();
}
