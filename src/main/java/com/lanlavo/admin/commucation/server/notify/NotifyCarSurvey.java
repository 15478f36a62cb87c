/*
 * Pushes changes to the vehicle watch list to each PTS that the service container lists. notifyAdd
 * and notifyDelete wrap one bean in a singleton list, and notifyAddForBean passes a whole list;
 * all three go through send. For each PTS, send builds its own GeneralJsonRequest with the add or
 * delete method name and the list as params, converts it to JSON and sends it as
 * generalJsonTransport. Because notifyModify is inherited from NotifyMessage, a modification
 * reaches each PTS as a delete followed by an add.
 */
package com.lanlavo.admin.commucation.server.notify;

import com.lanlavo.admin.biz.carsurvey.bean.CarSurveyBean;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.commucation.constants.ServiceType;
import com.lanlavo.admin.commucation.convert.JsonToObjectConvert;
import com.lanlavo.admin.commucation.server.base.HttpService;
import com.lanlavo.admin.commucation.server.base.ServiceContainer;
import com.lanlavo.admin.commucation.server.notify.constants.Cms2ServiceMessageEnum;
import com.lanlavo.admin.commucation.server.request.base.GeneralJsonRequest;

import java.util.Collections;
import java.util.List;

/**
 * Hands the vehicle watch list to every online PTS (generalJsonTransport, PTS_ADD_CAR_SURVEY / PTS_DEL_CAR_SURVEY).
 */
public class NotifyCarSurvey extends NotifyMessage<CarSurveyBean> {

    private EnhancedLogger logger = EnhancedLogger.getOtherLogger();

    public void notifyAddForBean(List<CarSurveyBean> surveyList) {
        send(Cms2ServiceMessageEnum.PTS_ADD_CAR_SURVEY, surveyList);
    }

    @Override
    public void notifyAdd(CarSurveyBean survey) {
        send(Cms2ServiceMessageEnum.PTS_ADD_CAR_SURVEY, Collections.singletonList(survey));
    }

    @Override
    public void notifyDelete(CarSurveyBean survey) {
        send(Cms2ServiceMessageEnum.PTS_DEL_CAR_SURVEY, Collections.singletonList(survey));
    }

    private void send(Cms2ServiceMessageEnum method, List<CarSurveyBean> surveyList) {
        for (HttpService ptsService : ServiceContainer.getInstance().getService(ServiceType.PTS.getType())) {
            GeneralJsonRequest<List<CarSurveyBean>> jsonRequest = new GeneralJsonRequest<List<CarSurveyBean>>();
            // The id comes from the sequence of this PTS, so each service gets a new request
            // object with its own id instead of one object shared by all services.
            jsonRequest.setId(Integer.valueOf(ptsService.createSequence()));
            jsonRequest.setMethod(method.getName());
            jsonRequest.setParams(surveyList);
            ptsService.sendRequest("generalJsonTransport", JsonToObjectConvert.getInstance().convert(jsonRequest), false);
            // The logged count is the size of the whole list, which is 1 for notifyAdd and
            // notifyDelete.
            logger.info("send car survey to " + ptsService.getServiceName() + ", count=" + surveyList.size());
        }
    }
}
