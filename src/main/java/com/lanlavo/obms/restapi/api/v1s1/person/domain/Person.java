/*
 * Mutable carrier for one access-control person: base fields, validity times, credentials (cards,
 * fingerprints, face pictures and features), door and lift rights, cars, access groups and
 * passage-rule data. PersonBizServiceImpl fills in the personId of the child lists before saving,
 * derives fingerprintNum, and reads the stored copy to clean up caches. prdPersonInfo turns the
 * scalar fields into the PersonInfo entry kept in the person cache. The class holds no invariants
 * of its own: every setter writes one field, except setFirstName, which writes personName.
 */
package com.lanlavo.obms.restapi.api.v1s1.person.domain;

import com.lanlavo.commons.bean.PersonInfo;
import com.lanlavo.obms.passagerule.domain.PassageRuleInfo;
import com.lanlavo.obms.passagerule.domain.PersonPassageRuleRelation;
import com.lanlavo.obms.person.domain.PersonDoorRight;
import com.lanlavo.obms.restapi.api.v1s1.acs.accessgroup.domain.PersonAccessGroup;
import com.lanlavo.obms.restapi.api.v1s1.acs.liftcontroller.domain.LiftGroupPerson;
import com.lanlavo.obms.restapi.api.v1s1.person.vo.CarVo;

import java.util.Date;
import java.util.List;

/**
 * A person of access control, with the passage rules the person holds.
 */
public class Person {

    private String personName;

    /**
     * Goes to the unlocking-password cache as the new value on add, as the old value on delete,
     * and as both on update.
     */
    private String combinationPassword;

    /**
     * fillPersonIds stamps personId on each entry and sets fingerprintNum from this list's size.
     */
    private List<Fingerprint> fingerprints;

    /**
     * fillPersonIds stamps personId on each entry; face eigens are not stamped there.
     */
    private List<FacePicture> facePictures;

    /**
     * On delete, the distinct non-empty SIP ids of the removed persons drive the rebuild of the
     * SIP-id cache.
     */
    private String sipId;

    private Integer accessType;

    private Integer guestUseTimes;

    private Integer allowLoginDevice;

    /**
     * Each Date and its UTC Long partner are separate fields; no code here derives one from the
     * other.
     */
    private Date startTime;

    private Long startTimeUTC;

    private Date endTime;

    private Long endTimeUTC;

    /**
     * On update and delete, the card numbers in the stored person's list are removed from the
     * card-number cache.
     */
    private List<Card> cards;
    /**
     * Derived from the fingerprint list in fillPersonIds: three fingerprints give 3, and a null
     * list gives 0.
     */
    private Integer fingerprintNum;
    private String personPic;
    /**
     * fillPersonIds stamps personId on each door right before saving.
     */
    private List<PersonDoorRight> personDoorRights;

    private String orgCode;

    /**
     * addPerson assigns a time-based id when this is null or empty, and uses a given id unchanged.
     */
    private String personId;

    private List<PersonPassageRuleRelation> personPassageRuleRelations;

    private Long id;

    private Integer householder;

    /**
     * prdPersonInfo copies the group id from this object only when it is non-null.
     */
    private PersonFaceComparison personFaceComparison;

    /**
     * fillPersonIds stamps personId on each lift-group entry.
     */
    private List<LiftGroupPerson> liftGroupPersons;

    private List<CarVo> cars;

    private List<PersonAccessGroup> personAccessGroups;

    private List<FaceEigen> faceEigens;

    private List<PassageRuleInfo> passageRuleInfos;

    /**
     * A primitive, so it reads false until it is set.
     */
    private boolean facePictureChanged;

    private Integer faceIssueResult;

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

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getCombinationPassword() {
        return combinationPassword;
    }

    public void setCombinationPassword(String combinationPassword) {
        this.combinationPassword = combinationPassword;
    }

    public List<Fingerprint> getFingerprints() {
        return fingerprints;
    }

    public void setFingerprints(List<Fingerprint> fingerprints) {
        this.fingerprints = fingerprints;
    }

    public List<FacePicture> getFacePictures() {
        return facePictures;
    }

    public void setFacePictures(List<FacePicture> facePictures) {
        this.facePictures = facePictures;
    }

    public String getSipId() {
        return sipId;
    }

    public void setSipId(String sipId) {
        this.sipId = sipId;
    }

