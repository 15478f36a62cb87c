package com.lanlavo.obms.restapi.api.v1s1.person.bo;

import java.util.Date;
import java.util.List;

/**
 * A batch card assignment: a card number for each person (empty: the person's cards are taken away) and the
 * validity of the persons' credentials.
 */
public class PersonCardBo {

    private List<PersonCard> personCardList;

    private Date startTime;

    private Date endTime;

    public List<PersonCard> getPersonCardList() {
        return personCardList;
    }

    public void setPersonCardList(List<PersonCard> personCardList) {
        this.personCardList = personCardList;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    /**
     * A person and the card number it gets.
     */
    public static class PersonCard {

        private String personId;

        private String cardNo;

        public PersonCard() {
        }

        public PersonCard(String personId, String cardNo) {
            this.personId = personId;
            this.cardNo = cardNo;
        }

        public String getPersonId() {
            return personId;
        }

        public void setPersonId(String personId) {
            this.personId = personId;
        }

        public String getCardNo() {
            return cardNo;
        }

        public void setCardNo(String cardNo) {
            this.cardNo = cardNo;
        }
    }
}
