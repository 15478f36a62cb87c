package com.lanlavo.commons.base;

import java.io.Serializable;

/**
 * Marks the beans that are rows of a table.
 */
public interface Base extends Serializable {
}
