package com.lanlavo.admin.biz.caselibrary.mapper;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

/**
 * Files of the case library (adm_case_file): state 1 waits for upload, 2 uploaded, 3 waits for deletion.
 */
public interface CaseLibraryFileMapper {

    List<Map<String, Object>> findByState(@Param("state") int state);

    int updateState(@Param("id") long id, @Param("state") int state);

    int deleteById(@Param("id") long id);
}
