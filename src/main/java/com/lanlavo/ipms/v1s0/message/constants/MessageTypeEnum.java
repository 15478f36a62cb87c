package com.lanlavo.ipms.v1s0.message.constants;

/**
 * Kinds of the messages IPMS receives, by the root element of the PTS body.
 */
public enum MessageTypeEnum {

    /** an entrance (barrier) capture */
    PCS_BAY_CAR_INFO("BayCarInfo"),

    /** a passing capture of an ANPR camera */
    ANPR("BlockPort"),

    /** an indoor parking space status */
    INDOOR_SPACE_INFO("ParkingStatusNotify"),

    /** an export of passing records is done */
    NOTIFY_VEHICLE_CAPTURE_RECORDS_EXPORT("notifyVehicleCaptureRecordsExport"),

    /** the progress of a vehicle import */
    IPMS_IMPORT_VEHICLE_RECORD("ipmsImportVehicleRecord"),

    /** the vehicles of persons changed */
    NOTIFY_PERSON_BATCHMODIFY_MSG("notifyPersonBatchModify"),

    /** the progress of an export of the entrance capture records */
    IPMS_EXPORT_VEHICLE_CAPTURE_RECORD("ipmsExportVehicleCaptureRecord"),

    /** the progress of an export of the entry records */
    IPMS_EXPORT_VEHICLE_ENTER_RECORD("ipmsExportVehicleEnterRecord");

    private final String type;

    MessageTypeEnum(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
