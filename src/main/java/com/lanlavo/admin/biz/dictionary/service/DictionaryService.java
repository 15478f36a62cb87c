package com.lanlavo.admin.biz.dictionary.service;

import com.lanlavo.admin.biz.alarm.bean.AlarmTypeBean;
import com.lanlavo.admin.biz.dictionary.bean.Dictionary;
import com.lanlavo.admin.biz.personManager.bean.FaceRepositoryBean;

import java.util.List;

/**
 * The dictionary.
 */
public interface DictionaryService {

    /** the alarm types of the dictionary */
    List<AlarmTypeBean> getDIcByCode();

    List<FaceRepositoryBean> getAllFaceRepository();

    /** the items of the dictionary type, in their order */
    List<Dictionary> getDictionaryList(String typeCode);
}
