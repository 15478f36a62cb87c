package com.lanlavo.ipms.v1s1.layer.producer;

import com.alibaba.fastjson.JSON;
import com.lanlavo.ipms.v1s0.message.producer.CommonEventMsgProducer;
import com.lanlavo.ipms.v1s1.layer.bean.Layer;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * Tells the other parts (in-process) that the resources of a map layer changed.
 */
@Component
public class LayerCommonEventProducer {

    @Resource
    private CommonEventMsgProducer commonEventMsgProducer;

    public void notifyUpdateLayerResource(Layer layer) {
        commonEventMsgProducer.send("layerResourceUpdate", JSON.toJSONString(layer));
    }
}
