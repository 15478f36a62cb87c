package com.lanlavo.admin.restapi.api.v1s1.tree.vo;

/**
 * One organisation level of the role-configuration tree, with the tick states.
 */
public class GradeTreeDataFullVo extends GradeTreeDataVo {

    private String checked;

    private String autoAuthorize;

    public String getChecked() {
        return checked;
    }

    public void setChecked(String checked) {
        this.checked = checked;
    }

    public String getAutoAuthorize() {
        return autoAuthorize;
    }

    public void setAutoAuthorize(String autoAuthorize) {
        this.autoAuthorize = autoAuthorize;
    }

}
