package com.lanlavo.admin.util;

import com.lanlavo.commons.util.SpringContextUtils;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.core.env.Environment;

/**
 * Product edition settings: whether this is the free "express" edition and the alarm types (by group) the edition
 * offers (lanlavo.product.free-express, lanlavo.product.alarm-types.&lt;group type&gt;: comma-separated alarm types).
 */
public final class ProductDifferentiationUtils {

    private ProductDifferentiationUtils() {
    }

    public static boolean freeExpress() {
        return SpringContextUtils.getBean(Environment.class).getProperty("lanlavo.product.free-express", Boolean.class, false);
    }

    public static Map<String, Set<String>> getAlarmTypes() {
        Environment env = SpringContextUtils.getBean(Environment.class);
        Map<String, Set<String>> groups = new HashMap<>();
        for (com.lanlavo.admin.common.constants.alarmPlan.AlarmSourceType type
            : com.lanlavo.admin.common.constants.alarmPlan.AlarmSourceType.values()) {
            List<String> types = env.getProperty("lanlavo.product.alarm-types." + type.getType(), List.class);
            if (types != null) {
                groups.put(type.getType(), new LinkedHashSet<>(types));
            }
        }
        return groups;
    }

    /** The licensed number of users, apart from the system user (module.user-max-count). */
    public static int getUserMaxCount() {
        return ConfigReader.getInt("module.user-max-count", 0);
    }

    /**
     * The codes of the subsystems (plugins) this edition offers (lanlavo.product.subsystems, comma separated; all
     * subsystems when not set).
     */
    public static Set<String> getPermissionSubCodes() {
        Set<String> codes = new LinkedHashSet<>();
        for (com.lanlavo.admin.constants.SubsystemEnum subsystem : com.lanlavo.admin.constants.SubsystemEnum.values()) {
            codes.add(subsystem.getCode());
        }
        List<String> offered = SpringContextUtils.getBean(Environment.class).getProperty("lanlavo.product.subsystems", List.class);
        if (offered != null) {
            codes.retainAll(offered);
        }
        return codes;
    }
}
