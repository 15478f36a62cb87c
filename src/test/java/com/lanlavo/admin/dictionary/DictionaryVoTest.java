/*
 * Checks how ListDictionaryVo turns stored dictionary rows into what the API returns for each
 * dictionary type: which codes are left out, which are renamed or moved to another code, how names
 * are localized and how sort values are set. Each test writes its rows with insert, reads them
 * back through DictionaryMapper.getDictionaryByCodes and converts them with build, so the mapper's
 * selection and the VO's conversion are tested together.
 */
package com.lanlavo.admin.dictionary;

import com.lanlavo.LanlavoTestBase;
import com.lanlavo.admin.biz.dictionary.bean.Dictionary;
import com.lanlavo.admin.biz.dictionary.bean.DictionaryItems;
import com.lanlavo.admin.biz.dictionary.mapper.DictionaryMapper;
import com.lanlavo.admin.common.Constants;
import com.lanlavo.admin.restapi.api.v1s1.dictionary.vo.DictionaryVo;
import com.lanlavo.admin.restapi.api.v1s1.dictionary.vo.ListDictionaryVo;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

class DictionaryVoTest extends LanlavoTestBase {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private DictionaryMapper dictionaryMapper;

    /**
     * Loads only the given codes of one type, wraps them in a DictionaryItems named dict.type.
     * plus the type, and returns the converted VO; duplicate codes collapse in the set.
     */
    private ListDictionaryVo build(String type, String... codes) {
        Set<String> codeSet = new HashSet<>(Arrays.asList(codes));
        List<Dictionary> rows = dictionaryMapper.getDictionaryByCodes(codeSet, type);
        DictionaryItems items = new DictionaryItems();
        items.setType(type);
        items.setName("dict.type." + type);
        items.setItems(rows);
        return new ListDictionaryVo().convertObjToVO(items);
    }

    /**
     * Any row with the same type and code is deleted first, so a rerun does not add a second row;
     * PARAM1 is "p" plus the code, for example p9031, which the colour test reads back.
     */
    private void insert(String type, String code, String name, int sort) {
        jdbcTemplate.update("DELETE FROM adm_dictionary WHERE TYPE_CODE = ? AND CODE = ?", type, code);
        jdbcTemplate.update("INSERT INTO adm_dictionary (TYPE_CODE, CODE, NAME, PARAM1, SORT) VALUES (?, ?, ?, ?, ?)",
                type, code, name, "p" + code, sort);
    }

    @Test
    void carColoursAreLocalizedAndCode32IsLeftOut() {
        insert(Constants.DICT_CAR_COLOR, "9031", "dict.bodycolor.silver-gray", 1);
        // Code 32 is stored and selected, yet the VO drops it, leaving one item.
        insert(Constants.DICT_CAR_COLOR, "32", "dict.bodycolor.other", 2);
        ListDictionaryVo vo = build(Constants.DICT_CAR_COLOR, "9031", "32");

        assertEquals(Constants.DICT_CAR_COLOR, vo.getType());
        assertEquals(1, vo.getItems().size());
        DictionaryVo item = vo.getItems().get(0);
        assertEquals("9031", item.getCode());
        // silver-gray is named by dict.bodycolor.silver, whose text is in i18n/messages
        assertEquals("Silver", item.getName());
        assertEquals("p9031", item.getParam1());
        // The stored sort number comes back as a string.
        assertEquals("1", item.getSort());
    }

    @Test
    void carBrandCodesAreExcludedAndMappedByRange() {
        insert(Constants.DICT_CAR_BRAND, "121", "dict.carbrand.a", 1);
        insert(Constants.DICT_CAR_BRAND, "115", "dict.carbrand.b", 2);
        insert(Constants.DICT_CAR_BRAND, "150", "dict.carbrand.c", 3);
        // Five brands go in; 121 is dropped and the next three come back under other codes, so
        // their names are looked up below by the new codes.
        insert(Constants.DICT_CAR_BRAND, "195", "dict.carbrand.d", 4);
        // This key is spelled carband and its text resolves to Unknown, while the carbrand keys
        // above come back as stored.
        insert(Constants.DICT_CAR_BRAND, "7", "dict.carband.Unknown", 5);
        ListDictionaryVo vo = build(Constants.DICT_CAR_BRAND, "121", "115", "150", "195", "7");

        Map<String, String> names = vo.getItems().stream()
                .collect(Collectors.toMap(DictionaryVo::getCode, DictionaryVo::getName));
        // Four of the five remain; toMap would throw on a duplicate code, so the new codes are
        // also distinct from one another.
        assertEquals(4, names.size());
        assertFalse(names.containsKey("121"));
        assertEquals("dict.carbrand.b", names.get("185"));
        assertEquals("dict.carbrand.c", names.get("219"));
        assertEquals("dict.carbrand.d", names.get("263"));
        assertEquals("Unknown", names.get("7"));
    }

    @Test
    void motorCarTypesGetOtherAndLoseExcludedCodes() {
        insert(Constants.DICT_TYPE_MOTOR_CARTYPE, "1", "dict.carmodel.a", 1);
        // Code 1 is dropped, 9017 is kept with its name key switched from carmodel to cartype, and
        // an extra item with code -1 is appended.
        insert(Constants.DICT_TYPE_MOTOR_CARTYPE, "9017", "dict.carmodel.noread", 2);
        ListDictionaryVo vo = build(Constants.DICT_TYPE_MOTOR_CARTYPE, "1", "9017");

        List<String> codes = vo.getItems().stream().map(DictionaryVo::getCode).collect(Collectors.toList());
        assertEquals(Arrays.asList("9017", "-1"), codes);
        assertEquals("dict.cartype.noread", vo.getItems().get(0).getName());
        assertEquals("Other", vo.getItems().get(1).getName());
        // The appended Other item gets sort 999 and comes last in the list.
        assertEquals("999", vo.getItems().get(1).getSort());
    }

    @Test
    void nationalitiesAreSortedByName() {
        // The stored sort values 1, 2, 3 follow insertion order, not the names.
        insert(Constants.DICT_TYPE_NATIONALITY, "9901", "Zambia", 1);
        insert(Constants.DICT_TYPE_NATIONALITY, "9902", "Austria", 2);
        insert(Constants.DICT_TYPE_NATIONALITY, "9903", "Mexico", 3);
        ListDictionaryVo vo = build(Constants.DICT_TYPE_NATIONALITY, "9901", "9902", "9903");

        List<String> names = vo.getItems().stream().map(DictionaryVo::getName).collect(Collectors.toList());
        // Items come back ordered by name, not by stored sort, and sort is renumbered from 0 by
        // position: Austria gets 0 and Zambia 2.
        assertEquals(Arrays.asList("Austria", "Mexico", "Zambia"), names);
        assertEquals("0", vo.getItems().get(0).getSort());
        assertEquals("2", vo.getItems().get(2).getSort());
    }
}
