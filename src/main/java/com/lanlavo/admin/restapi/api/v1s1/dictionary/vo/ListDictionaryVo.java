/*
 * Builds the API view of one dictionary type: each item is converted through
 * DictionaryVo.convertObjToVO in source order, then type-specific rules reshape the list.
 * Nationality items are sorted for the current locale and renumbered, car colour and brand drop
 * fixed codes, and brand codes are shifted by range. Motor car types gain an extra entry and lose
 * a fixed code set. Each rule runs only when type equals its constant, so for any other type the
 * list stays as converted.
 */
package com.lanlavo.admin.restapi.api.v1s1.dictionary.vo;

import com.lanlavo.admin.biz.dictionary.bean.DictionaryItems;
import com.lanlavo.admin.common.Constants;
import com.lanlavo.admin.restapi.api.v1s1.base.vo.BaseVo;
import com.lanlavo.admin.util.DictionaryChineseComparator;
import com.lanlavo.admin.util.DictionaryNationalityComparetor;
import com.lanlavo.commons.util.ResourceBundleUtil;
import com.lanlavo.commons.util.StringUtil;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

public class ListDictionaryVo implements Serializable, BaseVo<DictionaryItems, ListDictionaryVo> {

  private static final long serialVersionUID = -851138499880815323L;

  private String           type;

  private String            name;

  private List<DictionaryVo> items;

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public List<DictionaryVo> getItems() {
    return items;
  }

  public void setItems(List<DictionaryVo> items) {
    this.items = items;
  }

  @Override
  public ListDictionaryVo convertObjToVO(DictionaryItems obj) {
    type = obj.getType();
    name = obj.getName();
    items = obj.getItems().stream().map(t -> new DictionaryVo().convertObjToVO(t)).collect(Collectors.toList());

    /**
     * 对国籍就行排序
     */
    if (Constants.DICT_TYPE_NATIONALITY.equals(type)) {
      Locale locale = currentLocale();
      // Compared by reference with the three Chinese Locale constants; any other locale object
      // goes to the nationality comparator built from that locale.
      if (locale == Locale.CHINA || locale == Locale.CHINESE || locale == Locale.TRADITIONAL_CHINESE) {
        items.sort(new DictionaryChineseComparator());
      } else {
        items.sort(new DictionaryNationalityComparetor(locale));
      }
      for (int i = 0; i < items.size(); i++) {
        // Sort is overwritten with the position after sorting, so the first item gets 0, the next
        // 1, and so on.
        items.get(i).setSort(String.valueOf(i));
      }
    }

    /**
     * 车体颜色排除编码32
     */
    if (Constants.DICT_CAR_COLOR.equals(type)) {
      List<String> excludeList = Arrays.asList("32");
      // Walks from the end so removing an item does not shift the indexes still to visit;
      // remove(Object) drops the first element equal to this one.
      for (int i = items.size() - 1; i >= 0; i--) {
        DictionaryVo dictionaryVo = items.get(i);
        if (objIsNotNull(dictionaryVo)) {
          String code = dictionaryVo.getCode();
          if (excludeList.contains(code)) {
            items.remove(dictionaryVo);
          }
        }
      }
    }
    /*
     * 品牌排除指定编码，并按编码区间重新映射编码
     */
    if (Constants.DICT_CAR_BRAND.equals(type)) {
      List<String> excludeList = Arrays.asList("189", "121");
      for (int i = items.size() - 1; i >= 0; i--) {
        DictionaryVo dictionaryVo = items.get(i);
        if (objIsNotNull(dictionaryVo)) {
          String code = dictionaryVo.getCode();
          if (excludeList.contains(code)) {
            items.remove(dictionaryVo);
          }
        }
      }
      for (int i = 0; i < items.size(); i++) {
        DictionaryVo dictionaryVo = items.get(i);
        // Codes must parse as integers here or parseInt throws. Each continue stops a shifted code
        // from matching a later range: 115 becomes 185, and without the continue 185 would fall in
        // 122 to 188 and become 254.
        if (Integer.parseInt(dictionaryVo.getCode()) >= 112 && Integer.parseInt(dictionaryVo.getCode()) <= 120) {
          dictionaryVo.setCode(StringUtil.convertToString(Integer.parseInt(dictionaryVo.getCode()) + 70));
          continue;
        }
        if (Integer.parseInt(dictionaryVo.getCode()) >= 122 && Integer.parseInt(dictionaryVo.getCode()) <= 188) {
          // For example 150 becomes 219. Codes 112 to 120 end at 182 to 190, 122 to 188 at 191 to
          // 257, and 190 to 201 at 258 to 269; codes outside all three ranges stay as they are.
          dictionaryVo.setCode(StringUtil.convertToString(Integer.parseInt(dictionaryVo.getCode()) + 69));
          continue;
        }
        if (Integer.parseInt(dictionaryVo.getCode()) >= 190 && Integer.parseInt(dictionaryVo.getCode()) <= 201) {
          dictionaryVo.setCode(StringUtil.convertToString(Integer.parseInt(dictionaryVo.getCode()) + 68));
        }
      }
    }

    /**
     * 机动车类型加个'其他'
     */
    if (Constants.DICT_TYPE_MOTOR_CARTYPE.equals(type)) {
      DictionaryVo dictionaryVo = new DictionaryVo();
      // Code -1 is not in the exclusion list below, so this added entry survives the filter and
      // stays last.
      dictionaryVo.setCode("-1");
      dictionaryVo.setName(ResourceBundleUtil.get("dict.carband.Other", currentLocale()));
      dictionaryVo.setSort("999");
      items.add(dictionaryVo);
      List<String> excludeList = Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14",
          "15", "16", "25", "30", "31", "33", "34", "35", "36", "37", "38", "39", "40", "41", "42", "43", "44", "45",
          "256", "257", "258", "512", "514", "515", "516", "517", "518", "519", "520", "521", "768");
      for (int i = items.size() - 1; i >= 0; i--) {
        DictionaryVo dictionaryVo1 = items.get(i);
        if (objIsNotNull(dictionaryVo1)) {
          String code = dictionaryVo1.getCode();
          if (excludeList.contains(code)) {
            items.remove(dictionaryVo1);
          }
        }
      }
    }
    return this;
  }

}
