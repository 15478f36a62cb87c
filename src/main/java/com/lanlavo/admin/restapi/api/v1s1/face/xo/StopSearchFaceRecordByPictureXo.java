/*
 * Names the search by picture to stop by its session string, which must not be blank.
 */
package com.lanlavo.admin.restapi.api.v1s1.face.xo;

import javax.validation.constraints.NotBlank;

/**
 * Stops a search by picture.
 */
public class StopSearchFaceRecordByPictureXo {

    @NotBlank
    private String session;

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

}
