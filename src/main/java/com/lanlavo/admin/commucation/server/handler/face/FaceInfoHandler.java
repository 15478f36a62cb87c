package com.lanlavo.admin.commucation.server.handler.face;

import com.lanlavo.admin.restapi.common.constant.ReturnCode;
import com.lanlavo.admin.restapi.common.exception.BusinessException;

/**
 * Limits of face libraries: persons in one library and in all libraries.
 */
public final class FaceInfoHandler {

    public static int singleRepositoryPersonMaxCount = 50000;

    public static int totalPersonMaxCount = 300000;

    private static final FaceInfoHandler INSTANCE = new FaceInfoHandler();

    private FaceInfoHandler() {
    }

    public static FaceInfoHandler getInstance() {
        return INSTANCE;
    }

    /** The code of the limit the counts pass (all libraries first), null when both are kept. */
    public ReturnCode validMaxPersonCount(long totalCount, long repositoryPersonCount) {
        if (totalCount > totalPersonMaxCount) {
            return ReturnCode.Face_Person_Exceed_Max_Count;
        }
        if (repositoryPersonCount > singleRepositoryPersonMaxCount) {
            return ReturnCode.Face_Repository_Person_Max_Count;
        }
        return null;
    }

    public void validMaxPersonCountThrowBusinessException(long totalCount, long repositoryPersonCount) {
        ReturnCode returnCode = validMaxPersonCount(totalCount, repositoryPersonCount);
        if (returnCode != null) {
            throw new BusinessException(returnCode);
        }
    }
}
