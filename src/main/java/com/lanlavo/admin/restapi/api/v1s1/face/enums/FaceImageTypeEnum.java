package com.lanlavo.admin.restapi.api.v1s1.face.enums;

/**
 * The pictures of a face capture: the face (1) and the scene (2).
 */
public enum FaceImageTypeEnum {

    FACE_IMAGE("1"),

    SCENE_IMAGE("2");

    private final String type;

    FaceImageTypeEnum(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