    public Integer getAccessType() {
        return accessType;
    }

    public void setAccessType(Integer accessType) {
        this.accessType = accessType;
    }

    public Integer getGuestUseTimes() {
        return guestUseTimes;
    }

    public void setGuestUseTimes(Integer guestUseTimes) {
        this.guestUseTimes = guestUseTimes;
    }

    public Integer getAllowLoginDevice() {
        return allowLoginDevice;
    }

    public void setAllowLoginDevice(Integer allowLoginDevice) {
        this.allowLoginDevice = allowLoginDevice;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Long getStartTimeUTC() {
        return startTimeUTC;
    }

    public void setStartTimeUTC(Long startTimeUTC) {
        this.startTimeUTC = startTimeUTC;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Long getEndTimeUTC() {
        return endTimeUTC;
    }

    public void setEndTimeUTC(Long endTimeUTC) {
        this.endTimeUTC = endTimeUTC;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getHouseholder() {
        return householder;
    }

    public void setHouseholder(Integer householder) {
        this.householder = householder;
    }

    public PersonFaceComparison getPersonFaceComparison() {
        return personFaceComparison;
    }

    public void setPersonFaceComparison(PersonFaceComparison personFaceComparison) {
        this.personFaceComparison = personFaceComparison;
    }

    public List<LiftGroupPerson> getLiftGroupPersons() {
        return liftGroupPersons;
    }

    public void setLiftGroupPersons(List<LiftGroupPerson> liftGroupPersons) {
        this.liftGroupPersons = liftGroupPersons;
    }

    public List<CarVo> getCars() {
        return cars;
    }

    public void setCars(List<CarVo> cars) {
        this.cars = cars;
    }

    public List<PersonAccessGroup> getPersonAccessGroups() {
        return personAccessGroups;
    }

    public void setPersonAccessGroups(List<PersonAccessGroup> personAccessGroups) {
        this.personAccessGroups = personAccessGroups;
    }

    public List<FaceEigen> getFaceEigens() {
        return faceEigens;
    }

    public void setFaceEigens(List<FaceEigen> faceEigens) {
        this.faceEigens = faceEigens;
    }

    public List<PassageRuleInfo> getPassageRuleInfos() {
        return passageRuleInfos;
    }

    public void setPassageRuleInfos(List<PassageRuleInfo> passageRuleInfos) {
        this.passageRuleInfos = passageRuleInfos;
    }

    public boolean getFacePictureChanged() {
        return facePictureChanged;
    }

    public void setFacePictureChanged(boolean facePictureChanged) {
        this.facePictureChanged = facePictureChanged;
    }

    public Integer getFaceIssueResult() {
        return faceIssueResult;
    }

    public void setFaceIssueResult(Integer faceIssueResult) {
        this.faceIssueResult = faceIssueResult;
    }

    /** the person's (first) name: the name the person is kept under */
    public String getFirstName() {
        // An alias for personName, so setFirstName and setPersonName write the same field.
        return getPersonName();
    }

    public void setFirstName(String firstName) {
        setPersonName(firstName);
    }

    /** the person as the person cache keeps it */
    public PersonInfo prdPersonInfo() {
        // Builds a new PersonInfo from the scalar fields only; the lists, such as cards, rights
        // and credentials, are not carried into it.
        PersonInfo personInfo = new PersonInfo();
        personInfo.setPersonId(getPersonId());
        personInfo.setFirstName(getPersonName());
        personInfo.setOrgCode(getOrgCode());
        personInfo.setAccessType(getAccessType());
        personInfo.setSipId(getSipId());
        personInfo.setHouseholder(getHouseholder());
        // what the face part reads of the shared cache: the picture and the face library
        personInfo.setPersonPic(getPersonPic());
        // Without a loaded face membership, the cache entry has no face comparison group id.
        if (personFaceComparison != null) {
            personInfo.setFaceComparisonGroupId(personFaceComparison.getFaceComparisonGroupId());
        }
        return personInfo;
    }

    /** how many cards the person has (obms_person.card_num) */
    private Integer cardNum;

    public Integer getCardNum() {
        return cardNum;
    }

    /**
     * Nothing here derives this from the cards list; PersonDao.updateCardNumById writes the column
     * in batches.
     */
    public void setCardNum(Integer cardNum) {
        this.cardNum = cardNum;
    }
}
