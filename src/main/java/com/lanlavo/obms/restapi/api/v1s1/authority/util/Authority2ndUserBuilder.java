/*
 * Merges the relation's plain doors with its multi-time-section doors. From those and the snapshot
 * it decides whether the person is added, updated or deleted, and builds the user record. It then
 * compares the person's cards, fingerprints and face with the snapshot. Unlike the first-protocol
 * builder, it still returns the user record when there are no cards, fingerprints or face, as long
 * as there are doors or something to delete.
 */
package com.lanlavo.obms.restapi.api.v1s1.authority.util;

import com.lanlavo.admin.common.constants.DeviceCategory;
import com.lanlavo.common.constants.IssueErrorCode;
import com.lanlavo.obms.restapi.api.v1s1.authority.bean.AuthorityPersonRelation;
import com.lanlavo.obms.restapi.api.v1s1.authority.bean.AuthorityPersonSnapshot;
import com.lanlavo.obms.restapi.api.v1s1.authority.bean.MultiTimeSection;
import com.lanlavo.obms.restapi.api.v1s1.authority.constant.AuthorityOperateType;
import com.lanlavo.obms.restapi.api.v1s1.authority.param.Authority2ndUser;
import com.lanlavo.obms.restapi.api.v1s1.authority.param.Authority2ndUserCard;
import com.lanlavo.obms.restapi.api.v1s1.authority.param.Authority2ndUserFace;
import com.lanlavo.obms.restapi.api.v1s1.authority.param.Authority2ndUserFingerPrint;
import com.lanlavo.obms.restapi.api.v1s1.authority.param.Authority2ndUserInfo;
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
 * Makes a person's second-protocol authorization (user based): the user record with the doors, time sections,
 * holiday schedules, first-enter doors, lift floors and validity of the tasks (deleted when the person lost every
 * door there), the cards (those the device had and the person no longer holds deleted), fingerprints and face.
 * On a video-intercom device a person without a room (SIP id) is not sent: the user record carries the
 * NOT_SET_ROOM_VTO_DEVICE error instead. Null when the device neither had nor gets anything of the person.
 */
public final class Authority2ndUserBuilder {

    private Authority2ndUserBuilder() {
    }

