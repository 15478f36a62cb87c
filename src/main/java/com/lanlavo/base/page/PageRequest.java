package com.lanlavo.base.page;

/**
 * A page query of the obms mappers (getPageWithPassageTask, ...); no file in the build builds one yet.
 */
public class PageRequest {
}
