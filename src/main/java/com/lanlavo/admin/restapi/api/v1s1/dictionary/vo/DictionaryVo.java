/*
 * Holds one dictionary entry for an API response and fills itself from a Dictionary bean in
 * convertObjToVO. Code and params are copied and sort is turned into a string. Name becomes the
 * resource-bundle text for the bean's name key in the current locale, after two key substitutions
 * and, for nationality entries in English, a re-decoding step.
 */
package com.lanlavo.admin.restapi.api.v1s1.dictionary.vo;

import com.lanlavo.admin.biz.dictionary.bean.Dictionary;
import com.lanlavo.admin.common.Constants;
import com.lanlavo.admin.restapi.api.v1s1.base.vo.BaseVo;
import com.lanlavo.commons.util.ResourceBundleUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

public class DictionaryVo implements Serializable, BaseVo<Dictionary, DictionaryVo> {

  private static final long serialVersionUID = -1347558416641197092L;

  private String            code;

  private String            name;

  private String            param1;

  private String            param2;

  private String            sort;

  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getParam1() {
    return param1;
  }

  public void setParam1(String param1) {
    this.param1 = param1;
  }

  public String getParam2() {
    return param2;
  }

  public void setParam2(String param2) {
    this.param2 = param2;
  }

  public String getSort() {
    return sort;
  }

  public void setSort(String sort) {
    this.sort = sort;
  }

  @Override
  public DictionaryVo convertObjToVO(Dictionary obj) {
    code = obj.getCode();
    param1 = obj.getParam1();
    param2 = obj.getParam2();
    sort = valueToString(obj.getSort());
    Locale locale = currentLocale();

    /**
     * 机动车类型的不识别项改用 dict.cartype.noread 进行翻译
     */
    if (Constants.DICT_TYPE_MOTOR_CARTYPE.equals(obj.getTypeCode()) && "dict.carmodel.noread".equals(obj.getName())) {
      // Rewrites the key on the source bean itself, so the caller's Dictionary object keeps the
      // substituted key after this call.
      obj.setName("dict.cartype.noread");
    }
    if(Constants.DICT_CAR_COLOR.equals(obj.getTypeCode()) && "dict.bodycolor.silver-gray".equals(obj.getName())){
      obj.setName("dict.bodycolor.silver");
    }
    name = ResourceBundleUtil.get(obj.getName(), locale);
    // Locale.ENGLISH is plain en with no country, so en_US or en_GB does not take this branch.
    if(Constants.DICT_TYPE_NATIONALITY.equals(obj.getTypeCode()) && locale.equals(Locale.ENGLISH) && name!=null){
      try {
        // Takes the name's bytes as ISO-8859-1 and decodes them as UTF-8; if either charset is
        // reported unsupported, the bundle text is kept unchanged.
        String transName = new String(name.getBytes("ISO-8859-1"), "utf-8");
        name = transName;
      } catch (UnsupportedEncodingException e) {
      }
    }
    return this;
  }

}
