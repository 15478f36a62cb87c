/*
 * Spring consults this condition before it registers a bean, and it turns the bean off when its
 * class is listed in a comma-separated setting.
 */
package com.lanlavo.common.mybatis;

import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.type.AnnotatedTypeMetadata;
import org.springframework.core.type.ClassMetadata;
import org.springframework.core.type.MethodMetadata;

/**
 * Matches unless the class (or the class of the bean method) is named in the setting lanlavo.class-match.exclude.
 */
public class ClassMatchCondition implements Condition {

    @Override
    public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {
        // Bean methods give MethodMetadata, so their declaring class is what gets compared.
        String className = metadata instanceof ClassMetadata ? ((ClassMetadata) metadata).getClassName()
                : ((MethodMetadata) metadata).getDeclaringClassName();
        // With no setting, the empty default splits into one empty entry that matches no class, so
        // every bean stays registered. Entries must be full class names, and trim() allows spaces
        // after the commas.
        String excluded = context.getEnvironment().getProperty("lanlavo.class-match.exclude", "");
        for (String each : excluded.split(",")) {
            if (each.trim().equals(className)) {
                return false;
            }
        }
        return true;
    }
}
