package com.lanlavo.ipms.v1s0.i18n;

import org.springframework.stereotype.Component;

/**
 * The parking texts in the user's language (the one I18nUtil bean; obms injects it as its own I18nUtil).
 */
@Component
public class I18nUtil extends com.lanlavo.obms.i18n.I18nUtil {
}
