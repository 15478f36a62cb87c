package com.lanlavo.obms.restapi.api.v1s1.person.domain;

import com.lanlavo.obms.person.domain.PersonDoorRight;
import com.lanlavo.obms.passagerule.domain.PersonPassageRuleRelation;

import java.util.List;

/**
 * A person of access control, with the passage rules the person holds.
 */
public class Person {

    private List<Card> cards;
    private Integer fingerprintNum;
    private String personPic;
    private List<PersonDoorRight> personDoorRights;

    private String orgCode;

    private String personId;

    private List<PersonPassageRuleRelation> personPassageRuleRelations;

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public List<PersonPassageRuleRelation> getPersonPassageRuleRelations() {
        return personPassageRuleRelations;
    }

    public void setPersonPassageRuleRelations(List<PersonPassageRuleRelation> personPassageRuleRelations) {
        this.personPassageRuleRelations = personPassageRuleRelations;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public List<Card> getCards() {
        return cards;
    }

    public void setCards(List<Card> cards) {
        this.cards = cards;
    }

    public Integer getFingerprintNum() {
        return fingerprintNum;
    }

    public void setFingerprintNum(Integer fingerprintNum) {
        this.fingerprintNum = fingerprintNum;
    }

    public String getPersonPic() {
        return personPic;
    }

    public void setPersonPic(String personPic) {
        this.personPic = personPic;
    }

    public List<PersonDoorRight> getPersonDoorRights() {
        return personDoorRights;
    }

    public void setPersonDoorRights(List<PersonDoorRight> personDoorRights) {
        this.personDoorRights = personDoorRights;
    }
}
