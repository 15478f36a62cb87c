/*
 * Wraps each method marked LogEvent in a class marked LogModule and looks up the log content named
 * by the module and event. It then runs the method and records one success or failure entry
 * through LogProcessor, in the current locale. The domain name is read from the arguments before
 * the call proceeds. Methods whose pair has no log content run without a log.
 */
package com.lanlavo.common.aop;

import com.lanlavo.common.aop.annotation.LogEvent;
import com.lanlavo.common.aop.annotation.LogModule;
import com.lanlavo.common.enums.OperateResultEnum;
import com.lanlavo.obms.log.LogProcessor;
import com.lanlavo.obms.log.type.LogContentEnum;

import java.beans.Introspector;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Component;

/**
 * Writes the operation log of the {@link LogEvent} methods of a {@link LogModule} service: the log content
 * {@code <MODULE>_<EVENT>} (e.g. VISITOR_ADD) with the name of the module's domain object the method takes
 * ({@code <domain>Name}, e.g. visitorName), a success when the method returns, a failure when it throws.
 */
@Aspect
@Component
public class OperationLogAspect {

    @Around("@annotation(logEvent) && @within(logModule)")
    public Object log(ProceedingJoinPoint joinPoint, LogEvent logEvent, LogModule logModule) throws Throwable {
        // For module VISITOR and event ADD the name is "VISITOR_ADD"; a pair absent from
        // LogContentEnum gives null.
        LogContentEnum content = content(logModule.module().name() + "_" + logEvent.event().name());
        if (content == null) {
            return joinPoint.proceed();
        }
        // The log gets one parameter, which is empty when no argument is an instance of
        // domainClass.
        String[] params = {domainName(joinPoint.getArgs(), logModule.domainClass())};
        Object result;
        try {
            result = joinPoint.proceed();
        } catch (Throwable e) {
            // The failure is logged first, then the same throwable is rethrown, so callers still
            // see it.
            LogProcessor.getInstance().addLog(content, LocaleContextHolder.getLocale(), OperateResultEnum.FAIL, params);
            throw e;
        }
        LogProcessor.getInstance().addLog(content, LocaleContextHolder.getLocale(), OperateResultEnum.SUCCESS, params);
        return result;
    }

    /**
     * A linear scan instead of valueOf, so an unknown name gives null rather than an
     * IllegalArgumentException.
     */
    private static LogContentEnum content(String name) {
        for (LogContentEnum content : LogContentEnum.values()) {
            if (content.name().equals(name)) {
                return content;
            }
        }
        return null;
    }

    private static String domainName(Object[] args, Class<?> domainClass) {
        // A class Visitor gives the property "visitorName".
        String property = Introspector.decapitalize(domainClass.getSimpleName()) + "Name";
        for (Object arg : args) {
            // The first matching argument wins; with the default Object.class, any non-null
            // argument matches.
            if (arg != null && domainClass.isInstance(arg)) {
                BeanWrapperImpl wrapper = new BeanWrapperImpl(arg);
                return wrapper.isReadableProperty(property) ? String.valueOf(wrapper.getPropertyValue(property))
                    : String.valueOf(arg);
            }
        }
        return "";
    }
}
