package com.lanlavo.admin.restapi.api.v1s1.face.vo;

/**
 * A started search by picture: its session.
 */
public class StartFaceRecordsSearchByPictureVo {

    private String session;

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

}
