/*
 * Compares what a person should have on a device with what the device last had. The target comes
 * from the relation's doors and time sections and the person; the device's state comes from the
 * snapshot's card numbers and face flag. Cards in both get UPDATE, cards only on the person get
 * ADD, and cards only in the snapshot get DELETE. Losing every door turns all entries into DELETE.
 */
package com.lanlavo.obms.restapi.api.v1s1.authority.util;

import com.lanlavo.obms.restapi.api.v1s1.authority.bean.AuthorityPersonRelation;
import com.lanlavo.obms.restapi.api.v1s1.authority.bean.AuthorityPersonSnapshot;
import com.lanlavo.obms.restapi.api.v1s1.authority.constant.AuthorityOperateType;
import com.lanlavo.obms.restapi.api.v1s1.authority.param.Authority1stUser;
import com.lanlavo.obms.restapi.api.v1s1.authority.param.Authority1stUserCard;
import com.lanlavo.obms.restapi.api.v1s1.authority.param.Authority1stUserFace;
import com.lanlavo.obms.restapi.api.v1s1.person.domain.Card;
import com.lanlavo.obms.restapi.api.v1s1.person.domain.Person;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.CollectionUtils;

/**
 * Makes a person's first-protocol authorization (card based): each card of the person with the doors and time
 * sections of the tasks (deleted when the person lost every door there), the cards the device had and the person
 * no longer holds deleted, the face added or deleted likewise. Null when there is nothing to put on or take off
 * the device.
 */
public final class Authority1stUserBuilder {

    private Authority1stUserBuilder() {
    }

    /**
     * Doors must be non-null, and so must time sections and first-enter doors when the person has
     * cards. A null snapshot is treated as the device holding nothing of the person.
     */
    public static Authority1stUser makeUpAuthorize1stUser(AuthorityPersonRelation info) {
        Person person = info.getPerson();
        AuthorityPersonSnapshot snapshot = info.getPersonSnapshot();
        boolean delete = info.getDoors().isEmpty();
        int operate = delete ? AuthorityOperateType.DELETE.getType()
                : (snapshot != null ? AuthorityOperateType.UPDATE.getType() : AuthorityOperateType.ADD.getType());

        // Card numbers the device holds, split in order from the snapshot's comma-separated string
        // with duplicates dropped. For example, "A,B" with person cards B and C gives B UPDATE, C
        // ADD, then A DELETE.
        Set<String> deviceCards = new LinkedHashSet<>();
        if (snapshot != null && StringUtils.isNotBlank(snapshot.getCardNos())) {
            deviceCards.addAll(Arrays.asList(snapshot.getCardNos().split(",")));
        }
        List<Authority1stUserCard> cardList = new ArrayList<>();
        // Copied once and shared by every card entry, so all of the person's cards carry the same
        // door list object.
        List<Integer> doors = new ArrayList<>(info.getDoors());
        if (!CollectionUtils.isEmpty(person.getCards())) {
            boolean first = true;
            for (Card card : person.getCards()) {
                Authority1stUserCard userCard = new Authority1stUserCard();
                userCard.setCardNo(card.getCardNo());
                userCard.setOperate(delete ? AuthorityOperateType.DELETE.getType()
                        : (deviceCards.contains(card.getCardNo()) ? AuthorityOperateType.UPDATE.getType() : AuthorityOperateType.ADD.getType()));
                userCard.setDoors(doors);
                userCard.setTimeSections(new ArrayList<>(info.getTimeSections()));
                userCard.setFirstEnterDoors(new ArrayList<>(info.getFirstEnterDoors()));
                userCard.setDoorNum(delete ? info.getDoorNum() : doors.size());
                // Password and fingerprint count go on the first card only, so a person without
                // cards sends neither.
                if (first) {
                    userCard.setPassWord(person.getCombinationPassword());
                    userCard.setFingerPrintNum(person.getFingerprintNum() == null ? 0 : person.getFingerprintNum());
                    first = false;
                }
                cardList.add(userCard);
                // Removing each matched number leaves in deviceCards only the cards the person no
                // longer holds.
                deviceCards.remove(card.getCardNo());
            }
        }
        // These delete entries carry only the card number and door count; their doors and time
        // sections stay null.
        for (String cardNo : deviceCards) {
            Authority1stUserCard userCard = new Authority1stUserCard();
            userCard.setCardNo(cardNo);
            userCard.setOperate(AuthorityOperateType.DELETE.getType());
            userCard.setDoorNum(info.getDoorNum());
            cardList.add(userCard);
        }

        Authority1stUserFace face = null;
        boolean deviceHasFace = snapshot != null && snapshot.getHasFace() != null && snapshot.getHasFace() == 1;
        // A person with a picture gets ADD, or DELETE when deleted, and never UPDATE even if the
        // device had a face. Without a picture, the face is deleted only if the snapshot's hasFace
        // is 1.
        if (StringUtils.isNotBlank(person.getPersonPic())) {
            face = new Authority1stUserFace();
            face.setOperate(delete ? AuthorityOperateType.DELETE.getType() : AuthorityOperateType.ADD.getType());
            face.setFacePicture(person.getPersonPic());
        } else if (deviceHasFace) {
            face = new Authority1stUserFace();
            face.setOperate(AuthorityOperateType.DELETE.getType());
        }

        // With no card on either side and no face, this returns null even when the person-level
        // operation is DELETE.
        if (cardList.isEmpty() && face == null) {
            return null;
        }
        Authority1stUser user = new Authority1stUser();
        user.setUserId(person.getPersonId());
        user.setUserName(person.getPersonName());
        user.setOperate(operate);
        user.setCardList(cardList.isEmpty() ? null : cardList);
        user.setFace(face);
        user.setNeedIssueCardOrFace(true);
        return user;
    }
}
