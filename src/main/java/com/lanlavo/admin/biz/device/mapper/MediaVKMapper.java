package com.lanlavo.admin.biz.device.mapper;

import com.lanlavo.admin.biz.device.bean.MediaVK;

/**
 * Rows of adm_media_vk.
 */
public interface MediaVKMapper {

    /** inserts the VK, or replaces the one of its device */
    int save(MediaVK mediaVK);
}
