/*
 * A Bean Validation constraint for text fields and parameters. The nested Validator copies min and
 * max once in initialize. isValid then accepts a null or empty text. Any other text must parse as
 * a decimal long within the inclusive bounds.
 */
package com.lanlavo.commons.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;
import javax.validation.Payload;

/**
 * A text that is empty or a whole number from min to max.
 */
@Documented
@Target({ElementType.FIELD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@Constraint(validatedBy = LongString.Validator.class)
public @interface LongString {

    long min() default 0L;

    long max() default Long.MAX_VALUE;

    String message() default "Argument [{0}] illegal.";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};

    /** checks the text against its bounds */
    class Validator implements ConstraintValidator<LongString, String> {

        private long min;
        private long max;

        @Override
        public void initialize(LongString annotation) {
            min = annotation.min();
            max = annotation.max();
        }

        @Override
        public boolean isValid(String value, ConstraintValidatorContext context) {
            // Null and empty pass, so the constraint only bounds a value that is given. A blank
            // text such as " " is not empty and goes on to the parse.
            if (null == value || value.isEmpty()) {
                return true;
            }
            try {
                // Long.parseLong does not trim, so " 5" fails. A number beyond the long range also
                // throws and is rejected.
                long number = Long.parseLong(value);
                // Both bounds are inclusive: with min 0, "0" passes and "-1" fails.
                return number >= min && number <= max;
            } catch (NumberFormatException e) {
                return false;
            }
        }
    }
}
