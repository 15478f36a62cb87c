/*
 * Serves the dictionary reads by handing each call straight to a mapper. Alarm types come from the
 * dictionary mapper under the alarm-type dictionary constant, face libraries come from the face
 * repository mapper, and any other type's items come from the dictionary mapper. No state is kept
 * between calls, and each result is the list the mapper returns.
 */
package com.lanlavo.admin.biz.dictionary.service.impl;

import com.lanlavo.admin.biz.alarm.bean.AlarmTypeBean;
import com.lanlavo.admin.biz.dictionary.bean.Dictionary;
import com.lanlavo.admin.biz.dictionary.mapper.DictionaryMapper;
import com.lanlavo.admin.biz.dictionary.service.DictionaryService;
import com.lanlavo.admin.biz.face.mapper.FaceRepositoryMapper;
import com.lanlavo.admin.biz.personManager.bean.FaceRepositoryBean;
import com.lanlavo.admin.common.Constants;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Reads the dictionary and the face libraries.
 */
@Service
public class DictionaryServiceImpl implements DictionaryService {

    @Resource
    private DictionaryMapper dictionaryMapper;

    @Resource
    private FaceRepositoryMapper faceRepositoryMapper;

    @Override
    public List<AlarmTypeBean> getDIcByCode() {
        // The type code is fixed to Constants.DICT_TYPE_ALARM_TYPE, so a caller cannot ask for
        // another dictionary type through this method.
        return dictionaryMapper.getAlarmTypes(Constants.DICT_TYPE_ALARM_TYPE);
    }

    @Override
    public List<FaceRepositoryBean> getAllFaceRepository() {
        return faceRepositoryMapper.findAll();
    }

    @Override
    public List<Dictionary> getDictionaryList(String typeCode) {
        // Only typeCode narrows the query; the first argument of getDictionaryByCodes is left
        // null.
        return dictionaryMapper.getDictionaryByCodes(null, typeCode);
    }
}
