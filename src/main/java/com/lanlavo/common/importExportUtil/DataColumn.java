package com.lanlavo.common.importExportUtil;

/**
 * A column of an export: the bean field it shows and the i18n key of its title.
 */
public class DataColumn {

    private final String field;

    private final String titleKey;

    public DataColumn(String field, String titleKey) {
        this.field = field;
        this.titleKey = titleKey;
    }

    public String getField() {
        return field;
    }

    public String getTitleKey() {
        return titleKey;
    }

    public String getPropertyName() {
        return field;
    }

    public String getColumnText() {
        return titleKey;
    }
}
