package com.lanlavo.common.enums;

import org.springframework.validation.BeanPropertyBindingResult;
import org.springframework.web.bind.MethodArgumentNotValidException;

/**
 * Where a person change comes from: the person manager (1), the visitor manager (2) or the face comparison (3).
 */
public enum PersonOperateSourceEnum {
    PERSON_MANAGER("1"),
    VISITOR_MANAGER("2"),
    FACE_COMPARISON("3");

    private final String strCode;

    PersonOperateSourceEnum(String strCode) {
        this.strCode = strCode;
    }

    public String getStrCode() {
        return strCode;
    }

    /**
     * Checks a SIP id (a room number: digits in groups joined by '#', at most 32 characters); an empty one passes.
     */
    public static void checkSipId(String sipId) throws MethodArgumentNotValidException {
        if (sipId == null || sipId.isEmpty() || (sipId.length() <= 32 && sipId.matches("[0-9]+(#[0-9]+)*"))) {
            return;
        }
        BeanPropertyBindingResult result = new BeanPropertyBindingResult(sipId, "sipId");
        result.reject("sipId.invalid", "invalid SIP id " + sipId);
        throw new MethodArgumentNotValidException(null, result);
    }

    /** the source of the code; the person manager when the code is none of them */
    public static PersonOperateSourceEnum getByStrCode(String strCode) {
        for (PersonOperateSourceEnum source : values()) {
            if (source.strCode.equals(strCode)) {
                return source;
            }
        }
        return PERSON_MANAGER;
    }
}
