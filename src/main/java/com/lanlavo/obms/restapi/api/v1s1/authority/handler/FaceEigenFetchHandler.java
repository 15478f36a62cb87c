package com.lanlavo.obms.restapi.api.v1s1.authority.handler;

import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.obms.restapi.api.v1s1.person.dao.FaceEigenDao;
import com.lanlavo.obms.restapi.api.v1s1.person.domain.FaceEigen;
import com.lanlavo.obms.restapi.api.v1s1.person.domain.FacePicture;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * Face features of the persons' new face pictures: each picture gets a face-feature row (obms_person_face_eigen)
 * waiting for its feature; no face-feature service of the program computes one yet (README).
 */
@Component
public class FaceEigenFetchHandler {

    private static final EnhancedLogger logger = EnhancedLogger.getLogger(FaceEigenFetchHandler.class);

    @Resource
    private FaceEigenDao faceEigenDao;

    /**
     * Builds one face-feature row per picture, holding only the person id and picture; the feature
     * itself is left unset. A null list throws before anything is written.
     */
    public void fetchAndSaveFaceEigen(List<FacePicture> facePictures, String deviceCode) {
        List<FaceEigen> faceEigens = new ArrayList<>();
        for (FacePicture facePicture : facePictures) {
            FaceEigen faceEigen = new FaceEigen();
            faceEigen.setPersonId(facePicture.getPersonId());
            faceEigen.setFacePicture(facePicture.getFacePicture());
            faceEigens.add(faceEigen);
        }
        // All rows go in one batch insert, which is called even when the list is empty.
        faceEigenDao.batchInsert(faceEigens);
        logger.info("face features wait for " + faceEigens.size() + " pictures");
    }
}
