/*
 * Holds four call attributes as strings, mapped by Gson from the keys CallID, CallNumber,
 * CallStatus and FromID; Jackson skips unknown properties when reading it.
 */
package com.lanlavo.admin.commucation.server.request.sc;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.gson.annotations.SerializedName;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AppCallInfo {
    /**
     * Gson matches these keys exactly, so a payload using callId instead of CallID leaves this
     * field null.
     */
    @SerializedName("CallID")
    private String callId;

    @SerializedName("CallNumber")
    private String callNumber;

    @SerializedName("CallStatus")
    private String callStatus;

    @SerializedName("FromID")
    private String fromID;

    public String getCallNumber() {
        return callNumber;
    }

    public void setCallNumber(String callNumber) {
        this.callNumber = callNumber;
    }

    public String getFromID() {
        return fromID;
    }

    public void setFromID(String fromID) {
        this.fromID = fromID;
    }

    public String getCallStatus() {
        return callStatus;
    }

    public void setCallStatus(String callStatus) {
        this.callStatus = callStatus;
    }

    public String getCallId() {
        return callId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    @Override
    public String toString() {
        // String values are wrapped in single quotes and null prints as 'null', for example
        // callId='null' when the ID was absent.
        return "AppCallInfo{" +
                "callId='" + callId + '\'' +
                ", callNumber='" + callNumber + '\'' +
                ", callStatus='" + callStatus + '\'' +
                ", fromID='" + fromID + '\'' +
                '}';
    }
}
