/*
 * Fills one export row from an ExtractPerson in a single call to transportToVo. That call copies
 * the identity, picture, room and card fields as they are, and turns gender, the householder flag,
 * the access type and the two certificate times into display strings. The language is chosen once
 * from the locale: any language code containing "zh" gives Chinese texts, and any other gives
 * English. That choice is passed to the static text helpers. The time offset is also chosen once
 * and passed to format for both certificate times, and the getters read the finished row back.
 */
package com.lanlavo.obms.restapi.api.v1s1.person.vo;

import com.lanlavo.obms.accesscontrol.domain.ExtractPerson;
import com.lanlavo.obms.config.domain.Timezone;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * An extracted person as a row of the extracted-person export: texts in the client's language, times in the display
 * time zone (offset such as +08:00; the server's zone without one).
 */
public class ExtractPersonExportVo {

    private String personId;
    private String firstName;
    private String facePicture1;
    private String facePicture2;
    private String gender;
    private String roomNumber;
    private String isHouseHolder;
    private String certificateEffectiveTime;
    private String certificateExpirationTime;
    private String cardNo1;
    private String cardNo2;
    private String cardNo3;
    private String cardNo4;
    private String cardNo5;
    private String mainCard;
    private String duressCard;
    private String accessType;

    /**
     * Returns this, so a row can be built as new ExtractPersonExportVo().transportToVo(...). Both
     * locale and person are dereferenced, so neither may be null.
     */
    public ExtractPersonExportVo transportToVo(ExtractPerson person, Locale locale, String displayTimezoneOffset, Timezone clientTimezone) {
        boolean zh = locale.getLanguage().contains("zh");
        this.personId = person.getPersonId();
        this.firstName = person.getFirstName();
        this.facePicture1 = person.getFacePicture1();
        this.facePicture2 = person.getFacePicture2();
        this.gender = genderText(person.getGender(), zh);
        this.roomNumber = person.getRoomNumber();
        // A null householder flag gives an empty cell, 1 gives Yes, and any other number gives No.
        this.isHouseHolder = person.getHouseHolder() == null ? "" : (person.getHouseHolder() == 1 ? (zh ? "是" : "Yes") : (zh ? "否" : "No"));
        // A non-empty display offset wins. Otherwise the client time zone's offset is used, and
        // with neither, null makes format keep the server's default zone.
        String offset = displayTimezoneOffset != null && !displayTimezoneOffset.isEmpty() ? displayTimezoneOffset
            : clientTimezone != null ? clientTimezone.getOffset() : null;
        this.certificateEffectiveTime = format(person.getStartTime(), offset);
        this.certificateExpirationTime = format(person.getEndTime(), offset);
        this.cardNo1 = person.getCardNo1();
        this.cardNo2 = person.getCardNo2();
        this.cardNo3 = person.getCardNo3();
        this.cardNo4 = person.getCardNo4();
        this.cardNo5 = person.getCardNo5();
        this.mainCard = person.getMainCard();
        this.duressCard = person.getDuressCard();
        this.accessType = accessTypeText(person.getAccessType(), zh);
        return this;
    }

    /**
     * Codes "1" and "2" give male and female. Null or any other code gives Unknown, so the gender
     * cell is never empty.
     */
    static String genderText(String gender, boolean zh) {
        if ("1".equals(gender)) {
            return zh ? "男" : "Male";
        }
        if ("2".equals(gender)) {
            return zh ? "女" : "Female";
        }
        return zh ? "未知" : "Unknown";
    }

    /**
     * A null type gives an empty cell. Unlisted codes are written as their number, e.g. 4 gives
     * "4", so an unknown type still shows in the export.
     */
    static String accessTypeText(Integer accessType, boolean zh) {
        if (accessType == null) {
            return "";
        }
        switch (accessType) {
            case 1:
                return zh ? "普通人员" : "General";
            case 2:
                return zh ? "黑名单" : "Blocklist";
            case 3:
                return zh ? "访客" : "Guest";
            default:
                return String.valueOf(accessType);
        }
    }

    /**
     * A new SimpleDateFormat is made on each call, because that class holds state while formatting
     * and so cannot be shared between threads. A null date gives an empty cell.
     */
    static String format(Date date, String offset) {
        if (date == null) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (offset != null) {
            // The offset is appended to "GMT", e.g. "+08:00" gives zone GMT+08:00, so 00:00:00 UTC
            // prints as 08:00:00 of the same day.
            format.setTimeZone(TimeZone.getTimeZone("GMT" + offset));
        }
        return format.format(date);
    }

    public String getPersonId() {
        return personId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getFacePicture1() {
        return facePicture1;
    }

    public String getFacePicture2() {
        return facePicture2;
    }

    public String getGender() {
        return gender;
    }

    public String getRoomNumber() {
        return roomNumber;
    }

    public String getisHouseHolder() {
        return isHouseHolder;
    }

    public String getCertificateEffectiveTime() {
        return certificateEffectiveTime;
    }

    public String getCertificateExpirationTime() {
        return certificateExpirationTime;
    }

    public String getCardNo1() {
        return cardNo1;
    }

    public String getCardNo2() {
        return cardNo2;
    }

    public String getCardNo3() {
        return cardNo3;
    }

    public String getCardNo4() {
        return cardNo4;
    }

    public String getCardNo5() {
        return cardNo5;
    }

    public String getMainCard() {
        return mainCard;
    }

    public String getDuressCard() {
        return duressCard;
    }

    public String getAccessType() {
        return accessType;
    }
}
