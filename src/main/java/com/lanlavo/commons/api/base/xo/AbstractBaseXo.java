package com.lanlavo.commons.api.base.xo;

import java.util.Collection;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.core.ResolvableType;

/**
 * A request body that turns into the bean T of its service: the properties of the same name and type are copied,
 * the subclass converts the others.
 */
public abstract class AbstractBaseXo<T> {

    @SuppressWarnings("unchecked")
    public T convertXoToObj() {
        Class<T> type = (Class<T>) ResolvableType.forClass(getClass()).as(AbstractBaseXo.class).resolveGeneric(0);
        T obj = BeanUtils.instantiateClass(type);
        BeanUtils.copyProperties(this, obj);
        return obj;
    }

    /** the text as a number; null when blank */
    protected Long valueToLong(String value) {
        return StringUtils.isBlank(value) ? null : Long.valueOf(value.trim());
    }

    /** the text as a number; null when blank */
    protected Integer valueToInteger(String value) {
        return StringUtils.isBlank(value) ? null : Integer.valueOf(value.trim());
    }

    /** null, or an empty text, collection or map */
    protected boolean objIsNull(Object value) {
        if (value instanceof CharSequence) {
            return ((CharSequence) value).length() == 0;
        }
        if (value instanceof Collection) {
            return ((Collection<?>) value).isEmpty();
        }
        if (value instanceof Map) {
            return ((Map<?, ?>) value).isEmpty();
        }
        return null == value;
    }

    protected boolean objIsNotNull(Object value) {
        return !objIsNull(value);
    }
}
