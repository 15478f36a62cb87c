/*
 * Holds vehicle dictionaries (brands, colors, motor and non-motor models and colors) in static
 * lists, and offers conversions over them. Class loading fetches the SysCodeService bean from the
 * Spring context and replaces each built-in default list with the dictionary's available codes.
 * Each load sits in its own try block, so one failing dictionary keeps its default while the rest
 * still load. The static helpers read these lists, for example to reject unknown brands or map
 * unknown non-motor colors to "100". getCarDirectStr is the only instance method, because it needs
 * the injected I18nUtil.
 */
package com.lanlavo.ipms.v1s0.car.common;

import com.lanlavo.commons.constants.Constants;
import com.lanlavo.commons.util.SpringContextUtils;
import com.lanlavo.commons.util.StringUtil;
import com.lanlavo.ipms.v1s0.i18n.I18nUtil;
import com.lanlavo.ipms.v1s1.group.service.SysCodeService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 车辆品牌、颜色、车型等字典信息的加载与转换
 */
@Component
public class CarHelper {
    private static Logger logger = LoggerFactory.getLogger(CarHelper.class);

    @Autowired
    private I18nUtil i18NUtil;

    /**
     * Resolved by a static initializer that precedes the static block, so the block below can use
     * it. This requires the Spring context to be available when the class is first loaded.
     */
    private static SysCodeService sysCodeService =
            SpringContextUtils.getBean(SysCodeService.class);

    /**
     * Escapes "$" because String.split takes a regex, where a bare "$" would match end of input
     * instead of the literal separator.
     */
    public static final String REGEX = "\\$";

