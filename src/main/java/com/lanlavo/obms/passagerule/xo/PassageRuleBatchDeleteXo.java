package com.lanlavo.obms.passagerule.xo;

import java.util.List;

/**
 * The passage rules to delete at once.
 */
public class PassageRuleBatchDeleteXo {

    private List<String> ids;

    public List<String> getIds() {
        return ids;
    }

    public void setIds(List<String> ids) {
        this.ids = ids;
    }
}