    /**
     * Doors, time sections and multi time sections must be non-null. Special-day schedules and
     * first-enter doors must also be non-null unless the method returns early. A null snapshot
     * means the device holds nothing of the person.
     */
    public static Authority2ndUser makeUpAuthorize2ndUser(AuthorityPersonRelation info) {
        Person person = info.getPerson();
        AuthorityPersonSnapshot snapshot = info.getPersonSnapshot();
        List<Integer> doors = new ArrayList<>(info.getDoors());
        List<Integer> timeSections = new ArrayList<>(info.getTimeSections());
        // Each multi time section adds its door and one time section: the first one its collection
        // yields, or 255 when it has none. For example, doors [1] and timeSections [3] plus a
        // section for door 2 with none give [1, 2] and [3, 255].
        for (MultiTimeSection section : info.getMultiTimeSections()) {
            doors.add(section.getDoor());
            timeSections.add(CollectionUtils.isEmpty(section.getTimeSection()) ? 255 : section.getTimeSection().iterator().next());
        }
        // The person is deleted only when neither plain doors nor section doors remain.
        boolean delete = doors.isEmpty();
        // Nothing to delete here: no snapshot and no doors counted on the device, so the person is
        // left out.
        if (delete && snapshot == null && info.getDoorNum() == 0) {
            return null;
        }
        int operate = delete ? AuthorityOperateType.DELETE.getType()
                : (snapshot != null ? AuthorityOperateType.UPDATE.getType() : AuthorityOperateType.ADD.getType());

        Authority2ndUserInfo userInfo = new Authority2ndUserInfo();
        userInfo.setUserName(person.getPersonName());
        userInfo.setUserType(person.getAccessType() == null ? 0 : person.getAccessType());
        userInfo.setOperate(operate);
        userInfo.setPassWord(person.getCombinationPassword());
        // In the example above doorNum is 2. On delete, doors is empty, so the relation's count is
        // sent instead.
        userInfo.setDoorNum(delete ? info.getDoorNum() : doors.size());
        userInfo.setDoors(doors);
        userInfo.setTimeSections(timeSections);
        userInfo.setSpecialDaysSchedules(new ArrayList<>(info.getSpecialDaysSchedules()));
        userInfo.setFirstEnterDoors(new ArrayList<>(info.getFirstEnterDoors()));
        userInfo.setFloors(info.getFloors());
        userInfo.setValidFrom(person.getStartTimeUTC());
        userInfo.setValidTo(person.getEndTimeUTC());
        // The intercom check is skipped on delete and when the relation has no device. The user is
        // still built and returned, carrying this error code.
        if (!delete && info.getDevice() != null
                && DeviceCategory.VIDEOINTERCOM_DEVICE.getCategory().equals(info.getDevice().getCategory())
                && StringUtils.isBlank(person.getSipId())) {
            userInfo.setErrorCode(IssueErrorCode.NOT_SET_ROOM_VTO_DEVICE.getPlatformErrorCode().getCodeStr());
        }

        Set<String> deviceCards = new LinkedHashSet<>();
        if (snapshot != null && StringUtils.isNotBlank(snapshot.getCardNos())) {
            deviceCards.addAll(Arrays.asList(snapshot.getCardNos().split(",")));
        }
        List<Authority2ndUserCard> cardList = new ArrayList<>();
        // Cards are compared with the snapshot as in the first-protocol builder, but these entries
        // carry no doors or time sections. All person cards get DELETE when the person is deleted.
        if (!CollectionUtils.isEmpty(person.getCards())) {
            for (Card card : person.getCards()) {
                Authority2ndUserCard userCard = new Authority2ndUserCard();
                userCard.setCardNo(card.getCardNo());
                userCard.setOperate(delete ? AuthorityOperateType.DELETE.getType()
                        : (deviceCards.contains(card.getCardNo()) ? AuthorityOperateType.UPDATE.getType() : AuthorityOperateType.ADD.getType()));
                cardList.add(userCard);
                deviceCards.remove(card.getCardNo());
            }
        }
        for (String cardNo : deviceCards) {
            Authority2ndUserCard userCard = new Authority2ndUserCard();
            userCard.setCardNo(cardNo);
            userCard.setOperate(AuthorityOperateType.DELETE.getType());
            cardList.add(userCard);
        }

        Authority2ndUserFingerPrint fingerPrint = null;
        int fingerprintNum = person.getFingerprintNum() == null ? 0 : person.getFingerprintNum();
        boolean deviceHasFingerprint = snapshot != null && snapshot.getHasFingerprint() != null && snapshot.getHasFingerprint() == 1;
        // Built when the person has fingerprints or the snapshot's flag is 1. For example, flag 1
        // with a count of 0 gives DELETE with count 0, and a count of 3 on a kept person gives
        // ADD.
        if (fingerprintNum > 0 || deviceHasFingerprint) {
            fingerPrint = new Authority2ndUserFingerPrint();
            fingerPrint.setOperate(delete || fingerprintNum == 0 ? AuthorityOperateType.DELETE.getType() : AuthorityOperateType.ADD.getType());
            fingerPrint.setFingerPrintNum(fingerprintNum);
        }

        Authority2ndUserFace face = null;
        boolean deviceHasFace = snapshot != null && snapshot.getHasFace() != null && snapshot.getHasFace() == 1;
        // The face follows the same rule: DELETE when the person is deleted or has no picture, ADD
        // otherwise. The picture is set even on DELETE and may be blank.
        if (StringUtils.isNotBlank(person.getPersonPic()) || deviceHasFace) {
            face = new Authority2ndUserFace();
            face.setOperate(delete || StringUtils.isBlank(person.getPersonPic()) ? AuthorityOperateType.DELETE.getType() : AuthorityOperateType.ADD.getType());
            face.setFacePicture(person.getPersonPic());
        }

        // Once past the early return, a user is always returned; its card list is null when empty.
        Authority2ndUser user = new Authority2ndUser();
        user.setUserId(person.getPersonId());
        user.setUserInfo(userInfo);
        user.setCardList(cardList.isEmpty() ? null : cardList);
        user.setFingerPrint(fingerPrint);
        user.setFace(face);
        return user;
    }
}
