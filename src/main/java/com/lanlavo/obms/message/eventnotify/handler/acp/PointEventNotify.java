/*
 * Publishes access-point changes as GeneralProducerMessages named by the four public constants,
 * each with a freshly generated id. A single add or edit carries the point itself. A list of edits
 * fans out into one modify message per point, a move wraps the point with the given area code, and
 * a delete sends the whole list in one message.
 */
package com.lanlavo.obms.message.eventnotify.handler.acp;

import com.lanlavo.admin.message.bean.GeneralProducerMessage;
import com.lanlavo.admin.message.common.util.MessageUtil;
import com.lanlavo.admin.message.producer.CommonMessageProducer;
import com.lanlavo.obms.acp.domain.Point;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * Tells the clients about added, changed, moved and deleted access points.
 */
@Component
public class PointEventNotify {

    public static final String NOTIFY_ADD_POINT = "notifyAddPoint";

    public static final String NOTIFY_MODIFY_POINT = "notifyModifyPoint";

    public static final String NOTIFY_MOVE_POINT = "notifyMovePoint";

    public static final String NOTIFY_DELETE_POINT = "notifyDeletePoint";

    @Resource
    private CommonMessageProducer commonMessageProducer;

    public void notifyAdd(Point point) {
        notify(NOTIFY_ADD_POINT, point);
    }

    public void notifyModify(Point point) {
        notify(NOTIFY_MODIFY_POINT, point);
    }

    /**
     * Loops over the single-point overload, so three points give three messages with three ids; an
     * empty list sends none.
     */
    public void notifyModify(List<Point> points) {
        for (Point point : points) {
            notifyModify(point);
        }
    }

    public void notifyMove(Point point, String srcAreaCode) {
        // Clients read the keys "point" and "srcAreaCode", so renaming either changes the message
        // format they parse.
        Map<String, Object> info = new HashMap<>();
        info.put("point", point);
        info.put("srcAreaCode", srcAreaCode);
        notify(NOTIFY_MOVE_POINT, info);
    }

    public void notifyDelete(List<Point> points) {
        notify(NOTIFY_DELETE_POINT, points);
    }

    private void notify(String method, Object info) {
        GeneralProducerMessage message = new GeneralProducerMessage();
        message.setId(MessageUtil.generateId());
        message.setMethod(method);
        message.setInfo(info);
        commonMessageProducer.sendMsg(MessageUtil.generateMsg(message));
    }
}