    //初始车辆品牌集合
    //默认-1
    public static List<String> carBrandList = Arrays.asList("-1", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10",
            "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "26", "27", "28","31");

    //初始车辆颜色集合
    public static List<String> carColorList = Arrays.asList(
            "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10","11","12","100");

    //初始车型列表
    public static List<String> carModellist = new java.util.ArrayList<>();

    //初始非机动车型列表
    public static List<String> nonMotorCarModelList = new java.util.ArrayList<>();

    /**
     * Empty until the dictionary loads; while empty, nonMotorColor2MotorColor maps every code it
     * does not map explicitly to "100".
     */
    public static List<String> nonMotorCarColorList = new java.util.ArrayList<>();

    public static List<String> motorTypeList = Arrays.asList("2", "5", "6", "7","8","9","10","11","12");

    public static List<String> tricycleTypeList = Arrays.asList("1", "14", "15","16");

    static {
        /**
         * 获取车辆品牌列表
         */
        try {
            // The unchecked cast assumes the service returns string codes; a non-numeric code
            // later makes parseInt throw, which the catch below absorbs.
            List<String> availableList = (List<String>)sysCodeService
                    .getAvailableList(Constants.DICT_CAR_BRAND);
            if (null != availableList) {
                // Assigned before filtering and offsetting. If parseInt throws later, the list
                // keeps the excluded codes removed but no offsets applied.
                carBrandList = availableList;
                //剔除两端ID值不一致的品牌
                List<String> excludeList = Arrays.asList("189", "121");
                // Walks from the end so that removals do not shift entries not yet visited.
                for(int i = carBrandList.size()-1; i >= 0; i--) {
                    if(excludeList.contains(carBrandList.get(i))) {
                        carBrandList.remove(carBrandList.get(i));
                    }
                }

                List<String> tempList = new ArrayList<>();
                carBrandList.forEach(t-> {
                    // Three ranges are shifted by different amounts, e.g. 115 becomes 185, 150
                    // becomes 219 and 200 becomes 268. The removed 121 and 189 sit at the gaps
                    // between ranges.
                    if(Integer.parseInt(t) >= 112 && Integer.parseInt(t) <= 120) {
                        //按区间偏移品牌ID
                        tempList.add(StringUtil.convertToString(Integer.parseInt(t)+70));
                    } else if(Integer.parseInt(t) >= 122 && Integer.parseInt(t) <= 188) {
                        //按区间偏移品牌ID
                        tempList.add(StringUtil.convertToString(Integer.parseInt(t)+69));
                    } else if(Integer.parseInt(t) >= 190 && Integer.parseInt(t) <= 201) {
                        //按区间偏移品牌ID
                        tempList.add(StringUtil.convertToString(Integer.parseInt(t)+68));
                    } else {
                        tempList.add(t);
                    }
                });
                // From here on carBrandList holds shifted ids, so convertPlatformCarBrand checks
                // its input against these values, not against the raw dictionary codes.
                carBrandList = tempList;
            }
        } catch (Exception e) {
            // On failure only the message is logged and the previously assigned list stays in
            // place.
            logger.error("Interval load car brand error: {}", e.getMessage());
        }

        try {
            List<String> availableList = (List<String>)sysCodeService.getAvailableList(Constants.DICT_CAR_COLOR);
            if (null != availableList) {
                carColorList = availableList;
            }
        } catch (Exception e) {
            logger.error("Interval load car color error: {}", e.getMessage());
        }

        try {
            // Model dictionary 2055. "-1" is added, then the listed codes are dropped; removeAll
            // removes every occurrence of each.
            List<String> availableList = (List<String>)sysCodeService.getAvailableList("2055");
            if (null != availableList) {
                carModellist = availableList;
                carModellist.add("-1");
                List<String> excludeList = Arrays.asList("1", "2", "3", "4", "5"
                        , "6", "7", "8", "9", "10"
                        , "11", "12", "13", "14", "15"
                        , "16", "25", "30", "31", "33"
                        , "34", "35", "36", "37", "38"
                        ,"39","40","41","42","43"
                        ,"44", "45","256","257","258"
                        ,"512","514","515","516","517"
                        ,"518","519","520", "521", "768");
                carModellist.removeAll(excludeList);
            }
        } catch (Exception e) {
            logger.error("Interval load car model error: {}", e.getMessage());
        }

        try {
            List<String> availableList = (List<String>)sysCodeService.getAvailableList("2052");
            if (null != availableList) {
                nonMotorCarModelList = availableList;
            }
        } catch (Exception e) {
            logger.error("Interval load non-motor car model error: {}", e.getMessage());
        }

        try {
            List<String> availableList = (List<String>)sysCodeService.getAvailableList("2053");
            if (null != availableList) {
                nonMotorCarColorList = availableList;
            }
        } catch (Exception e) {
            logger.error("Interval load non-motor car color error: {}", e.getMessage());
        }
    }

    /**
     *
     * @Title:nonMotorColor2MotorColor
     * @Description:非机动车颜色转机动车颜色
     * @param carColor
     * @return
     * @return:String
     */
	public static String nonMotorColor2MotorColor(String carColor){
		// Fixed pairs translate a non-motor color code to a motor color code, e.g. "14" becomes
		// "15" and "31" becomes "27".
		if("14".equals(carColor)){
			carColor = "15";
		}else if("17".equals(carColor)){
			carColor = "12";
		}else if("18".equals(carColor)){
			carColor = "14";
		}else if("19".equals(carColor)){
			carColor = "21";
		}else if("20".equals(carColor)){
			carColor = "17";
		}else if("21".equals(carColor)){
			carColor = "18";
		}else if("22".equals(carColor)){
			carColor = "20";
		}else if("23".equals(carColor)){
			carColor = "19";
		}else if("25".equals(carColor)){
			carColor = "22";
		}else if("26".equals(carColor)){
			carColor = "23";
		}else if(("27").equals(carColor)){
			carColor = "34";
		}else if(("28").equals(carColor)){
			carColor = "25";
		}else if(("29").equals(carColor)){
			carColor = "26";
		}else if(("30").equals(carColor)){
			carColor = "28";
		}else if(("31").equals(carColor)){
			carColor = "27";
		} else if(!nonMotorCarColorList.contains(carColor)) {
			// Codes with no fixed pair pass through unchanged only if the non-motor color
			// dictionary lists them, so "99" missing from that list yields "100".
			carColor = "100";
		}
		return carColor;
	}



    /**
     * 两端品牌id不同的，将两端id统一
     * @param carBrand
     * @return
     */
    public static Integer convertPlatformCarBrand(Integer carBrand) {
        // 226 and 244 always become -1, and 101 becomes 30 without consulting carBrandList. Every
        // other id must appear in the shifted brand list as a string, otherwise -1 is returned.
        if (carBrand == 226 || carBrand == 244) {
            return Integer.valueOf("-1");
        } else if(carBrand == 101) {
            return 30;
        } else {
            if(!carBrandList.contains(StringUtil.convertToString(carBrand))) {
                return Integer.valueOf("-1");
            }
        }
        return carBrand;
    }

    /**
     * 车辆所经过的道闸字符串进行解析；
     * 返回字符串数组，索引为0的值为道闸通道字符串
     *
     * @param sluiceChnStr
     * @return
     */
    private static String[] parseSluiceChnStr(String sluiceChnStr) {
        // Null or empty input returns null.
        if (StringUtils.isNotEmpty(sluiceChnStr)) {
            String[] chnArrys = sluiceChnStr.split(REGEX);
            // Only exactly four "$"-separated parts are accepted. split drops trailing empty
            // strings, so "a$b$c$" yields three parts and is rejected.
            if (ArrayUtils.isNotEmpty(chnArrys) && chnArrys.length == 4) {
                return chnArrys;
            }
        }
        return null;
    }

    /**
     * 根据通道编码得到车辆信息中的设备通道
     *
     * @param sluiceChnStr
     * @return
     */
    public static String getDeviceCode(String sluiceChnStr) {
        // For "D1$x$y$z" this returns "D1"; malformed input gives null instead of throwing.
        String[] chnArrys = parseSluiceChnStr(sluiceChnStr);
        if (chnArrys != null) {
            return chnArrys[0];
        } else {
            return null;
        }
    }

    /**
     * 获取车辆通过方向字符串
     *
     * @param direct
     * @return
     */
    public String getCarDirectStr(String direct, Locale locale) {

        // Only "8" and "9" produce text, from the localized messages; blank and any other code
        // give an empty string.
        if (StringUtils.isBlank(direct)) {
            return "";
        } else if ("8".equals(direct)) {
            return i18NUtil.getMessage("com.dictionary.go.into", locale);
        } else if ("9".equals(direct)) {
            return i18NUtil.getMessage("com.dictionary.go.out", locale);
        } else {
            return "";
        }
    }
}
