package com.lanlavo.admin.domain.protocol;

/**
 * A message the platform of a domain pushed (its JSON text), with the domain it came from.
 */
public class DomainMqMessage {

    private long domainId;

    private String message;

    public DomainMqMessage() {
    }

    public DomainMqMessage(long domainId, String message) {
        this.domainId = domainId;
        this.message = message;
    }

    public long getDomainId() {
        return domainId;
    }

    public void setDomainId(long domainId) {
        this.domainId = domainId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
