/*
 * Carries the parameters of a face-feature request sent to DMS. The @SerializedName keys give the
 * wire names when Gson writes it, such as DevID for the device code and picBuf for the image data.
 * Jackson skips unknown properties when it reads one.
 */
package com.lanlavo.admin.biz.face.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.gson.annotations.SerializedName;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FaceFeatureTaskRequestParam {

    @SerializedName("DevID")
    private String deviceCode;

    @SerializedName("nTaskId")
    private Integer nTaskId;

    @SerializedName("picId")
    private String picId;

    @SerializedName("picBuf")
    private String faceImageData;

    @SerializedName("picBufLen")
    private Integer faceImageDataLength;

    @SerializedName("isDelTaskAfterNotify")
    private Boolean isDelTaskAfterNotify;

    /**
     * isDelTaskAfterNotify is always true; every other field is taken from the arguments as given,
     * including a length the caller has already worked out.
     */
    public FaceFeatureTaskRequestParam(String deviceCode, Integer nTaskId, String picId, String faceImageData,
                                       Integer faceImageDataLength) {
        this.deviceCode = deviceCode;
        this.nTaskId = nTaskId;
        this.picId = picId;
        this.faceImageData = faceImageData;
        this.faceImageDataLength = faceImageDataLength;
        this.isDelTaskAfterNotify = true;
    }

    @Override
    public String toString() {
        return "FaceFeatureTaskRequestParam{" +
                ", deviceCode='" + deviceCode + '\'' +
                ", nTaskId=" + nTaskId +
                ", picId=" + picId +
                ", faceImageData='" + faceImageData + '\'' +
                ", faceImageDataLength='" + faceImageDataLength + '\'' +
                ", isDelTaskAfterNotify=" + isDelTaskAfterNotify +
                '}';
    }
}
