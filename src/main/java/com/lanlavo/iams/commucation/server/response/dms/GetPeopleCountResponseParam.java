/*
 * Holds a DMS reply to a people-count history query as one list of per-channel entries, read and
 * replaced whole.
 */
package com.lanlavo.iams.commucation.server.response.dms;

import com.lanlavo.iams.commucation.server.response.dms.GetPeopleCountChannelResponseParam;
import java.util.List;

/**
 * The answer of a DMS to a people-count history query.
 */
public class GetPeopleCountResponseParam {

    /**
     * Null until set; the setter stores the given list reference itself, not a copy.
     */
    private List<GetPeopleCountChannelResponseParam> channelList;

    public List<GetPeopleCountChannelResponseParam> getChannelList() {
        return channelList;
    }

    public void setChannelList(List<GetPeopleCountChannelResponseParam> channelList) {
        this.channelList = channelList;
    }
}
