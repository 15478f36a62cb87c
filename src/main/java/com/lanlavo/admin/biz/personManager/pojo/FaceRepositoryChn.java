package com.lanlavo.admin.biz.personManager.pojo;

import com.lanlavo.admin.biz.personManager.bean.FaceRepositoryDevBean;

/**
 * Face library bean: face repository chn (the fields the face cache, handler and services use).
 */
public class FaceRepositoryChn extends FaceRepositoryDevBean {

    private Integer channelSeq;
    private Integer miniSimilarity;

    public Integer getChannelSeq() {
        return channelSeq;
    }

    public void setChannelSeq(Integer channelSeq) {
        this.channelSeq = channelSeq;
    }

    public Integer getMiniSimilarity() {
        return miniSimilarity;
    }

    public void setMiniSimilarity(Integer miniSimilarity) {
        this.miniSimilarity = miniSimilarity;
    }
}
