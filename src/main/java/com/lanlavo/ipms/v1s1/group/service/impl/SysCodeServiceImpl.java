/*
 * Loads enabled dictionary entries (stat 1) of one item type through SysCodeMapper and returns
 * them as code-to-name maps or as a list of codes. Both getAvailableMap overloads adjust the
 * loaded beans in place before building the map. For type 2016 they drop codes 189 and 121 and
 * shift the remaining brand codes. The locale overload also adjusts types 2055 and 2001 and
 * resolves every name as a resource key, while getAvailableList returns the stored codes
 * untouched.
 */
package com.lanlavo.ipms.v1s1.group.service.impl;

import com.lanlavo.commons.enums.TrueFalse;
import com.lanlavo.commons.util.ResourceBundleUtil;
import com.lanlavo.commons.util.StringUtil;
import com.lanlavo.ipms.v1s1.group.bean.SysCodeBean;
import com.lanlavo.ipms.v1s1.group.mapper.SysCodeMapper;
import com.lanlavo.ipms.v1s1.group.service.SysCodeService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SysCodeServiceImpl implements SysCodeService {
  @Autowired
  private SysCodeMapper sysCodeMapper;

  /**
   * Names are returned as stored, not localized; if two beans end up with the same code, the later
   * put overwrites the earlier one.
   */
  @Override
  public ConcurrentHashMap<String, String> getAvailableMap(final String itemType) {
    // 构造查询条件; 字典类型,状态
    final SysCodeBean queryBean = new SysCodeBean();
    queryBean.setItemType(itemType);
    queryBean.setStat(1);

    final ConcurrentHashMap<String, String> availableMap = new ConcurrentHashMap<>();
    // The beans are changed in place below, so the returned list must allow removal.
    final List<SysCodeBean> carBrandList = sysCodeMapper.readSysCode(queryBean);
    // 排除189、121, 并重新映射品牌代码
    if ("2016".equals(itemType)) {
      final List<String> excludeList = Arrays.asList(new String[] { "189", "121" });
      // Walking backwards keeps the indexes of entries not yet visited valid after a removal.
      for (int i = carBrandList.size() - 1; i >= 0; i--) {
        final SysCodeBean sysCodeBean = carBrandList.get(i);
        if (excludeList.contains(sysCodeBean.getItemCode())) {
          carBrandList.remove(sysCodeBean);
        }
      }
      carBrandList.forEach(t -> {
        // Example: 112 becomes 182, 120 becomes 190, 122 becomes 191, 188 becomes 257, 190 becomes
        // 258 and 201 becomes 269. With 121 and 189 gone, the results form one unbroken run from
        // 182 to 269. Codes outside the three ranges keep their value, and a non-numeric code
        // throws NumberFormatException.
        if (Integer.parseInt(t.getItemCode()) >= 112 && Integer.parseInt(t.getItemCode()) <= 120) {
          t.setItemCode(StringUtil.convertToString(Integer.parseInt(t.getItemCode()) + 70));
        } else if (Integer.parseInt(t.getItemCode()) >= 122 && Integer.parseInt(t.getItemCode()) <= 188) {
          t.setItemCode(StringUtil.convertToString(Integer.parseInt(t.getItemCode()) + 69));
        } else if (Integer.parseInt(t.getItemCode()) >= 190 && Integer.parseInt(t.getItemCode()) <= 201) {
          t.setItemCode(StringUtil.convertToString(Integer.parseInt(t.getItemCode()) + 68));
        }
      });
    }
    for (final SysCodeBean bean : carBrandList) {
      // ConcurrentHashMap rejects null keys and values, so a bean with a null code or name throws
      // here.
      availableMap.put(bean.getItemCode(), bean.getItemName());
    }
    return availableMap;
  }

  @Override
  public Map<String, String> getAvailableMap(final String itemType, final Locale locale) {
    // 构造查询条件; 字典类型,状态
    final SysCodeBean queryBean = new SysCodeBean();
    queryBean.setItemType(itemType);
    queryBean.setStat(1);

    final List<SysCodeBean> carBrandList = sysCodeMapper.readSysCode(queryBean);
    // The added -1 entry and all names in this method are message keys, resolved per locale when
    // the map is built.
    if ("2055".equals(itemType)) {
      final SysCodeBean sysCodeBean = new SysCodeBean();
      sysCodeBean.setItemCode("-1");
      sysCodeBean.setItemName("dict.carband.Other");
      carBrandList.add(sysCodeBean);
      // 代码为FALSE的项显示为未知
      carBrandList.forEach(t -> {
        if (TrueFalse.FALSE.getStrCode().equals(t.getItemCode())) {
          t.setItemName("dict.carband.Unknown");
        }
      });
    }
    // 把12修改为银色
    if ("2001".equals(itemType)) {
      carBrandList.forEach(t -> {
        if ("12".equals(t.getItemCode())) {
          t.setItemName("dict.bodycolor.silver");
        }
      });
    }
    // 排除189、121, 并重新映射品牌代码
    if ("2016".equals(itemType)) {
      final List<String> excludeList = Arrays.asList(new String[] { "189", "121" });
      for (int i = carBrandList.size() - 1; i >= 0; i--) {
        final SysCodeBean sysCodeBean = carBrandList.get(i);
        if (excludeList.contains(sysCodeBean.getItemCode())) {
          carBrandList.remove(sysCodeBean);
        }
      }
      carBrandList.forEach(t -> {
        if (Integer.parseInt(t.getItemCode()) >= 112 && Integer.parseInt(t.getItemCode()) <= 120) {
          t.setItemCode(StringUtil.convertToString(Integer.parseInt(t.getItemCode()) + 70));
        } else if (Integer.parseInt(t.getItemCode()) >= 122 && Integer.parseInt(t.getItemCode()) <= 188) {
          t.setItemCode(StringUtil.convertToString(Integer.parseInt(t.getItemCode()) + 69));
        } else if (Integer.parseInt(t.getItemCode()) >= 190 && Integer.parseInt(t.getItemCode()) <= 201) {
          t.setItemCode(StringUtil.convertToString(Integer.parseInt(t.getItemCode()) + 68));
        }
      });
    }
    // Pre-sized to the list, which already includes any added or removed entries.
    final HashMap<String, String> availableMap = new HashMap<>(carBrandList.size());
    for (final SysCodeBean bean : carBrandList) {
      availableMap.put(bean.getItemCode(), ResourceBundleUtil.get(bean.getItemName(), locale));
    }
    return availableMap;
  }

  @Override
  public List<String> getAvailableList(final String itemType) {
    // 构造查询条件; 字典类型,状态
    final SysCodeBean queryBean = new SysCodeBean();
    queryBean.setItemType(itemType);
    queryBean.setStat(1);

    final List<SysCodeBean> carBrandList = sysCodeMapper.readSysCode(queryBean);
    // No per-type adjustment applies here, so for type 2016 this returns the stored codes,
    // including 121 and 189, which do not match the keys of the maps above.
    final List<String> availableList = new ArrayList<>(carBrandList.size());
    for (final SysCodeBean bean : carBrandList) {
      availableList.add(bean.getItemCode());
    }
    return availableList;
  }
}
