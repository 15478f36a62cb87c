/*
 * Per-person result of a library control action. It extends CancelFaceRepositoryFailedDevicesVo
 * with the person's id, code, first and last name, status and error messages.
 */
package com.lanlavo.admin.biz.face.bean;

import com.lanlavo.admin.restapi.api.v1s1.face.vo.CancelFaceRepositoryFailedDevicesVo;

/**
 * Face library bean: face person control bean (the fields the face cache, handler and services use).
 */
public class FacePersonControlBean extends CancelFaceRepositoryFailedDevicesVo {

    private String personId;
    private String personCode;
    private String firstName;
    private String lastName;
    /**
     * errorMessage is an array that may be null. The getter returns the same array, so writes to
     * its elements change this bean.
     */
    private String[] errorMessage;
    /**
     * status is a free String, and no values are fixed here.
     */
    private String status;

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getPersonCode() {
        return personCode;
    }

    public void setPersonCode(String personCode) {
        this.personCode = personCode;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String[] getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String[] errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
