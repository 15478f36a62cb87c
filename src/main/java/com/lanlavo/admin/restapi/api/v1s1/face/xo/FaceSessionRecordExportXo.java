/*
 * Turns a session export request into a FaceDetectionRecordSessionExport; fill is generic so
 * FaceFeatureRecordExportXo can reuse it for its own export type. Validation has to come before
 * conversion, because exportRange is parsed as an integer and the ids must be numeric.
 */
package com.lanlavo.admin.restapi.api.v1s1.face.xo;

import com.lanlavo.admin.biz.face.bean.FaceDetectionRecordSessionExport;
import com.lanlavo.commons.enums.ExportTypeEnum;

import java.util.List;
import java.util.stream.Collectors;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotEmpty;

/**
 * An export of the results of a search by picture: all of them (exportRange 0) or the selected ids (1).
 */
public class FaceSessionRecordExportXo {

    @NotBlank
    private String exportRange;

    private String encryptPass;

    /**
     * Required only when the ExportRangeCustomize group is validated, so an export of all records
     * can leave the ids out.
     */
    @NotEmpty(groups = ExportTypeEnum.ExportRangeCustomize.class)
    private List<String> ids;

    public String getExportRange() {
        return exportRange;
    }

    public void setExportRange(String exportRange) {
        this.exportRange = exportRange;
    }

    public String getEncryptPass() {
        return encryptPass;
    }

    public void setEncryptPass(String encryptPass) {
        this.encryptPass = encryptPass;
    }

    public List<String> getIds() {
        return ids;
    }

    public void setIds(List<String> ids) {
        this.ids = ids;
    }

    public FaceDetectionRecordSessionExport convertXoToObj() {
        return fill(new FaceDetectionRecordSessionExport());
    }

    /** sets the range, password and ids of the export */
    protected <T extends FaceDetectionRecordSessionExport> T fill(T export) {
        export.setExportRange(Integer.valueOf(exportRange));
        export.setEncryptPass(encryptPass);
        // Null ids leave the export's ids untouched; each given id goes through Long.valueOf, so
        // "12" becomes 12L and "abc" throws NumberFormatException.
        if (ids != null) {
            export.setIds(ids.stream().map(Long::valueOf).collect(Collectors.toList()));
        }
        return export;
    }

}
