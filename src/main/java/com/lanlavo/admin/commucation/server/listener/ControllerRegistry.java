/*
 * Maps request paths to controller methods. scan finds the @ServiceName classes under a package,
 * makes each with its no-argument constructor and passes it to add. add records a Route for each
 * public @MethodName method under the path built from the two annotation values. get is the
 * per-request lookup, and the concurrent map lets lookups run while routes are added.
 */
package com.lanlavo.admin.commucation.server.listener;

import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.commucation.base.MethodName;
import com.lanlavo.admin.commucation.base.ServiceName;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.type.filter.AnnotationTypeFilter;

/**
 * The routes of the communication server: "/<ServiceName>/<MethodName>" to a method of a @ServiceName class
 * (one instance per class, made once the Spring context is up).
 */
public class ControllerRegistry {

    /** a method and the controller instance it runs on */
    public static final class Route {

        private final Object controller;

        private final Method method;

        Route(Object controller, Method method) {
            this.controller = controller;
            this.method = method;
        }

        public Object getController() {
            return controller;
        }

        public Method getMethod() {
            return method;
        }
    }

    private final EnhancedLogger logger = EnhancedLogger.getServiceLogger();

    private final Map<String, Route> routes = new ConcurrentHashMap<String, Route>();

    /**
     * Finds the @ServiceName classes under the base package and takes their @MethodName methods.
     */
    public void scan(String basePackage) {
        // Passing false turns off the default component filters, so only the @ServiceName filter
        // picks classes.
        ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false);
        scanner.addIncludeFilter(new AnnotationTypeFilter(ServiceName.class));
        for (BeanDefinition definition : scanner.findCandidateComponents(basePackage)) {
            try {
                Class<?> clazz = Class.forName(definition.getBeanClassName());
                // Controllers are made directly, not as Spring beans, so nothing is injected into
                // them. LinkageError is caught too, so one class that can't load doesn't stop the
                // scan of the rest.
                add(clazz.getDeclaredConstructor().newInstance());
            } catch (Exception | LinkageError e) {
                logger.error("can not make controller " + definition.getBeanClassName(), e);
            }
        }
    }

    public void add(Object controller) {
        // getMethods lists public methods, inherited ones included; the controller's class must
        // carry @ServiceName for the path to be built.
        ServiceName serviceName = controller.getClass().getAnnotation(ServiceName.class);
        for (Method method : controller.getClass().getMethods()) {
            MethodName methodName = method.getAnnotation(MethodName.class);
            if (null == methodName) {
                continue;
            }
            String path = normalize(serviceName.value()) + normalize(methodName.value());
            routes.put(path, new Route(controller, method));
            logger.info("communication route " + path + " -> " + controller.getClass().getSimpleName() + "."
                    + method.getName());
        }
    }

    public Route get(String path) {
        return routes.get(path);
    }

    /**
     * Adds a slash only when it is missing: "dms" and "/dms" both give "/dms".
     */
    private String normalize(String part) {
        return part.startsWith("/") ? part : "/" + part;
    }
}
