/*
 * A Bean Validation constraint on collection fields and parameters that fails when any element
 * repeats. The nested Validator needs no initialize step and lets a null collection pass.
 */
package com.lanlavo.commons.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Collection;
import java.util.HashSet;

import javax.validation.Constraint;
import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;
import javax.validation.Payload;

/**
 * A collection without repeated elements.
 */
@Documented
@Target({ElementType.FIELD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@Constraint(validatedBy = NotRepeat.Validator.class)
public @interface NotRepeat {

    String message() default "Argument [{0}] repeated.";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};

    /** checks the collection for repeated elements */
    class Validator implements ConstraintValidator<NotRepeat, Collection<?>> {

        @Override
        public boolean isValid(Collection<?> value, ConstraintValidatorContext context) {
            // Copies the elements into a HashSet and compares sizes, so equals and hashCode decide
            // what a repeat is. For example, [1, 2, 2] gives a set of 2 against a size of 3 and
            // fails, while an empty collection passes.
            return null == value || new HashSet<>(value).size() == value.size();
        }
    }
}
