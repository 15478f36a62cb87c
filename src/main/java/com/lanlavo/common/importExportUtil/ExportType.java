package com.lanlavo.common.importExportUtil;

/**
 * The kinds of export files and their name endings.
 */
public enum ExportType {

    XLS(".xlsx");

    private final String postfix;

    ExportType(String postfix) {
        this.postfix = postfix;
    }

    public String getPostfix() {
        return postfix;
    }
}
