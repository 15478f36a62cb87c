package com.lanlavo.admin.commucation.server.request.ads;

/**
 * Body of ADS delTimeTemplate: the template's id.
 */
public class DeleteTimeTemplateRequest {

    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
