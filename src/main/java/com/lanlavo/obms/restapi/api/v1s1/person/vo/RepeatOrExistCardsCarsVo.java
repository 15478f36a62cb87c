package com.lanlavo.obms.restapi.api.v1s1.person.vo;

import java.util.List;

/**
 * The plate numbers and card numbers of a person that repeat or are another person's, and the repeated fingerprints.
 */
public class RepeatOrExistCardsCarsVo {

    private List<String> plateNos;

    private List<String> cardNos;

    private List<String> fingerprints;

    public RepeatOrExistCardsCarsVo() {
    }

    public RepeatOrExistCardsCarsVo(List<String> plateNos, List<String> cardNos, List<String> fingerprints) {
        this.plateNos = plateNos;
        this.cardNos = cardNos;
        this.fingerprints = fingerprints;
    }

    public List<String> getPlateNos() {
        return plateNos;
    }

    public List<String> getCardNos() {
        return cardNos;
    }

    public List<String> getFingerprints() {
        return fingerprints;
    }
}
