/*
 * Describes one LED partition: its id, device code, data source and two all-detectors flags, all
 * held as strings.
 */
package com.lanlavo.ipms.v1s1.parkinglot.bean;

/** A led partition of the parking configuration. */
public class LedPartition {
    /**
     * bindingAllDetectors and isAllDetectors are separate fields, and nothing here keeps them in
     * step.
     */
    private String bindingAllDetectors;
    private String dataSource;
    private String deviceCode;
    private String id;
    private String isAllDetectors;

    /**
     * Leaves every field null.
     */
    public LedPartition() {
    }

    /**
     * Sets only id, dataSource and bindingAllDetectors, so deviceCode and isAllDetectors stay
     * null; all three arguments are String, so the compiler does not catch a wrong order.
     */
    public LedPartition(String id, String dataSource, String bindingAllDetectors) {
        this.id = id;
        this.dataSource = dataSource;
        this.bindingAllDetectors = bindingAllDetectors;
    }

    public String getBindingAllDetectors() {
        return bindingAllDetectors;
    }

    public void setBindingAllDetectors(String bindingAllDetectors) {
        this.bindingAllDetectors = bindingAllDetectors;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIsAllDetectors() {
        return isAllDetectors;
    }

    public void setIsAllDetectors(String isAllDetectors) {
        this.isAllDetectors = isAllDetectors;
    }
}
