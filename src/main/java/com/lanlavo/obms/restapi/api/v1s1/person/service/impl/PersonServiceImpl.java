/*
 * Persists, deletes, validates, reassembles and caches persons with their cards, fingerprints,
 * face pictures, face eigen data, door and lift rights, lift groups and passage-rule relations.
 * Single-purpose writes run in their own REQUIRES_NEW transaction and report success as a boolean
 * instead of throwing. Moving persons between organizations and assigning cards run under
 * @Transactional, then refresh caches, create authority and passage tasks and send change
 * notifications. Reads load base persons and attach related data from maps keyed by person id,
 * with dataType choosing which maps are built. CacheManager caches are shared, holding person info
 * by id, card number to person id, sipId to person id, open-door passwords and passage rule info.
 */
package com.lanlavo.obms.restapi.api.v1s1.person.service.impl;

import com.lanlavo.base.dao.MyBatisDao;
import com.lanlavo.base.page.Page;
import com.lanlavo.base.page.PageRequest;
import com.lanlavo.base.service.impl.BaseServiceImpl;
import com.lanlavo.common.aop.annotation.AccessSubModule;
import com.lanlavo.common.aop.annotation.LogModule;
import com.lanlavo.common.aop.type.AccessCtrlModuleType;
import com.lanlavo.common.aop.type.ModuleType;
import com.lanlavo.common.cache.Cache;
import com.lanlavo.common.cache.CacheManager;
import com.lanlavo.common.constants.CacheName;
import com.lanlavo.common.constants.Constants;
import com.lanlavo.common.constants.FileFormateEnum;
import com.lanlavo.common.constants.ResourceTypeEnum;
import com.lanlavo.common.enums.PersonOperateSourceEnum;
import com.lanlavo.common.util.Base64ImageUtil;
import com.lanlavo.common.util.CollectionFilterAndSortUtils;
import com.lanlavo.common.util.DeviceUtil;
import com.lanlavo.common.util.EncryptionUtils;
import com.lanlavo.common.util.GlobalParamUtil;
import com.lanlavo.common.util.ResponseUtil;
import com.lanlavo.commons.api.common.ResponseInfo;
import com.lanlavo.commons.bean.PersonInfo;
import com.lanlavo.commons.constants.ReturnCode;
import com.lanlavo.commons.enums.FaceNotifyEnum;
import com.lanlavo.commons.enums.ProductTypeEnum;
import com.lanlavo.commons.enums.TrueFalse;
import com.lanlavo.commons.exception.BusinessException;
import com.lanlavo.commons.util.ChannelIdUtils;
import com.lanlavo.commons.util.DateUtil;
import com.lanlavo.commons.util.EnhancedStringUtils;
import com.lanlavo.commons.util.FileUtil;
import com.lanlavo.commons.util.ListUtils;
import com.lanlavo.commons.util.NumberUtils;
import com.lanlavo.commons.util.StringUtil;
import com.lanlavo.obms.accesscontrol.constants.PersonDoorRightType;
import com.lanlavo.obms.accesscontrol.dao.FirstCardDao;
import com.lanlavo.obms.accesscontrol.domain.ExtractPerson;
import com.lanlavo.obms.accesscontrol.domain.FirstCard;
import com.lanlavo.obms.accesscontrol.service.AntiPassBackService;
import com.lanlavo.obms.accesscontrol.service.FirstCardService;
import com.lanlavo.obms.car.dao.CarDao;
import com.lanlavo.obms.car.domain.Car;
import com.lanlavo.obms.car.domain.ExportVehicleListRecord;
import com.lanlavo.obms.config.domain.Timezone;
import com.lanlavo.obms.message.constants.ObmsMessageTypeEnum;
import com.lanlavo.obms.message.eventnotify.handler.accesscontrol.FirstCardEventNotify;
import com.lanlavo.obms.message.eventnotify.handler.acs.liftGroup.LiftGroupEventNotify;
import com.lanlavo.obms.message.eventnotify.handler.person.PersonEventNotify;
import com.lanlavo.obms.passagerule.domain.PassageRuleInfo;
import com.lanlavo.obms.passagerule.domain.PassageRuleResourceInfo;
import com.lanlavo.obms.passagerule.domain.PersonPassageRuleRelation;
import com.lanlavo.obms.passagerule.handler.PassageTaskBuilder;
import com.lanlavo.obms.passagerule.mapper.PassageRuleMapper;
import com.lanlavo.obms.passagerule.service.PassageRuleService;
import com.lanlavo.obms.passagerule.vo.PassageRuleGetPageVo;
import com.lanlavo.obms.passagerule.xo.ResourceBindingRuleXo;
import com.lanlavo.obms.person.dao.PersonGroupDao;
import com.lanlavo.obms.person.domain.PersonDoorRight;
import com.lanlavo.obms.person.service.PersonDoorRightService;
import com.lanlavo.obms.restapi.api.v1s1.acs.accessgroup.dao.PersonAccessGroupDao;
import com.lanlavo.obms.restapi.api.v1s1.acs.accessgroup.domain.PersonAccessGroup;
import com.lanlavo.obms.restapi.api.v1s1.acs.extract.vo.ExtractPersonExportFailVO;
import com.lanlavo.obms.restapi.api.v1s1.acs.liftcontroller.bo.LiftGroupBo;
import com.lanlavo.obms.restapi.api.v1s1.acs.liftcontroller.dao.LiftGroupChannelDao;
import com.lanlavo.obms.restapi.api.v1s1.acs.liftcontroller.dao.LiftGroupPersonDao;
import com.lanlavo.obms.restapi.api.v1s1.acs.liftcontroller.domain.LiftGroupChannel;
import com.lanlavo.obms.restapi.api.v1s1.acs.liftcontroller.domain.LiftGroupPerson;
import com.lanlavo.obms.restapi.api.v1s1.acs.liftcontroller.service.LiftGroupService;
import com.lanlavo.obms.restapi.api.v1s1.acs.personmanage.dao.PersonManageDao;
import com.lanlavo.obms.restapi.api.v1s1.authority.constant.AuthorityOperateType;
import com.lanlavo.obms.restapi.api.v1s1.authority.constant.AuthorityTaskSource;
import com.lanlavo.obms.restapi.api.v1s1.authority.handler.AuthorityTaskBuilder;
import com.lanlavo.obms.restapi.api.v1s1.authority.handler.FaceEigenFetchHandler;
import com.lanlavo.obms.restapi.api.v1s1.person.bo.AvailablePersonBo;
import com.lanlavo.obms.restapi.api.v1s1.person.bo.PersonCardBo;
import com.lanlavo.obms.restapi.api.v1s1.person.bo.PersonChangeBo;
import com.lanlavo.obms.restapi.api.v1s1.person.bo.RolePersonListBo;
import com.lanlavo.obms.restapi.api.v1s1.person.bo.UnlockingPasswordBo;
import com.lanlavo.obms.restapi.api.v1s1.person.client.BrmsClient;
import com.lanlavo.obms.restapi.api.v1s1.person.dao.CardDao;
import com.lanlavo.obms.restapi.api.v1s1.person.dao.FaceEigenDao;
import com.lanlavo.obms.restapi.api.v1s1.person.dao.FacePictureDao;
import com.lanlavo.obms.restapi.api.v1s1.person.dao.FingerprintDao;
import com.lanlavo.obms.restapi.api.v1s1.person.dao.PersonDao;
import com.lanlavo.obms.restapi.api.v1s1.person.domain.Card;
import com.lanlavo.obms.restapi.api.v1s1.person.domain.FaceEigen;
import com.lanlavo.obms.restapi.api.v1s1.person.domain.FacePicture;
import com.lanlavo.obms.restapi.api.v1s1.person.domain.Fingerprint;
import com.lanlavo.obms.restapi.api.v1s1.person.domain.Person;
import com.lanlavo.obms.restapi.api.v1s1.person.domain.PersonBean;
import com.lanlavo.obms.restapi.api.v1s1.person.domain.PersonFaceComparison;
import com.lanlavo.obms.restapi.api.v1s1.person.service.CardService;
import com.lanlavo.obms.restapi.api.v1s1.person.service.PersonService;
import com.lanlavo.obms.restapi.api.v1s1.person.vo.CarVo;
import com.lanlavo.obms.restapi.api.v1s1.person.vo.ExtractPersonExportVo;
import com.lanlavo.obms.restapi.api.v1s1.person.vo.PersonOrgRelationVo;
import com.lanlavo.obms.restapi.api.v1s1.person.vo.RepeatOrExistCardsCarsVo;
import com.lanlavo.obms.task.ImportPersonsTask;
import com.google.gson.Gson;
import com.sun.jna.Platform;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.stereotype.Service;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.support.DefaultTransactionDefinition;

/**
 * 人员基本信息服务实现类
 */
@Service
@LogModule(module = ModuleType.PERSON, domainClass = Person.class)
@AccessSubModule(acmodule = AccessCtrlModuleType.PERSON_PERSON)
public class PersonServiceImpl extends BaseServiceImpl<Person> implements PersonService {

    @Resource
    private PersonDao personDao;

    @Resource
    private CardService cardService;

    @Resource
    private CardDao cardDao;

    @Resource
    private FingerprintDao fingerprintDao;

    @Resource
    private FacePictureDao facePictureDao;

    @Resource
    private FaceEigenDao faceEigenDao;

    @Resource
    private PersonAccessGroupDao personAccessGroupDao;

    /**
     * Used only for programmatic transactions in the WithCommit methods. Each of them opens its
     * own REQUIRES_NEW transaction, so its commit does not depend on any transaction the caller
     * already holds.
     */
    @Autowired
    private DataSourceTransactionManager transactionManager;

    @Resource
    private CarDao carDao;

    @Resource
    private PersonGroupDao personGroupDao;

    @Resource
    private FirstCardDao firstCardDao;

    @Resource
    private AntiPassBackService antiPassBackService;

    @Resource
    private AuthorityTaskBuilder authorityTaskBuilder;

    @Resource
    private PersonDoorRightService personDoorRightService;

    /**
     * Source of the capacity limits checked during validation: available person count,
     * per-repository and total face counts, the car maximum, and the door and lift passage-rule
     * person maximums.
     */
    @Resource
    private BrmsClient brmsClient;

    @Resource
    private PersonEventNotify personEventNotify;

    /**
     * Used around an organization move for role-person lookups and merging, and after card and
     * organization changes for refreshing the alarm local cache of the changed persons.
     */
    @Resource
    private PersonBizServiceImpl personBizServiceImpl;

    @Resource
    private FirstCardService firstCardService;

    @Resource
    private FirstCardEventNotify firstCardEventNotify;

    @Resource
    private LiftGroupChannelDao liftGroupChannelDao;

    @Resource
    private LiftGroupPersonDao liftGroupPersonDao;

    @Resource
    private LiftGroupService liftGroupService;

    @Resource
    private LiftGroupEventNotify liftGroupEventNotify;

    @Resource
    private PassageRuleMapper passageRuleMapper;

    @Resource
    private PersonManageDao personManageDao;

    @Resource
    private PassageRuleService passageRuleService;

    @Resource
    private PassageTaskBuilder passageTaskBuilder;

    @Resource
    private FaceEigenFetchHandler faceEigenFetchHandler;

    /**
     * Basic person info keyed by person id, obtained once when the bean is built.
     * getPerByIdWitchCache and getPersonPassageRuleRelationMap read it. updatePersonCache,
     * updateCache and updatePersonInfosCache write to the same cache by looking it up again
     * through the same cache name.
     */
    Cache personInfoCache = CacheManager.getInstance().getCache(CacheName.PERSON_ID_BASIC_INFO_CACHE);

    /**
     * Hands the person DAO to BaseServiceImpl so the inherited generic CRUD methods work on
     * Person. The raw cast relies on personDao implementing MyBatisDao with Person and Long.
     */
    public MyBatisDao<Person, Long> getMyBatisDao() {
        return (MyBatisDao) personDao;
    }

    /**
     * 保存人员（事务提交）
     *
     * @param person
     * @param sourceEnum 操作源
     * @return
     */
    @Override
    public boolean savePersonWithCommit(Person person, PersonOperateSourceEnum sourceEnum) {
        // The status stays null until getTransaction succeeds. The catch block uses that to tell a
        // failure before the transaction opened from a failure inside it.
        TransactionStatus ts = null;
        try {
            // PROPAGATION_REQUIRES_NEW suspends any transaction the caller holds, so this write
            // commits or rolls back on its own even if the caller later rolls back.
            TransactionDefinition td = new DefaultTransactionDefinition(TransactionDefinition.PROPAGATION_REQUIRES_NEW);
            ts = transactionManager.getTransaction(td);
            // The source picks the write. A null source means a new person and inserts.
            // FACE_COMPARISON uses the face-specific update. Every other source does a full update
            // of the row.
            if (sourceEnum != null) {
                if (sourceEnum.equals(PersonOperateSourceEnum.FACE_COMPARISON)) {
                    personDao.updateFromFace(person);
                } else {
                    personDao.update(person);
                }
            } else {
                personDao.insert(person);
            }
            transactionManager.commit(ts);
            return true;
        } catch (Exception e) {
            logger.error(e);
            // Rollback is attempted only on a transaction that opened and has not completed, for
            // example when the DAO call threw before commit. A rollback failure is only logged,
            // and the method still returns false rather than rethrowing.
            if (null != ts && !ts.isCompleted()) {
                try {
                    transactionManager.rollback(ts);
                } catch (Exception e2) {
                    logger.error(e2);
                }
            }
            return false;
        }
    }

    /**
     * 批量保存人员（事务提交）
     *
     * @param personList
     * @return
     */
    @Override
    public boolean batchSavePersonWithCommit(List<Person> personList, PersonOperateSourceEnum sourceEnum) {
        // Same commit-or-rollback pattern as savePersonWithCommit, but sourceEnum is ignored and
        // every person is inserted in one batch. A failure on any row rolls back the whole batch
        // and returns false, so no person of the list is kept.
        TransactionStatus ts = null;
        try {
            TransactionDefinition td = new DefaultTransactionDefinition(TransactionDefinition.PROPAGATION_REQUIRES_NEW);
            ts = transactionManager.getTransaction(td);

            personDao.batchInsertAll(personList);

            transactionManager.commit(ts);
            return true;
        } catch (Exception e) {
            logger.error(e);
            if (null != ts && !ts.isCompleted()) {
                try {
                    transactionManager.rollback(ts);
                } catch (Exception e2) {
                    logger.error(e2);
                }
            }
            return false;
        }
    }

    /**
     * 保存人员的其它信息，比如凭证、门权限、通行规则等
     */
    @Override
    public void savePersonOtherInfo(Person person, PersonOperateSourceEnum sourceEnum) {
        // Face-comparison saves skip cards, fingerprints, door rights and passage rules and only
        // touch face data below. Every other source, including null, inserts whichever of those
        // lists the person carries, and a null or empty list is skipped.
        if (!PersonOperateSourceEnum.FACE_COMPARISON.equals(sourceEnum)) {
            List<Card> cards = person.getCards();
            if (CollectionUtils.isNotEmpty(cards)) {
                cardService.batchInsert(cards);
            }

            List<Fingerprint> fingerprints = person.getFingerprints();
            if (CollectionUtils.isNotEmpty(fingerprints)) {
                fingerprintDao.batchInsert(fingerprints);
            }

            List<PersonDoorRight> personDoorRights = person.getPersonDoorRights();
            if (CollectionUtils.isNotEmpty(personDoorRights)) {
                personDoorRightService.batchInsert(personDoorRights);

            }
            List<PersonPassageRuleRelation> resourceInfos = person.getPersonPassageRuleRelations();
            if (CollectionUtils.isNotEmpty(resourceInfos)) {
                // Only relations the person holds directly, whose inherited value equals the FALSE
                // string code, are stored as person resources under type code "4". Relations
                // inherited from the organization are left out, so they are not written as if the
                // person held them directly.
                List<PassageRuleResourceInfo> passageRuleResourceInfos = resourceInfos.stream()
                        .filter(e -> e.getInherited().equals(TrueFalse.FALSE.getStrCode()))
                        .map(res -> new PassageRuleResourceInfo(res.getRuleId(), "4", res.getPersonId(), res.getPersonName()))
                        .collect(Collectors.toList());
                if (CollectionUtils.isNotEmpty(passageRuleResourceInfos)) {
                    passageRuleMapper.batchSavePassageResourceInfo(passageRuleResourceInfos);
                }
            }

        }
        // Face pictures are handled for every source. When pictures exist they are inserted, and
        // the stored eigen data is replaced only if the person flags its picture as changed. When
        // the person has no pictures, any eigen rows still stored for the person are deleted.
        List<FacePicture> facePictures = person.getFacePictures();
        if (CollectionUtils.isNotEmpty(facePictures)) {
            facePictureDao.batchInsert(facePictures);
            if (person.getFacePictureChanged()) {
                // Deleting before fetching leaves one eigen set per person. The fetch works from
                // the pictures just inserted, with null as its second argument.
                faceEigenDao.deleteByPersonIds(Arrays.asList(person.getPersonId()));
                faceEigenFetchHandler.fetchAndSaveFaceEigen(facePictures, null);
            }

        } else {
            faceEigenDao.deleteByPersonIds(Arrays.asList(person.getPersonId()));
        }
    }

    /**
     * Turns the person's lift-group memberships into door-right rows, one per lift channel. Each
     * row carries the union of floors from every group covering that channel, sorted numerically
     * and joined by commas, and the result replaces the person's door-right list entirely. With no
     * lift groups it returns at once and leaves the existing door rights untouched.
     */
    public void dealLiftGroupRight(Person person) {
        List<LiftGroupPerson> liftGroupPersons = person.getLiftGroupPersons();
        if (CollectionUtils.isEmpty(liftGroupPersons)) {
            return;
        }
        // Channel key to floor set. The set removes floors repeated across groups, so two groups
        // granting floor 3 on the same channel produce floor 3 once.
        HashMap<String, HashSet<String>> hm = new HashMap<>(150);
        // 电梯组,最细到楼层
        liftGroupPersons.forEach(liftGroupPerson -> {
            List<LiftGroupChannel> liftGroupChannels = liftGroupChannelDao.getListByLiftGroupId(liftGroupPerson.getLiftGroupId());
            if (!CollectionUtils.isEmpty(liftGroupChannels)) {
                liftGroupChannels.forEach(liftGroupChannel -> {
                    // The key joins the device code, a fixed middle segment and the channel
                    // sequence. The same string later becomes the node code of the door right, so
                    // every group sharing a channel merges into one row.
                    String channel1 = liftGroupChannel.getDeviceCode() + "$50$0$" + liftGroupChannel.getChannelSeq();
                    String floor = liftGroupChannel.getFloors();
                    // Empty fields and single-space fields of the comma list are dropped. For
                    // example "3,,5, " splits into "3", "", "5" and " ", and keeps 3 and 5.
                    String[] floors1 = floor.split(",");
                    List<String> floorList = new ArrayList<>();
                    for (int i1 = 0; i1 < floors1.length; i1++) {
                        if (!"".equals(floors1[i1]) && !" ".equals(floors1[i1])) {
                            floorList.add(floors1[i1]);
                        }
                    }
                    if (hm.containsKey(channel1)) {
                        hm.get(channel1).addAll(floorList);
                    } else {
                        hm.put(channel1, new HashSet<>(floorList));
                    }
                });
            }
        });

        List<PersonDoorRight> list = new ArrayList<>(hm.keySet().size());
        for (Iterator<String> iterator = hm.keySet().iterator(); iterator.hasNext(); ) {
            String channel = iterator.next();

            String[] floorsArray = new String[hm.get(channel).size()];
            hm.get(channel).toArray(floorsArray);
            // 对楼层数组进行排序
            int[] intFloors = new int[floorsArray.length];
            for (int i = 0; i < floorsArray.length; i++) {
                // Parsing to int makes the order numeric. Floors "10", "2" and "9" become "2,9,10"
                // rather than the string order "10,2,9". A floor that is not a plain integer
                // raises NumberFormatException and stops the whole method.
                intFloors[i] = Integer.parseInt(floorsArray[i]);
            }
            Arrays.sort(intFloors);

            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < intFloors.length; i++) {
                sb.append(intFloors[i]).append(',');
            }
            // Drops the trailing comma. The guard covers a channel whose floor set ended up empty,
            // which yields an empty floors string instead of an index error.
            if (sb.length() != 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            String floors = sb.toString();
            PersonDoorRight personDoorRight = new PersonDoorRight();
            personDoorRight.setFloors(floors);
            personDoorRight.setPersonId(person.getPersonId());
            personDoorRight.setNodeCode(channel);
            personDoorRight.setNodeType(PersonDoorRightType.LiftChannelId.getType());
            personDoorRight.setUpdateTime(new Date());
            list.add(personDoorRight);
        }
        person.setPersonDoorRights(list);
    }

    @Override
    public void batchSavePersonOtherInfo(List<Person> personList) {
        // Collects each person's related lists into one list per type and inserts each non-empty
        // list in a single batch after the loop. Passage rules take two paths: relations the
        // persons carry directly are stored as person resources, and each person's in-memory list
        // is then rebuilt as the organization's inherited rules followed by its own, so callers
        // reading the persons afterwards see both.
        List<Card> cardList = new ArrayList<Card>();
        List<Fingerprint> fingerprintList = new ArrayList<Fingerprint>();
        List<FacePicture> facePictureList = new ArrayList<FacePicture>();
        List<PersonAccessGroup> personAccessGroups = new ArrayList<>();
        List<PersonDoorRight> doorRightList = new ArrayList<>();
        List<LiftGroupPerson> liftGroupPersonList = new ArrayList<>();
        List<PersonPassageRuleRelation> personPassageRuleRelations = new ArrayList<>();

        for (Person person : personList) {
            // A null list contributes nothing. Optional replaces a separate null check for each of
            // the seven types.
            cardList.addAll(Optional.ofNullable(person.getCards()).orElse(new ArrayList<>()));
            fingerprintList.addAll(Optional.ofNullable(person.getFingerprints()).orElse(new ArrayList<>()));
            facePictureList.addAll(Optional.ofNullable(person.getFacePictures()).orElse(new ArrayList<>()));
            personAccessGroups.addAll(Optional.ofNullable(person.getPersonAccessGroups()).orElse(new ArrayList<>()));
            doorRightList.addAll(Optional.ofNullable(person.getPersonDoorRights()).orElse(new ArrayList<>()));
            liftGroupPersonList.addAll(Optional.ofNullable(person.getLiftGroupPersons()).orElse(new ArrayList<>()));
            //获取该人所属组织持有的所有有效的规则
            List<PassageRuleResourceInfo> ruleInfos = passageRuleService.getRuleInfoWithResourceCodes("3", Collections.singletonList(person.getOrgCode()));
            List<PersonPassageRuleRelation> allPassageRuleRelation = new ArrayList<>();
            List<String> orgRuleIds = new ArrayList<>();
            if (!CollectionUtils.isEmpty(ruleInfos)) {
                for (PassageRuleResourceInfo resourceInfo : ruleInfos) {
                    orgRuleIds.add(resourceInfo.getRuleId());
                    PersonPassageRuleRelation relation = new PersonPassageRuleRelation(person.getPersonId(), person.getFirstName(), resourceInfo.getRuleId());
                    relation.setInherited(TrueFalse.TRUE.getStrCode());
                    allPassageRuleRelation.add(relation);
                }
            }
            // The directly held relations are captured for storage before the person's list is
            // replaced. Inherited relations built above are therefore never written as person
            // resources by this method.
            personPassageRuleRelations.addAll(Optional.ofNullable(person.getPersonPassageRuleRelations()).orElse(new ArrayList<>()));
            allPassageRuleRelation.addAll(Optional.ofNullable(person.getPersonPassageRuleRelations()).orElse(new ArrayList<>()));
            // The new list puts inherited relations first and direct ones after. This method does
            // not write the replaced list to the database; it only changes the Person objects
            // passed in.
            person.setPersonPassageRuleRelations(allPassageRuleRelation);
        }
        if (cardList.size() != 0) {
            cardService.batchInsert(cardList);
        }

        if (fingerprintList.size() != 0) {
            fingerprintDao.batchInsert(fingerprintList);
        }

        if (facePictureList.size() != 0) {
            facePictureDao.batchInsert(facePictureList);
        }

        if (personAccessGroups.size() != 0) {
            personAccessGroupDao.batchInsert(personAccessGroups);
        }

        if (liftGroupPersonList.size() != 0) {
            liftGroupPersonDao.batchInsert(liftGroupPersonList);
        }

        if (doorRightList.size() != 0) {
            personDoorRightService.batchInsert(doorRightList);
        }

        if (personPassageRuleRelations.size() != 0) {
            // Unlike savePersonOtherInfo, no filter on inherited is applied here. Every relation
            // collected from the input persons is stored under type code "4".
            List<PassageRuleResourceInfo> passageRuleResourceInfos = personPassageRuleRelations.stream()
                    .map(res -> new PassageRuleResourceInfo(res.getRuleId(), "4", res.getPersonId(), res.getPersonName()))
                    .collect(Collectors.toList());
            if (CollectionUtils.isNotEmpty(passageRuleResourceInfos)) {
                passageRuleMapper.batchSavePassageResourceInfo(passageRuleResourceInfos);
            }
        }
    }

    /**
     * 删除人员列表的其它信息，比如凭证，权限组等
     *
     * @param personIdList
     */
    @Override
    public void deletePersonOtherInfo(List<String> personIdList, PersonOperateSourceEnum operateSourceEnum) {
        // Face pictures, eigen data and cards are removed for every source. Visitor-manager
        // deletes add only door rights. All other sources also clear anti-passback entries,
        // first-card memberships, person groups, fingerprints, door rights, person passage
        // resources and person management rows.
        facePictureDao.deleteByPersonIds(personIdList);
        faceEigenDao.deleteByPersonIds(personIdList);
        cardDao.deleteByPersonIds(personIdList);
        if (!PersonOperateSourceEnum.VISITOR_MANAGER.equals(operateSourceEnum)) {
            antiPassBackService.batchDeleteByPersonIds(personIdList);
            //删除首卡开门人员后，通知首卡变更以同步到设备
            List<Long> firstCardIds = firstCardService.selectFirstCardByPersonIds(personIdList);
            firstCardDao.batchDeleteFirstCardPersonsByPersonIds(personIdList);
            if (CollectionUtils.isNotEmpty(firstCardIds)) {
                List<FirstCard> firstCards = firstCardService.findByIds(firstCardIds);
                for (FirstCard firstCard : firstCards) {
                    firstCardEventNotify.notifyModify(firstCard);
                }
            }
            personGroupDao.deleteByPersonIds(personIdList);
            fingerprintDao.deleteByPersonIds(personIdList);
            personDoorRightService.batchDeleteByPersonIds(personIdList);
            passageRuleMapper.batchDeletePassageResourceInfoWithResourceCodes(personIdList, "4");
            personManageDao.deletePersonManageByPersonIds(personIdList);
        } else {
            personDoorRightService.batchDeleteByPersonIds(personIdList);
        }

    }

    /**
     * 删除人员列表的其它信息(更新时用)，比如凭证，权限组等
     *
     * @param personIdList
     */
    @Override
    public void deletePersonOtherInfoForUpdate(List<String> personIdList, PersonOperateSourceEnum operateSourceEnum) {
        // Face pictures are always cleared. The switch decides which other tables are cleared for
        // the update: person-manager also clears cards, fingerprints, door rights and person
        // passage resources, visitor-manager clears cards and door rights, and any other source
        // clears nothing more. A null source throws NullPointerException at the switch.
        facePictureDao.deleteByPersonIds(personIdList);
        switch (operateSourceEnum) {
            case PERSON_MANAGER:
                cardDao.deleteByPersonIds(personIdList);
                fingerprintDao.deleteByPersonIds(personIdList);
                personDoorRightService.batchDeleteByPersonIds(personIdList);
                passageRuleMapper.batchDeletePassageResourceInfoWithResourceCodes(personIdList, "4");
                break;
            case VISITOR_MANAGER:
                cardDao.deleteByPersonIds(personIdList);
                personDoorRightService.batchDeleteByPersonIds(personIdList);
                break;
            default:
                break;
        }
    }

    /**
     * Reads basic person info from the shared cache only, with no database fallback, so a person
     * absent from the cache gives null. An empty id returns null without touching the cache.
     */
    public PersonInfo getPerByIdWitchCache(String personId) {
        if (StringUtil.isEmpty(personId)) {
            return null;
        }
        return (PersonInfo) personInfoCache.get(personId);
    }

    /**
     * Builds the page from two separate queries: rows from the paged person query and the total
     * from the face person count for the same filters. The long total is narrowed to int.
     */
    public Page<Person> getPicPage(PageRequest pageRequest) {
        List<Person> persons = personDao.getPersonsByPage(pageRequest);
        long total = personDao.getFacePersonCount(pageRequest.getFilters());
        Page<Person> page = new Page<Person>();
        page.setTotalCount((int) total);
        page.setResult(persons);
        return page;
    }

    public List<PersonOrgRelationVo> getPersonOrgRelation(String[] personOrgs) {
        return personDao.getPersonOrgRelation(personOrgs);
    }

    /**
     * 批量移动人员到其他组织
     *
     * @param personChangeBo orgCode personIds
     * @return 操作成功
     */
    @Transactional
    public boolean batchMoveToGroup(PersonChangeBo personChangeBo) {
        // Moves persons to a new organization in one transaction. Copies of the persons get their
        // old-organization passage rules swapped for the new organization's, and cached rule
        // person counts are adjusted. Passage and authority tasks compare old and new persons
        // before the database move. Only then is the organization changed, followed by cache
        // refresh and notifications.
        String newOrgCode = personChangeBo.getOrgCode();
        String[] personIdsArr = personChangeBo.getPersonIds();
        if (newOrgCode == null || personIdsArr == null || personIdsArr.length < 1) {
            return false;
        }
        // The current organization is taken from the first person only. The early return and the
        // old-organization rule lookup both use it, so the method treats every listed person as
        // belonging to that organization.
        List<String> orgCodes = personDao.getPersonsOrg(personIdsArr[0]);
        // Moving to the organization the first person already has is treated as a success with
        // nothing written.
        if (newOrgCode.equals(orgCodes.get(0))) {
            return true;
        }
        List<String> personIds = Arrays.stream(personIdsArr).collect(Collectors.toList());
        List<Person> oldPersons = findPersonByIds(personIds, 1);
        List<Person> newPersons = new ArrayList<>();
        List<PassageRuleResourceInfo> oldOrgResources = passageRuleService.getRuleInfoWithResourceCodes("3", orgCodes);
        List<PassageRuleResourceInfo> newOrgResources = passageRuleService.getRuleInfoWithResourceCodes("3", Collections.singletonList(newOrgCode));
        // An empty list lets the loops below iterate without further null checks.
        if (CollectionUtils.isEmpty(newOrgResources)) {
            newOrgResources = new ArrayList<>();
        }
        for (Person oldPerson : oldPersons) {
            //人员移动组织场景，去掉旧组织继承的规则，加上新组织的规则
            Gson gson = new Gson();
            // A Gson round trip yields a deep copy. Editing newPerson's relations therefore leaves
            // oldPerson intact for the old/new comparison done by the task builders.
            Person newPerson = gson.fromJson(gson.toJson(oldPerson), Person.class);
            List<PersonPassageRuleRelation> oldRelations = newPerson.getPersonPassageRuleRelations();
            List<PersonPassageRuleRelation> newRelations = new ArrayList<>();
            // A person with no relations at all simply receives one relation per new organization
            // rule.
            if (CollectionUtils.isEmpty(oldRelations)) {
                if (!CollectionUtils.isEmpty(newOrgResources)) {
                    newOrgResources.forEach(passageRuleResourceInfo -> {
                        PersonPassageRuleRelation relation = new PersonPassageRuleRelation();
                        relation.setPersonId(oldPerson.getPersonId());
                        relation.setRuleId(passageRuleResourceInfo.getRuleId());
                        newRelations.add(relation);
                    });
                }
                newPerson.setPersonPassageRuleRelations(newRelations);
            } else {
                Iterator<PersonPassageRuleRelation> iterator = oldRelations.iterator();
                List<String> oldOrgRuleIds = null;
                if (!CollectionUtils.isEmpty(oldOrgResources)) {
                    oldOrgRuleIds = oldOrgResources.stream()
                            .map(PassageRuleResourceInfo::getRuleId).collect(Collectors.toList());
                }
                while (iterator.hasNext()) {
                    PersonPassageRuleRelation relation = iterator.next();
                    // Removes relations whose rule is bound to the old organization and keeps
                    // rules the person holds directly. A rule bound to both organizations is
                    // removed here and added back from the new organization's list just below.
                    if (!CollectionUtils.isEmpty(oldOrgRuleIds) && oldOrgRuleIds.contains(relation.getRuleId())) {
                        iterator.remove();
                    }
                }
                if (!CollectionUtils.isEmpty(oldRelations)) {
                    newRelations.addAll(oldRelations);
                }
                newOrgResources.forEach(passageRuleResourceInfo -> {
                    PersonPassageRuleRelation relation = new PersonPassageRuleRelation();
                    relation.setPersonId(newPerson.getPersonId());
                    relation.setRuleId(passageRuleResourceInfo.getRuleId());
                    newRelations.add(relation);
                });
                newPerson.setPersonPassageRuleRelations(newRelations);
            }
            newPersons.add(newPerson);

            //更新缓存
            if (!oldPerson.getOrgCode().equals(newOrgCode)) {
                Cache ruleInfoCache = CacheManager.getInstance().getCache(CacheName.PASSAGE_RULE_INFO);
                ResourceBindingRuleXo xo = new ResourceBindingRuleXo("3", oldPerson.getOrgCode());
                List<PassageRuleGetPageVo> vo = passageRuleService.getResourceBindingRule(xo);
                if (!CollectionUtils.isEmpty(vo)) {
                    vo.forEach(passageRuleGetPageVo -> {
                        String ruleId = passageRuleGetPageVo.getId();
                        PassageRuleInfo ruleInfo = (PassageRuleInfo) ruleInfoCache.get(ruleId);
                        if (ruleInfo != null && ((ruleInfo.getPersonIds() != null && !ruleInfo.getPersonIds().contains(oldPerson.getPersonId()))
                                || (CollectionUtils.isEmpty(ruleInfo.getPersonIds())))) {
                            // The count never drops below zero. A cached count of 5 becomes 4,
                            // while a count of 0 stays 0.
                            if (ruleInfo.getPersonCount() >= 1) {
                                ruleInfo.setPersonCount(ruleInfo.getPersonCount() - 1);
                            } else {
                                ruleInfo.setPersonCount(0);
                            }
                            ruleInfoCache.put(ruleId, ruleInfo);
                        }
                    });
                }

                ResourceBindingRuleXo newXo = new ResourceBindingRuleXo("3", newOrgCode);
                List<PassageRuleGetPageVo> newVo = passageRuleService.getResourceBindingRule(newXo);
                if (!CollectionUtils.isEmpty(newVo)) {
                    newVo.forEach(passageRuleGetPageVo -> {
                        String ruleId = passageRuleGetPageVo.getId();
                        PassageRuleInfo info = (PassageRuleInfo) ruleInfoCache.get(ruleId);
                        if (info != null && ((info.getPersonIds() != null && !info.getPersonIds().contains(oldPerson.getPersonId()))
                                || (CollectionUtils.isEmpty(info.getPersonIds())))) {
                            // Mirrors the decrement: a count of 0 or more goes up by one, and a
                            // negative count is reset to 0.
                            if (info.getPersonCount() >= 0) {
                                info.setPersonCount(info.getPersonCount() + 1);
                            } else {
                                info.setPersonCount(0);
                            }
                            ruleInfoCache.put(ruleId, info);
                        }
                    });
                }

            }
        }
        if (!CollectionUtils.isEmpty(oldPersons)) {
            logger.info("batch move person from "+orgCodes.get(0).toString() + " to " + newOrgCode + ", create authority task,personIds=" + personIds.toString());
            // The passage task id is passed on to the authority task, tying the two tasks created
            // for this move together.
            String taskId = passageTaskBuilder.createPassageTaskForUpdatePerson(newPersons, oldPersons, null, null, null);
            authorityTaskBuilder.createUpdatePersonTaskForPassageRule(newPersons, oldPersons, null, AuthorityOperateType.UPDATE,
                    AuthorityTaskSource.PERSON_INFO_UNCHANGE_INCREMENT_ISSUE, taskId, String.valueOf(1), null);
        }

        // Role-person lists are captured before and after the database move. The merged difference
        // is what the notifications below send.
        List<RolePersonListBo> listBosBefore = personBizServiceImpl.getRolePersonListByPersonIds(Arrays.asList(personIdsArr), ResourceTypeEnum.PERSON_ORGANIZATION.getTypeId(), null);

        // Only a positive update count triggers cache refresh, role-person notifications and alarm
        // cache processing. With zero rows changed the method returns false.
        int i = personDao.batchMoveToGroup(personChangeBo);
        boolean b = i > 0;
        if (b) {
            updatePersonCache(Arrays.asList(personChangeBo.getPersonIds()));
            List<RolePersonListBo> listBosAfter = personBizServiceImpl.getRolePersonListByPersonIds(Arrays.asList(personIdsArr), ResourceTypeEnum.PERSON_ORGANIZATION.getTypeId(), null);
            List<RolePersonListBo> listBos = personBizServiceImpl.mergeRolePersonList(listBosBefore, listBosAfter, null);
            personEventNotify.notifyRolePersonChange(listBos, ObmsMessageTypeEnum.CLIENT_UPDATE_PERSONS);
            personEventNotify.notifyRolePersonChange(listBos, personChangeBo.getOrgCode(), ObmsMessageTypeEnum.BATCH_UPDATE_PERSON_GROUP);
            personBizServiceImpl.processAlarmLocalCache(Arrays.asList(personChangeBo.getPersonIds()));
        }
        return b;
    }


    /**
     * 批量新增多张人员卡凭证
     *
     * @param personCardBo
     * @return 操作成功
     */
    @Transactional
    public ResponseInfo batchAddCard(PersonCardBo personCardBo) {
        // Assigns at most one card per entry and replaces all existing cards of each affected
        // person. An entry with an empty card number clears that person's cards. Numbers repeated
        // within the request or already stored are rejected and reported in repeatCardNos. When
        // every number is rejected and nothing is to be cleared, the repeat error returns before
        // anything is written.
        List<PersonCardBo.PersonCard> personCardList = personCardBo.getPersonCardList();
        // Entries split into assignments, with a non-empty number, and clearances, with an empty
        // string.
        List<PersonCardBo.PersonCard> addPersonCardList = personCardList.stream().filter(e -> !e.getCardNo().equals("")).collect(Collectors.toList());
        List<PersonCardBo.PersonCard> emptyPersonCardList = personCardList.stream().filter(e -> e.getCardNo().equals("")).collect(Collectors.toList());

        //查询是否存在重复的cardNo
        List<String> cardNoList = addPersonCardList.stream().map(PersonCardBo.PersonCard::getCardNo).collect(Collectors.toList());
        List<String> duplicateCardNoList = new ArrayList<>(cardNoList.size());
        // Counts each number within the request, and a count above 1 marks it duplicate. For
        // numbers A, A and B, both A entries are marked, so A appears in the duplicate list twice.
        Map<String, Long> cardNoCountMap = cardNoList.stream().collect(
                Collectors.groupingBy(String::toString, Collectors.counting()));

        List<Card> existCard = null;
        if (cardNoList.size() != 0) {
            existCard = cardDao.findByCardNos(cardNoList);
        }
        Set<String> existCardNo = null;
        if (existCard != null && existCard.size() != 0) {
            existCardNo = existCard.stream().map(Card::getCardNo).collect(Collectors.toSet());
        }
        for (String cardNo : cardNoList) {
            if (cardNoCountMap.get(cardNo) > 1 || (existCardNo != null && existCardNo.contains(cardNo))) {
                duplicateCardNoList.add(cardNo);
            }
        }
        //如果本次添加的卡号均已是存在的并且本次没有要清空的卡号
        if (duplicateCardNoList.size() == cardNoList.size() && emptyPersonCardList.size() == 0) {
            Map<String, Object> map = new HashMap<>();
            map.put("repeatCardNos", duplicateCardNoList);
            ResponseInfo responseInfo = ResponseUtil.buildError(ReturnCode.CARD_NUM_REPEAT, map, ReturnCode.CARD_NUM_REPEAT.getDesc());
            return responseInfo;
        }

        // 能走到这里，说明cardNoList不全部重复，那么需要在addPersonCardList中去掉重复卡号
        if (duplicateCardNoList.size() != 0) {
            addPersonCardList = addPersonCardList.stream().filter(
                    e -> !duplicateCardNoList.contains(e.getCardNo())
            ).collect(Collectors.toList());
        }

        // Validity times are updated and old and new snapshots taken for every entry's person,
        // including those whose number was rejected. Only the cards of rejected entries are left
        // unchanged.
        List<String> personIdList = personCardList.stream().map(PersonCardBo.PersonCard::getPersonId).collect(Collectors.toList());
        List<Person> oldPersonInfoList = findPersonByIds(personIdList, 1);
        List<String> addCardPersonIdList = addPersonCardList.stream().map(PersonCardBo.PersonCard::getPersonId).collect(Collectors.toList());
        List<String> removeCardPersonIdList = emptyPersonCardList.stream().map(PersonCardBo.PersonCard::getPersonId).collect(Collectors.toList());
        List<String> changedPersonIdList = new ArrayList<>();
        changedPersonIdList.addAll(addCardPersonIdList);
        changedPersonIdList.addAll(removeCardPersonIdList);
        // Old cards are read before the deletion so their numbers can be removed from the card
        // cache afterwards.
        List<Card> oldCard = cardDao.findByPersonIds(changedPersonIdList);
        // 先清空该用户之前全部开卡信息
        if (CollectionUtils.isNotEmpty(changedPersonIdList)) {
            cardDao.deleteByPersonIds(changedPersonIdList);
        }

        // 遍历所有需要修改的人员ID，开始逐一分配凭证
        List<Card> list = new ArrayList<>();
        for (PersonCardBo.PersonCard personCard : addPersonCardList) {
            String personId = personCard.getPersonId();
            String cardNo = personCard.getCardNo();
            Card card = new Card();
            card.setPersonId(personId);
            card.setCardNo(cardNo);
            // New cards are plain main cards: duress flag 0 and main flag 1.
            card.setDuressFlag(0);
            card.setMainFlag(1);
            list.add(card);
        }
        if (list.size() != 0) {
            cardDao.batchInsert(list);
        }

        personDao.updateExpireTimeById(personIdList, personCardBo.getStartTime(), personCardBo.getEndTime());
        if (addCardPersonIdList.size() != 0) {
            // The card count column is set to 1 for persons receiving a card and to 0 for persons
            // being cleared.
            personDao.updateCardNumById(addCardPersonIdList, 1);
        }
        if (removeCardPersonIdList.size() != 0) {
            personDao.updateCardNumById(removeCardPersonIdList, 0);
        }

        Cache cardCache = CacheManager.getInstance().getCache(CacheName.ACCESS_CARD_NUM_PERSONID);

        List<String> oldCardNo = oldCard.stream().map(Card::getCardNo).collect(Collectors.toList());
        if (oldCardNo.size() != 0) {
            cardCache.batchRemove(oldCardNo);
        }
        //添加新卡号
        Map<String, String> cardMap = list.stream().collect(Collectors.toMap(Card::getCardNo, Card::getPersonId));
        cardCache.batchPut(cardMap);

        //发送人员变更消息
        personEventNotify.notifyPersonChange(personIdList, ObmsMessageTypeEnum.CLIENT_UPDATE_PERSONS);
        // The new snapshot is read after all writes so the authority task builder can diff it
        // against the snapshot taken before.
        List<Person> newPersonInfoList = findPersonByIds(personIdList, 1);
        authorityTaskBuilder.createUpdatePersonTasks(newPersonInfoList, oldPersonInfoList, null, null);
        if (CollectionUtils.isNotEmpty(changedPersonIdList)) {
            // 若存在变化，或新增的，则处理告警缓存数据
            personBizServiceImpl.processAlarmLocalCache(changedPersonIdList);
        }
        // 如果有重复的，则返回出去
        ResponseInfo responseInfo;
        // A partial success still returns CARD_NUM_REPEAT with the rejected numbers, even though
        // the remaining cards were saved and committed with the transaction.
        if (duplicateCardNoList.size() != 0) {
            Map<String, Object> map = new HashMap<>();
            map.put("repeatCardNos", duplicateCardNoList);
            responseInfo = ResponseUtil.buildError(ReturnCode.CARD_NUM_REPEAT, map, ReturnCode.CARD_NUM_REPEAT.getDesc());
        } else {
            // 如果没有重复的，则返回成功
            responseInfo = ResponseUtil.buildError(ReturnCode.Success, ReturnCode.Success.getDesc());
        }
        return responseInfo;
    }

    @Override
    public List<String> getPersonIdsByOrgCodes(List<String> orgCodes) {
        return personDao.getPersonIdsByOrgCodes(orgCodes);
    }

    @Override
    public boolean batchDeleteWithCommit(List<String> personIdList) {
        // Deletes person rows only, in an independent transaction, and returns false after rolling
        // back on failure. Cards, pictures and other related tables are not touched here.
        TransactionStatus ts = null;
        try {
            TransactionDefinition td = new DefaultTransactionDefinition(TransactionDefinition.PROPAGATION_REQUIRES_NEW);
            ts = transactionManager.getTransaction(td);

            personDao.batchDeleteByPersonIdList(personIdList);

            transactionManager.commit(ts);
            return true;
        } catch (Exception e) {
            logger.error(e);
            if (ts != null && !ts.isCompleted()) {
                try {
                    transactionManager.rollback(ts);
                } catch (Exception e2) {
                    logger.error(e2);
                }
            }
            return false;
        }
    }

    /**
     * 校验人员关联的通行规则是否已存在，不存在则返回人员关联的通行规则错误码
     *
     * @param person
     * @return
     */
    public ReturnCode validPassageRule(Person person) {
        // Duplicate rule ids are removed before the lookup, so relations to rules r1, r1 and r2
        // pass only when both r1 and r2 exist. A null lookup result counts as no rule existing. No
        // relations at all is a pass.
        List<PersonPassageRuleRelation> personPassageRuleRelations = person.getPersonPassageRuleRelations();
        if (CollectionUtils.isEmpty(personPassageRuleRelations)) {
            return ReturnCode.Success;
        }
        List<String> ruleIds = personPassageRuleRelations.stream().map(PersonPassageRuleRelation::getRuleId).distinct().collect(Collectors.toList());
        List<String> existRuleIds = passageRuleService.getRulesExist(ruleIds);
        existRuleIds = Optional.ofNullable(existRuleIds).orElse(new ArrayList<>());
        if (existRuleIds.size() == ruleIds.size() && existRuleIds.containsAll(ruleIds)) {
            return ReturnCode.Success;
        } else {
            logger.error("part of rule not exist!");
            return ReturnCode.PART_OF_PASSAGE_RULE_NOT_EXIST;
        }

    }

    /**
     * 校验添加人员，并返回校验结果
     *
     * @param person
     * @return ReturnCode Success表示没有问题
     */
    @Override
    public ReturnCode validAddPerson(Person person, RepeatOrExistCardsCarsVo repeatOrExistCardsCarsVo) {
        // Checks run in a fixed order and the first failure wins: person capacity, passage rules,
        // empty plates, cards, plates, householder, face repository capacity, picture size. The
        // capacity check runs only when the incoming person already carries an id, and the product
        // type picks which max-number code comes back.
        if (StringUtils.isNotEmpty(person.getPersonId())) {
            // 检查是否超过人员最大数量
            AvailablePersonBo personAvailable = brmsClient.getPersonAvailableCount(1);
            if (!personAvailable.isResult()) {
                if (GlobalParamUtil.getProductType() == ProductTypeEnum.DSS_PRO) {
                    return ReturnCode.PERSON_MAX_NUM_PRO;
                } else if (GlobalParamUtil.getProductType() == ProductTypeEnum.DSS_EXPRESS) {
                    return ReturnCode.PERSON_MAX_NUM_EXPRESS;
                } else if (GlobalParamUtil.getProductType() == ProductTypeEnum.DSS_7016S2) {
                    return ReturnCode.PERSON_MAX_NUM_7016S2;
                } else {
                    return ReturnCode.PERSON_MAX_NUM_4004S2;
                }
            }
        }
        ReturnCode returnCode = validPassageRule(person);
        if (ReturnCode.Success != returnCode) {
            //如果人员关联的通行规则不存在，则返回
            return returnCode;
        }


        // 检查车牌和卡是否重复
        boolean isPlatNoEmpty = isPlateNoEmpty(person.getCars());
        if (isPlatNoEmpty) {
            return ReturnCode.CAR_PLATENO_EMPTY;
        }
        List<String> existCardList = new ArrayList<>();
        List<String> existPlateNoList = new ArrayList<>();
        returnCode = validCardNum(person.getCards(), null, existCardList);

        // validatePlateNo can throw BusinessException when the car total would exceed the limit,
        // so this method may end in an exception instead of a returned code.
        validatePlateNo(person.getCars(), existPlateNoList, person.getPersonId(), true);

        // A plate owned by someone else outranks a card problem in the returned code.
        if (!(returnCode == ReturnCode.Success)
                || CollectionUtils.isNotEmpty(existPlateNoList)
                ) {
            repeatOrExistCardsCarsVo = new RepeatOrExistCardsCarsVo(existPlateNoList, existCardList, null);
            if (CollectionUtils.isNotEmpty(existPlateNoList)) {
                return ReturnCode.ERROR_CAR_EXIST_REPEAT;
            }
            return returnCode;
        }
        // 检查户主是否存在
        String houseHolderPersonId = validAddHouseHolder(person.getSipId(), person.getHouseholder());
        // A non-empty id means the room given by sipId already has a householder while this person
        // also claims to be householder.
        if (StringUtils.isNotEmpty(houseHolderPersonId)) {
            return ReturnCode.PERSON_HOUSE_HOLDER_EXISTS;
        }
        // 检查单个人脸库的人脸数是否超限
        if (person.getPersonFaceComparison() != null && person.getPersonFaceComparison().getFaceComparisonGroupId() != null) {
            // Adds one for the person being created. With 499 faces in the group and a limit of
            // 500 it passes; with 500 it fails.
            if (personDao.getSingleFaceRepositoryPersonCount(person.getPersonFaceComparison().getFaceComparisonGroupId()) + 1
                    > brmsClient.getSingleFaceRepositoryPersonCount()) {
                if (GlobalParamUtil.getProductType() == ProductTypeEnum.DSS_PRO) {
                    return ReturnCode.SINGLE_FACE_REPOSITORY_PERSON_MAX_COUNT_PRO;
                } else if (GlobalParamUtil.getProductType() == ProductTypeEnum.DSS_EXPRESS) {
                    return ReturnCode.SINGLE_FACE_REPOSITORY_PERSON_MAX_COUNT_EXPRESS;
                } else if (GlobalParamUtil.getProductType() == ProductTypeEnum.DSS_7016S2) {
                    return ReturnCode.SINGLE_FACE_REPOSITORY_PERSON_MAX_COUNT_PRO;
                } else {
                    return ReturnCode.SINGLE_FACE_REPOSITORY_PERSON_MAX_COUNT_EXPRESS;
                }
            }
            // 检查所有人脸库中成功下发的人脸数
            if (Platform.isWindows() && personDao.getAllFaceRepositoryPersonCount() + 1 > brmsClient.getAllFaceRepositoryPersonCount()) {
                return ProductTypeEnum.isDssPro() ? ReturnCode.ALL_FACE_REPOSITORY_PERSON_MAX_COUNT_PRO : ReturnCode.ALL_FACE_REPOSITORY_PERSON_MAX_COUNT_EXPRESS;
            }
        }
        //检查图片大小是否超限
        if (person.getFacePictures() != null) {
            for (FacePicture facePicture : person.getFacePictures()) {
                // Picture paths are relative to the project path. A missing file or a directory is
                // skipped rather than failing, and only an existing file larger than the limit,
                // compared in bytes, fails.
                File pictureFile = new File(Base64ImageUtil.projectPath + facePicture.getFacePicture());
                logger.debug("image kb size:" + (float) (pictureFile.length() / 1024.0));
                if (pictureFile.isFile() && pictureFile.exists() && pictureFile.length() > Constants.PERSON_FACE_SIZE_LIMIT.intValue()) {
                    return ReturnCode.PERSON_FACE_SIZE_OVER_LIMIT;
                }
            }
        }

        return ReturnCode.Success;
    }

    /**
     * 车牌校验，车牌号不能为""
     *
     * @param carVos
     * @return
     */
    private boolean isPlateNoEmpty(List<CarVo> carVos) {
        // Returns true as soon as any car's plate is empty after trimming. No cars means nothing
        // to check and returns false.
        if (CollectionUtils.isEmpty(carVos)) {
            return false;
        }
        for (CarVo car : carVos) {
            String tempPlateNo = EnhancedStringUtils.trimToStr(car.getPlateNo());
            if (StringUtils.isEmpty(tempPlateNo)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 车牌校验，车牌号不能重复，车辆总数不能超限
     *
     * @param carVos
     */
    private void validatePlateNo(List<CarVo> carVos, List<String> existCarList, String personId, boolean isAdd) {
        // Collects into existCarList every requested plate already stored for a different owner,
        // then checks the car total against the limit, throwing BusinessException when exceeded.
        // Visitors skip the limit. On add, all stored cars are counted; on update, only cars of
        // other persons, so this person's current cars are not counted twice.
        if (CollectionUtils.isEmpty(carVos)) {
            return;
        }
        List<String> addCarNumList = carVos.stream().map(CarVo::getPlateNo).collect(Collectors.toList());
        List<Car> existCarVos = carDao.selectByCarNumList(addCarNumList);
        existCarVos.forEach(e -> {
            // A plate already owned by this same person is not reported as taken, which lets an
            // update resubmit its own cars.
            if (!personId.equals(e.getOwnerId())) {
                existCarList.add(e.getCarNum());
            }
        });
        if (CollectionUtils.isNotEmpty(existCarList)) {
            // Plates owned by others are removed before counting, so 3 requested plates with 1
            // owned elsewhere add 2 to the total.
            addCarNumList.removeAll(existCarList);
        }
        // 校验是否是访客
        if (personDao.isVisitorByPersonId(personId) > 0) {
            return;
        }
        if (!isAdd) {
            // 校验车辆数是否超限
            if (carDao.getCarCountNotEqualsPersonId(personId) + addCarNumList.size() > brmsClient.getCarMaxCount()) {
                throw new BusinessException(ProductTypeEnum.isDssPro() ? ReturnCode.CAR_MAX_NUM_PRO : ReturnCode.CAR_MAX_NUM_EXPRESS);
            }
        } else {
            if (carDao.getCarCount() + addCarNumList.size() > brmsClient.getCarMaxCount()) {
                throw new BusinessException(ProductTypeEnum.isDssPro() ? ReturnCode.CAR_MAX_NUM_PRO : ReturnCode.CAR_MAX_NUM_EXPRESS);
            }
        }
    }


    /**
     * @param cards
     * @return ReturnCode Success表示校验通过，其它表示校验失败
     */
    private ReturnCode validCardNum(List<Card> cards, List<Card> dbCards, List<String> existCardList) {
        // Allows at most five cards and at most one duress card. Numbers the person already holds
        // are excluded before the database lookup, so on update keeping an existing card is not a
        // repeat. Any remaining number found in the database gives CARD_NUM_REPEAT.
        if (CollectionUtils.isEmpty(cards)) {
            return ReturnCode.Success;
        }
        if (cards.size() > 5) {
            return ReturnCode.PARAMETER_ILLEGAL;
        }
        List<String> cardNumList = new ArrayList<>();
        int duressNum = 0;
        for (Card card : cards) {
            // Integer.valueOf(1).equals avoids unboxing, so a null duress flag counts as not
            // duress.
            if (Integer.valueOf(1).equals(card.getDuressFlag())) {
                duressNum++;
            }
            // A number repeated within the request is only recorded in existCardList here; it does
            // not by itself change the returned code.
            if (cardNumList.contains(card.getCardNo())) {
                existCardList.add(card.getCardNo());
            }
            cardNumList.add(card.getCardNo());
        }
        if (duressNum > 1) {
            return ReturnCode.PARAMETER_ILLEGAL;
        }
        if (!CollectionUtils.isEmpty(dbCards)) {// 更新人员校验
            for (Card dbCard : dbCards) {
                // List.remove drops one occurrence per stored card, so a stored number submitted
                // twice still leaves one copy for the lookup.
                cardNumList.remove(dbCard.getCardNo());
            }
        }
        // findByCardNos returns null for an empty list, so the list is checked first and a null
        // result counts as no match.
        if (!cardNumList.isEmpty() && !CollectionUtils.isEmpty(findByCardNos(cardNumList))) {
            return ReturnCode.CARD_NUM_REPEAT;
        }
        return ReturnCode.Success;
    }

    /**
     * Returns null instead of querying when the list is null or empty; callers must treat null as
     * no cards found.
     */
    public List<Card> findByCardNos(List<String> list) {
        if (CollectionUtils.isEmpty(list)) {
            return null;
        }
        List<Card> personCards = cardDao.findByCardNos(list);
        return personCards;
    }

    /**
     * 校验添加人员-户主，并返回校验结果
     *
     * @param roomNumber
     * @param houseHolder
     * @return 已存在的户主人员ID，没有则返回null
     */
    public String validAddHouseHolder(String roomNumber, Integer houseHolder) {
        // Only a person with a room (sipId) who is marked householder, non-null and non-zero, is
        // checked. The result is the id of the room's existing householder, or null.
        if (StringUtils.isEmpty(roomNumber)) {
            return null;
        }
        if (houseHolder == null || houseHolder == 0) {
            return null;
        } else {
            return personDao.getHouseHolderPersonId(roomNumber);
        }
    }

    /**
     * True while the number of admin persons is below the device-login limit constant; reaching
     * the limit returns false.
     */
    private boolean enableAddAdminPerson() {
        int adminPersonCount = personDao.getAdminPersonCount();
        if (adminPersonCount >= Constants.PERSON_ENABLE_LOGINDEVICE_LIMIT.intValue()) {
            return false;
        }
        return true;
    }


    /**
     * 校验开门密码是否重复，且开门密码数量不得超过500个
     *
     * @param aesOpenDoorPassword
     * @return
     */
    @Deprecated
    private ReturnCode validUnLockingPassword(String aesOpenDoorPassword, String dbAesOpenDoorPassword) {
        // Checks a password against the open-door password cache without changing it. On add the
        // cache must hold fewer than 500 keys and not contain the value. On change only a value
        // already present is rejected. An empty new password passes.
        if (!StringUtils.isEmpty(aesOpenDoorPassword)) {
            if (StringUtils.isEmpty(dbAesOpenDoorPassword)) {// 添加场景
                Cache cache = CacheManager.getInstance().getCache(CacheName.OPEN_DOOR_PASSWORDS);
                Collection<Serializable> aesPasswordSet = cache.keys();
                if (aesPasswordSet.size() >= 500) {
                    return ReturnCode.OPEN_DOOR_PASSWORD_COUNT_EXCEED;
                }
                if (aesPasswordSet.contains(aesOpenDoorPassword)) {
                    return ReturnCode.OPEN_DOOR_PASSWORD_EXIST;
                }

            } else if (!aesOpenDoorPassword.equals(dbAesOpenDoorPassword)) {// 更新场景
                Cache cache = CacheManager.getInstance().getCache(CacheName.OPEN_DOOR_PASSWORDS);
                if (cache.containKey(aesOpenDoorPassword)) {
                    return ReturnCode.OPEN_DOOR_PASSWORD_EXIST;
                }
            }
        }
        return ReturnCode.Success;
    }

    /**
     * 校验更新人员，并返回校验结果
     *
     * @param person
     * @return ReturnCode Success表示没有问题
     */
    public ReturnCode validUpdatePerson(Person person, Person personDb, RepeatOrExistCardsCarsVo repeatOrExistCardsCarsVo) {
        // Same order of checks as validAddPerson without the person-capacity check. Stored values
        // are passed along so the person's own cards, cars, householder flag and face entry are
        // not counted against them. An exceeded car limit still throws from validatePlateNo.
        ReturnCode returnCode = validPassageRule(person);
        if (ReturnCode.Success != returnCode) {
            //如果人员关联的通行规则不存在，则返回
            return returnCode;
        }

        // 检查车牌和卡是否重复
        boolean isPlatNoEmpty = isPlateNoEmpty(person.getCars());
        if (isPlatNoEmpty) {
            return ReturnCode.CAR_PLATENO_EMPTY;
        }
        List<String> existCardList = new ArrayList<>();
        List<String> existPlateNoList = new ArrayList<>();
        // Passing the stored cards lets the person keep card numbers they already own without a
        // repeat error.
        returnCode = validCardNum(person.getCards(), personDb.getCards(), existCardList);
        validatePlateNo(person.getCars(), existPlateNoList, person.getPersonId(), false);

        if (!(returnCode == ReturnCode.Success)
                || CollectionUtils.isNotEmpty(existPlateNoList)
                ) {
            repeatOrExistCardsCarsVo = new RepeatOrExistCardsCarsVo(existPlateNoList, existCardList, null);
            if (CollectionUtils.isNotEmpty(existPlateNoList)) {
                return ReturnCode.ERROR_CAR_EXIST_REPEAT;
            }
            return returnCode;
        }
        // 检查户主是否存在
        String houseHolderPersonId = validUpdateHouseHolder(person.getSipId(), person.getHouseholder(), personDb.getSipId(), personDb.getHouseholder());
        if (StringUtils.isNotEmpty(houseHolderPersonId)) {
            return ReturnCode.PERSON_HOUSE_HOLDER_EXISTS;
        }
        // 检查单个人脸库的人脸数是否超限
        if (person.getPersonFaceComparison() != null && person.getPersonFaceComparison().getFaceComparisonGroupId() != null) {
            // The count excludes this person, so re-saving someone already in the group does not
            // count them twice. With 500 in the group including this person and a limit of 500,
            // 499 + 1 passes.
            if (personDao.getSingleFaceRepositoryPersonCountNotEqualsPersonId(person.getPersonFaceComparison().getFaceComparisonGroupId(), person.getPersonId()) + 1
                    > brmsClient.getSingleFaceRepositoryPersonCount()) {
                if (GlobalParamUtil.getProductType() == ProductTypeEnum.DSS_PRO) {
                    return ReturnCode.SINGLE_FACE_REPOSITORY_PERSON_MAX_COUNT_PRO;
                } else if (GlobalParamUtil.getProductType() == ProductTypeEnum.DSS_EXPRESS) {
                    return ReturnCode.SINGLE_FACE_REPOSITORY_PERSON_MAX_COUNT_EXPRESS;
                } else if (GlobalParamUtil.getProductType() == ProductTypeEnum.DSS_7016S2) {
                    return ReturnCode.SINGLE_FACE_REPOSITORY_PERSON_MAX_COUNT_PRO;
                } else {
                    return ReturnCode.SINGLE_FACE_REPOSITORY_PERSON_MAX_COUNT_EXPRESS;
                }
            }
            // 检查所有人脸库中成功下发的人脸数是否超限
            if (Platform.isWindows() && personDao.getAllFaceRepositoryPersonCountNotEqualsPersonId(person.getPersonId()) + 1
                    > brmsClient.getAllFaceRepositoryPersonCount()) {
                return ProductTypeEnum.isDssPro() ? ReturnCode.ALL_FACE_REPOSITORY_PERSON_MAX_COUNT_PRO : ReturnCode.ALL_FACE_REPOSITORY_PERSON_MAX_COUNT_EXPRESS;
            }
        }
        //检查图片大小是否超限
        if (person.getFacePictures() != null) {
            for (FacePicture facePicture : person.getFacePictures()) {
                File pictureFile = new File(Base64ImageUtil.projectPath + facePicture.getFacePicture());
                logger.debug("image kb size:" + (float) (pictureFile.length() / 1024.0));
                if (pictureFile.isFile() && pictureFile.exists() && pictureFile.length() > Constants.PERSON_FACE_SIZE_LIMIT.intValue()) {
                    return ReturnCode.PERSON_FACE_SIZE_OVER_LIMIT;
                }
            }
        }


        return ReturnCode.Success;


    }

    /**
     * 校验更新人员-户主，并返回校验结果
     *
     * @param roomNumber
     * @param houseHolder
     * @return 已存在的户主人员ID，没有则返回null
     */
    private String validUpdateHouseHolder(String roomNumber, Integer houseHolder, String roomNumberDb, Integer houseHolderDb) {
        // An unchanged room and householder flag skip the lookup, since the room's stored
        // householder would be this same person. Otherwise it behaves like validAddHouseHolder.
        if (StringUtils.isEmpty(roomNumber)) {
            return null;
        }
        if (houseHolder == null || houseHolder == 0) {
            return null;
        } else {
            if (roomNumber.equals(roomNumberDb) && houseHolder.equals(houseHolderDb)) {
                return null;
            }
            return personDao.getHouseHolderPersonId(roomNumber);
        }
    }


    public String getPersonId(String personId) {
        return personDao.getPersonId(personId);
    }


    /**
     * 通过id查询人员信息
     *
     * @param personId
     */
    @Override
    public Person findByPersonId(String personId) {
        // Loads only the base row plus passage-rule relations, direct and inherited from the
        // organization. Cards and other credentials are not attached here. A missing person
        // returns null.
        Person person = personDao.findByPersonId(personId);
        if (null == person) {
            return null;
        }
        Map<String, List<PersonPassageRuleRelation>> personPassageRuleRelationMap = new HashMap<>(10);
        // Null is passed as the point type.
        personPassageRuleRelationMap = getPersonPassageRuleRelationMap(Collections.singletonList(person.getPersonId()), personPassageRuleRelationMap, null);
        if (personPassageRuleRelationMap.containsKey(personId)) {
            person.setPersonPassageRuleRelations(personPassageRuleRelationMap.get(personId));
        }
        return person;
    }

    /**
     * Returns null for a blank value or when AES-CBC decryption fails. The failure is only logged,
     * so the cached field becomes null rather than holding ciphertext.
     */
    private String decryption(String s) {
        String result = null;
        if (!StringUtil.isBlank(s)) {
            try {
                result = EncryptionUtils.decryptByAesCbc(s, EncryptionUtils.getAesKey());
            } catch (Exception e) {
                logger.error("update person cache, decrypt tel,idNo.. error: " + e);
            }
        }
        return result;
    }

    /**
     * 更新人员缓存信息
     *
     * @param personIdList
     */
    public void updatePersonCache(List<String> personIdList) {

        // 人员基本信息批量更新
        List<PersonInfo> personInfos = personDao.getPersonBaseInfoForCache(personIdList);
        // Reloads basic info for the given ids and writes the person cache and the card-number
        // cache in chunks. It then adds persons from the same sipIds who are not in the list and
        // rebuilds the sipId cache from that whole set. An empty query result returns early and
        // leaves every cache untouched.
        if (CollectionUtils.isEmpty(personInfos)) {
            return;
        }
        // 需要先把电话和身份证号码解密
        personInfos.forEach(info -> {
            if (!StringUtil.isEmpty(info.getTel())) {
                info.setTel(this.decryption(info.getTel()));
            }
            if (!StringUtil.isEmpty(info.getIdNo())) {
                info.setIdNo(this.decryption(info.getIdNo()));
            }
        });
        Cache personCache = CacheManager.getInstance().getCache(CacheName.PERSON_ID_BASIC_INFO_CACHE);
        Cache cardCache = CacheManager.getInstance().getCache(CacheName.ACCESS_CARD_NUM_PERSONID);
        // 每10000条更新一次缓存
        List<List<PersonInfo>> personInfosList = ListUtils.splitList(personInfos, 10000);
        for (List<PersonInfo> list : personInfosList) {
            Map<String, PersonInfo> map = list.stream().collect(Collectors.toMap(personInfo -> personInfo.getPersonId(), personInfo -> personInfo));
            personCache.batchPut(map);
        }
        // Cards are reloaded by person id and mapped card number to person id. Each chunk becomes
        // one put.
        List<Card> cards = cardDao.findByPersonIds(personIdList);
        if (!CollectionUtils.isEmpty(cards)) {
            // 每10000条更新一次缓存
            List<List<Card>> cardsList = ListUtils.splitList(cards, 10000);
            for (List<Card> list : cardsList) {
                Map<String, String> cardMap = list.stream().collect(Collectors.toMap(Card::getCardNo, Card::getPersonId));
                cardCache.batchPut(cardMap);
            }
        }
        if (CollectionUtils.isNotEmpty(personIdList)) {
            //查询同一sipId下的其他人员，一并更新sipId缓存
            List<String> existSipIdList = personInfos.stream().filter(e -> StringUtils.isNotEmpty(e.getSipId())).map(PersonInfo::getSipId).collect(Collectors.toList());
            if (CollectionUtils.isNotEmpty(existSipIdList)) {
                List<PersonInfo> exPersonInfos = personDao.getPersonInfoBySipIdList(existSipIdList, personIdList);
                personInfos.addAll(exPersonInfos);
            }
        }

        updateSipIdCache(personInfos);
    }


    public void updateSipIdCache(List<PersonInfo> personInfos) {
        // Maps each room (sipId) to one person id: the room's householder if the input contains
        // one, otherwise the lexically smallest person id among its members. Only rooms present in
        // the input are written, in chunks of 10000, and entries for other rooms stay as they
        // were.
        Cache sipIdCache = CacheManager.getInstance().getCache(CacheName.ACCESS_SIPID_PERSONID);
        Map<String, List<String>> roomNumMap = new HashMap<>();
        List<String> houseHolderRooms = new ArrayList<>();
        Map<String, String> sipIdMap = new HashMap<>();
        for (PersonInfo p : personInfos) {
            if (StringUtils.isEmpty(p.getSipId())) {
                continue;
            }
            // A householder overwrites any earlier entry for the room. If the input lists two
            // householders for one room, the later one wins.
            if (Integer.valueOf(TrueFalse.TRUE.getIntCode()).equals(p.getHouseholder())) {
                houseHolderRooms.add(p.getSipId());
                sipIdMap.put(p.getSipId(), p.getPersonId());
            } else {
                // Members that come after the room's householder are not collected. Members
                // collected before it are skipped in the loop below.
                if (!houseHolderRooms.contains(p.getSipId())) {
                    List<String> personIdsTemp = roomNumMap.get(p.getSipId());
                    if (personIdsTemp == null) {
                        personIdsTemp = new ArrayList<>();
                        roomNumMap.put(p.getSipId(), personIdsTemp);
                    }
                    personIdsTemp.add(p.getPersonId());
                }
            }
        }
        for (Iterator<Map.Entry<String, List<String>>> iterator = roomNumMap.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry<String, List<String>> entry = iterator.next();
            if (houseHolderRooms.contains(entry.getKey())) {
                continue;
            }
            List<String> idList = entry.getValue();
            // Sorting is by string, so person ids "10" and "9" choose "10".
            Collections.sort(idList);
            sipIdMap.put(entry.getKey(), idList.get(0));
        }
        if (!sipIdMap.isEmpty()) {
            List<Map<String, String>> sipIdMapList = CollectionFilterAndSortUtils.splitMap(sipIdMap, 10000);
            for (Map<String, String> map : sipIdMapList) {
                sipIdCache.batchPut(map);
            }
        }
    }

    public void updateUnlockingPasswordCache(UnlockingPasswordBo unlockingPasswordBo) {
        // Keeps the open-door password cache in step with a person's password change and throws
        // BusinessException instead of returning a code. Add: fewer than 500 stored and not
        // present, then stored. Change: rejected if the new value is taken, else the new value is
        // stored and the old removed. Clearing removes the old value. An unchanged value changes
        // nothing.
        String aesUnlockingPassword = unlockingPasswordBo.getNewAesUnlockingPassword();
        String dbAesUnlockingPassword = unlockingPasswordBo.getOldAesUnlockingPassword();
        if (!StringUtils.isEmpty(aesUnlockingPassword)) {
            if (StringUtils.isEmpty(dbAesUnlockingPassword)) {// 添加场景
                Cache cache = CacheManager.getInstance().getCache(CacheName.OPEN_DOOR_PASSWORDS);
                Collection<Serializable> aesPasswordSet = cache.keys();
                // The 500 limit counts every key in the cache, across all persons.
                if (aesPasswordSet.size() >= 500) {
                    throw new BusinessException(ReturnCode.OPEN_DOOR_PASSWORD_COUNT_EXCEED);
                }
                if (aesPasswordSet.contains(aesUnlockingPassword)) {
                    throw new BusinessException(ReturnCode.OPEN_DOOR_PASSWORD_EXIST);
                }
                cache.put(aesUnlockingPassword, 1);
            } else if (!aesUnlockingPassword.equals(dbAesUnlockingPassword)) {// 更新场景
                Cache cache = CacheManager.getInstance().getCache(CacheName.OPEN_DOOR_PASSWORDS);
                if (cache.containKey(aesUnlockingPassword)) {
                    throw new BusinessException(ReturnCode.OPEN_DOOR_PASSWORD_EXIST);
                }
                cache.put(aesUnlockingPassword, 1);
                cache.remove(dbAesUnlockingPassword);
            }
        } else {
            if (!StringUtils.isEmpty(dbAesUnlockingPassword)) {
                Cache cache = CacheManager.getInstance().getCache(CacheName.OPEN_DOOR_PASSWORDS);
                cache.remove(dbAesUnlockingPassword);
            }
        }
    }


    /**
     * 复制人员列表模板文件到临时目录
     *
     * @param fileName 不包含文件后缀名的文件名
     * @param exportType 导出类型 1：导出失败，其它：导出
     * @param productType 产品类型 0：使用person模板，否则使用PSS模板
     * @param locale 本地信息
     * @return
     */
    public File getExportPersonTemplateFile(String fileName, int exportType, int productType, Locale locale) {
        // Export type 1 uses a failure template, person or PSS depending on productType. Any other
        // export type uses the person export template whatever productType is. Simplified Chinese
        // locales get the -zh file and all others -en, so zh_CN gives person-export-zh.xlsx and
        // zh_TW gives person-export-en.xlsx.
        String templateName;
        if (1 == exportType) {
            if (0 == productType) {
                templateName = "person-exportFail";
            } else {
                templateName = "PSS-exportFail";
            }
        } else {
            templateName = "person-export";
        }
        if (locale.getLanguage().contains("zh") && !locale.getCountry().contains("TW")) {
            templateName += "-zh.xlsx";
        } else {
            templateName += "-en.xlsx";
        }
        File fromTemplate = new File(Constants.TEMPLATE_PATH + templateName);
        // Any failure, whether a missing template, a destination that could not be created or a
        // copy error, is logged and raised as PERSON_INFO_EXPORT_FAILED.
        if (!fromTemplate.exists()) {
            logger.error("person template is not exist, path: " + Constants.TEMPLATE_PATH + templateName);
            throw new BusinessException(ReturnCode.PERSON_INFO_EXPORT_FAILED);
        }
        // The destination sits under a dated temporary export directory, in a subfolder named
        // after the file, so each export gets its own folder holding one xlsx file of the same
        // name.
        String destPath = Constants.projectPath + "upload" + File.separator + "temp" +
                File.separator + DateUtil.getDate(new Date()) + File.separator +
                "obms" + File.separator + "extract" + File.separator + "export" + File.separator;
        File destFile = FileUtil.createNewFile(destPath + fileName + File.separator + fileName + "." + FileFormateEnum.XLSX.getType());
        if (null == destFile) {
            logger.error("create destfile error.");
            throw new BusinessException(ReturnCode.PERSON_INFO_EXPORT_FAILED);
        }
        try {
            FileUtils.copyFile(fromTemplate, destFile);
        } catch (IOException e) {
            logger.error("copy file error.");
            throw new BusinessException(ReturnCode.PERSON_INFO_EXPORT_FAILED);
        }
        return destFile;
    }


    /**
     * 复制人员列表模板文件到临时目录
     *
     * @param exportType 导出类型 1：导出失败，其它：导出
     * @param productType 产品类型 0：使用person模板，否则使用PSS模板
     * @param locale 本地信息
     * @param destFilePath 目标文件路径
     * @return 目标文件File
     */
    public File getExportPersonTemplateFile(int exportType, int productType, Locale locale, String destFilePath) {
        // Same template choice and failure handling as the other overload, but the caller supplies
        // the full destination path. The copy passes false, so the destination does not take the
        // template's modification date.
        String templateName;
        if (1 == exportType) {
            if (0 == productType) {
                templateName = "person-exportFail";
            } else {
                templateName = "PSS-exportFail";
            }
        } else {
            templateName = "person-export";
        }
        if (locale.getLanguage().contains("zh") && !locale.getCountry().contains("TW")) {
            templateName += "-zh.xlsx";
        } else {
            templateName += "-en.xlsx";
        }
        File fromTemplate = new File(Constants.TEMPLATE_PATH + templateName);
        if (!fromTemplate.exists()) {
            logger.error("person template is not exist, path: " + Constants.TEMPLATE_PATH + templateName);
            throw new BusinessException(ReturnCode.PERSON_INFO_EXPORT_FAILED);
        }
        File destFile = FileUtil.createNewFile(destFilePath);
        if (null == destFile) {
            logger.error("create destfile error.");
            throw new BusinessException(ReturnCode.PERSON_INFO_EXPORT_FAILED);
        }
        try {
            FileUtils.copyFile(fromTemplate, destFile, false);
        } catch (IOException e) {
            logger.error("copy file error.");
            throw new BusinessException(ReturnCode.PERSON_INFO_EXPORT_FAILED);
        }
        return destFile;
    }

    /**
     * 提取成功人员列表导出数据
     *
     * @param extractPersonList 人员数据列表
     * @param locale 语言环境
     * @param dataType 信息类型 0：基本信息 其它：包含人员图片
     * @return 导出数据
     */
    public List<List<String>> getExtractPersonExportData(List<ExtractPerson> extractPersonList, Locale locale, String dataType, String displayTimezoneOffset, Timezone clinetTimezone) {
        // Builds one row of strings per person in the fixed column order of the export template.
        // Blank strings fill the columns this export leaves empty, so adding or removing a column
        // shifts every later one.
        List<List<String>> dataList = new ArrayList<>();
        List<ExtractPersonExportVo> exportVos = changeExtractPersonToExportVo(extractPersonList, locale, displayTimezoneOffset, clinetTimezone);
        if (CollectionUtils.isNotEmpty(exportVos)) {
            for (ExtractPersonExportVo person : exportVos) {
                List<String> data = new ArrayList<>();
                data.add(person.getFirstName()); // 名
                // dataType "0" leaves both picture columns blank. Any other value writes the file
                // name after the last slash, so a/b/face1.jpg gives face1.jpg.
                if (dataType.equals("0")) {     // 图片数据为空
                    data.add("");
                    data.add("");
                } else {
                    data.add(StringUtils.isEmpty(person.getFacePicture1()) ? "" : person.getFacePicture1().split("/")[person.getFacePicture1().split("/").length - 1]);
                    data.add(StringUtils.isEmpty(person.getFacePicture2()) ? "" : person.getFacePicture2().split("/")[person.getFacePicture2().split("/").length - 1]);
                }
                data.add(StringUtils.trimToEmpty(person.getPersonId()));// 人员ID
                data.add("");
                data.add(person.getGender());   //性别
                data.add("");
                data.add("");
                data.add("");
                data.add("");
                data.add(!StringUtils.isEmpty(person.getRoomNumber()) ? person.getRoomNumber() : "");   //房间号码
                data.add(!StringUtils.isEmpty(person.getisHouseHolder()) ? person.getisHouseHolder() : ""); //是否户主
                data.add(StringUtils.isEmpty(person.getCertificateEffectiveTime()) ? "" : person.getCertificateEffectiveTime());  //凭证开始时间
                data.add(StringUtils.isEmpty(person.getCertificateExpirationTime()) ? "" : person.getCertificateExpirationTime());  //凭证结束时间
                data.add(StringUtils.isEmpty(person.getCardNo1()) ? "" : person.getCardNo1());  // 卡1
                data.add(StringUtils.isEmpty(person.getCardNo2()) ? "" : person.getCardNo2());  // 卡2
                data.add(StringUtils.isEmpty(person.getCardNo3()) ? "" : person.getCardNo3());  // 卡3
                data.add(StringUtils.isEmpty(person.getCardNo4()) ? "" : person.getCardNo4());  // 卡4
                data.add(StringUtils.isEmpty(person.getCardNo5()) ? "" : person.getCardNo5());  // 卡5
                data.add(StringUtils.isEmpty(person.getMainCard()) ? "" : person.getMainCard());  // 主卡
                data.add(StringUtils.isEmpty(person.getDuressCard()) ? "" : person.getDuressCard());  // 胁迫卡
                data.add(person.getAccessType());   // 门权限
                data.add("");
                data.add("");
                dataList.add(data);
            }
        }
        return dataList;
    }

    /**
     * 提取失败人员列表导出数据
     *
     * @param extractPersonList 人员数据列表
     * @param locale 语言环境
     * @return 导出数据
     */
    public List<List<String>> getExtractPersonAddFailData(List<ExtractPerson> extractPersonList, Locale locale) {
        // Rows follow the failure template's column order, which differs from the success export:
        // room and householder come later, fingerprints and validity times are included, and the
        // failure reason is the last column. Each blank keeps a column's position.
        List<List<String>> dataList = new ArrayList<>();
        for (ExtractPerson extractPerson : extractPersonList) {
            ExtractPersonExportFailVO person = new ExtractPersonExportFailVO(extractPerson, locale);
            List<String> data = new ArrayList<>();
            data.add(person.getFirstName()); // 名
            data.add(""); // 图片1数据为空
            data.add(""); // 图片2数据为空
            data.add(StringUtils.trimToEmpty(person.getPersonId()));// 人员ID
            data.add("");
            data.add(person.getGender());   //性别
            data.add("");
            data.add("");
            data.add("");
            data.add("");
            data.add("");
            data.add("");
            data.add("");
            data.add("");
            data.add("");
            data.add("");
            data.add("");
            data.add("");
            data.add(StringUtils.isEmpty(person.getRoomNumber()) ? "" : person.getRoomNumber()); // 房间号码
            data.add(StringUtils.isEmpty(person.getisHouseHolder()) ? "" : person.getisHouseHolder()); // 是否户主
            data.add(StringUtils.isEmpty(person.getCardNo1()) ? "" : person.getCardNo1());  // 卡1
            data.add(StringUtils.isEmpty(person.getCardNo2()) ? "" : person.getCardNo2());  // 卡2
            data.add(StringUtils.isEmpty(person.getCardNo3()) ? "" : person.getCardNo3());  // 卡3
            data.add(StringUtils.isEmpty(person.getCardNo4()) ? "" : person.getCardNo4());  // 卡4
            data.add(StringUtils.isEmpty(person.getCardNo5()) ? "" : person.getCardNo5());  //卡5
            data.add(StringUtils.isEmpty(person.getDuressCard()) ? "" : person.getDuressCard());  // 胁迫卡
            data.add(StringUtils.isEmpty(person.getFingerprint1()) ? "" : person.getFingerprint1());  // 指纹1
            data.add(StringUtils.isEmpty(person.getFingerprint2()) ? "" : person.getFingerprint2());  // 指纹2
            data.add(StringUtils.isEmpty(person.getFingerprint3()) ? "" : person.getFingerprint3());  // 指纹3
            data.add(StringUtils.isEmpty(person.getDuressFingerprint()) ? "" : person.getDuressFingerprint());  // 胁迫指纹
            data.add("");
            data.add(person.getAccessType());
            data.add(StringUtils.isEmpty(person.getCertificateEffectiveTime()) ? "" : person.getCertificateEffectiveTime());
            data.add(StringUtils.isEmpty(person.getCertificateExpirationTime()) ? "" : person.getCertificateExpirationTime());
            data.add("");
            data.add("");
            data.add("");
            data.add("");
            data.add("");
            data.add("");
            data.add("");
            data.add("");
            data.add("");
            data.add("");
            data.add("");
            data.add("");
            data.add("");
            data.add("");
            data.add("");
            data.add("");
            data.add("");
            data.add("");
            data.add("");
            data.add("");
            data.add("");
            data.add(person.getImportToPlatformFailReason());
            dataList.add(data);
        }
        return dataList;
    }

    /**
     * 将人员数据转换为导出实体对象
     *
     * @param extractPersonList 人员数据列表
     * @param locale 语言
     * @return 导出实体对象
     */
    private List<ExtractPersonExportVo> changeExtractPersonToExportVo(List<ExtractPerson> extractPersonList, Locale locale, String displayTimezonOffset, Timezone clientTimezone) {
        // Converts each extracted person using the locale and time zone settings for display. A
        // null or empty input gives an empty list, never null.
        List<ExtractPersonExportVo> extractPersonExportVos = new ArrayList<>();
        if (CollectionUtils.isEmpty(extractPersonList)) {
            return extractPersonExportVos;
        }
        for (ExtractPerson extractPerson : extractPersonList) {
            ExtractPersonExportVo personInfoExportVo = new ExtractPersonExportVo().transportToVo(extractPerson, locale, displayTimezonOffset, clientTimezone);
            extractPersonExportVos.add(personInfoExportVo);
        }
        return extractPersonExportVos;
    }

    /**
     * 脸谱比对分页信息
     *
     * @param filters
     * @return
     */
    public Long getFacePersonCount(Map<String, Object> filters) {
        return personDao.getFacePersonCount(filters);
    }

    /**
     * 脸谱比对分页
     *
     * @param filters
     * @return
     */
    public List<Person> getFacePersonPage(Map<String, Object> filters) {
        // Adds each person's face issue state for the requested comparison group. A person without
        // a state record defaults to 1, and an ERROR state is reported as INIT. The internal id is
        // cleared on every returned person. No rows returns null rather than an empty list.
        List<Person> persons = personDao.getFacePersonPage(filters);
        if (null != persons && !persons.isEmpty()) {
            // The group id is read from filters and parsed from its string form by
            // NumberUtils.toLong.
            List<PersonBean> personBeans = personDao.getStatByPersonIds(NumberUtils.toLong(filters.get("faceComparisonGroupId") + ""), persons.stream().map(t -> t.getPersonId()).collect(Collectors.toList()));
            Map<String, Integer> map = personBeans.stream().collect(Collectors.toMap(PersonBean::getPersonId, PersonBean::getStat));
            persons.forEach(t -> {
                Integer stat = 1;
                if (null != map.get(t.getPersonId())) {
                    stat = map.get(t.getPersonId());
                }
                if (stat.intValue() == FaceNotifyEnum.ERROR.getIntCode()) {
                    stat = FaceNotifyEnum.INIT.getIntCode();
                }
                t.setFaceIssueResult(stat);
                t.setId(null);
            });
            return persons;
        }
        return null;
    }

    /**
     * 错弹人员分页信息
     *
     * @param filters
     * @return
     */
    public List<PersonBean> getErrorFacePersonPage(Map<String, Object> filters) {
        return personDao.getErrorFacePersonPage(filters);
    }

    /**
     * 错弹人员下载信息
     *
     * @param filters
     * @return
     */
    public List<Person> findErrorPersonList(List<String> personIds, Map<String, Object> filters) {
        return personDao.findErrorPersonList(personIds, filters);
    }

    public List<Person> getSummaryPage(PageRequest pageRequest) {
        return personDao.getSummaryPage(pageRequest);
    }

    /**
     * 根据sipId批量查询人员
     *
     * @param sipIdList
     * @return
     */
    public List<Person> findPersonBySipIds(List<String> sipIdList) {
        return personDao.findPersonBySipIds(sipIdList);
    }

    /**
     * 校验人员是否都拥有指定设备或通道的门禁权限
     *
     * @param personIdList
     * @param deviceCode
     * @param channelId
     * @return
     */
    @Override
    public boolean validPersonIdsHaveAccessRight(List<String> personIdList, List<Integer> accessTypes, String deviceCode, String channelId) {
        // True only when every given person has a matching right. No persons, or neither device
        // nor channel given, returns false.
        if (CollectionUtils.isEmpty(personIdList) || (StringUtils.isEmpty(deviceCode) && StringUtils.isEmpty(channelId))) {
            return false;
        }
        // The device code takes priority over the channel id for deciding whether the device is
        // second-generation; with a channel only, its device code is derived from it.
        boolean isSecondFlag = true;
        if (!StringUtils.isEmpty(deviceCode)) {
            isSecondFlag = DeviceUtil.is2ndACSDevice(deviceCode);
        } else if (!StringUtils.isEmpty(channelId)) {
            isSecondFlag = DeviceUtil.is2ndACSDevice(ChannelIdUtils.getDeviceCode(channelId));
        }
        // The last argument is the FALSE code for second-generation devices and the TRUE code
        // otherwise. Success needs the returned id count to equal the input count.
        List<String> pIdList = personDao.getPersonIdsHaveAccessRight(personIdList, accessTypes, deviceCode, channelId, isSecondFlag ? TrueFalse.FALSE.getStrCode() : TrueFalse.TRUE.getStrCode());
        return pIdList != null && pIdList.size() == personIdList.size();
    }

    public List<String> getAllOpenDoorPassword() {
        return personDao.getAllOpenDoorPassword();
    }

    /**
     * 按条件范围获取人员
     */
    @Override
    public List<Person> getPersonRange(Map<String, Object> map) {
        // Loads base persons for the range, then attaches related data with dataType 2, reusing
        // the loaded list instead of querying base rows again.
        List<Person> personList = personDao.getPersonRange(map);
        List<String> personIdList = personList.stream().map(Person::getPersonId).collect(Collectors.toList());
        return findPersonByIds(personIdList, 2, personList);
    }

    /**
     * 分页获取人员
     */
    @Override
    public List<Person> findPersonByPage(PageRequest pageRequest, int dataType) {
        List<Person> personList = personDao.getPersonPage(pageRequest);
        List<String> personIdList = personList.stream().map(Person::getPersonId).collect(Collectors.toList());
        return findPersonByIds(personIdList, dataType, personList);
    }

    @Override
    public List<Person> findPersonByIds(List<String> personIdList, int dataType) {
        // Passing no preloaded list makes the three-argument overload query the base rows itself.
        return findPersonByIds(personIdList, dataType, null);
    }

    public List<Person> findPersonByIdAndPointType(List<String> personIdList, int dataType, String pointType) {
        // Variant of findPersonByIds that passes pointType to the passage-rule lookup and never
        // attaches face eigen data. Base rows are queried before the size check, and an empty id
        // list returns null.
        List<Person> personList = null;
        if (personList == null) {
            personList = personDao.pureFindByIds(personIdList);
        }
        if (personIdList.size() == 0) {
            return null;
        }
        Map<String, PersonFaceComparison> personFaceComparisonMap = null;
        Map<String, List<Card>> cardMap = null;
        Map<String, List<Fingerprint>> fingerprintMap = null;
        Map<String, List<FacePicture>> facePictureMap = null;
        Map<String, List<CarVo>> carMap = null;
        Map<String, List<PersonAccessGroup>> personAccessGroupMap = null;
        Map<String, List<PersonDoorRight>> personDoorRightMap = null;
        Map<String, List<PersonPassageRuleRelation>> personPassageRuleRelationMap = new HashMap<>();
        // dataType 0 loads every type here. 1 leaves out cars and face comparison. 2 loads face
        // comparison, cards, pictures, access groups and door rights only. Any other value
        // attaches nothing.
        if (dataType == 0) {
            personFaceComparisonMap = getPersonFaceComparisonMap(personIdList, personFaceComparisonMap);
            carMap = getPersonCarMap(personIdList, carMap);
            cardMap = getPersonCardMap(personIdList, cardMap);
            fingerprintMap = getPersonFingerprintMap(personIdList, fingerprintMap);
            facePictureMap = getPersonFacePictureMap(personIdList, facePictureMap);
            personAccessGroupMap = getPersonAccessGroupMap(personIdList, personAccessGroupMap);
            personDoorRightMap = getPersonDoorRightMap(personIdList, personDoorRightMap);
            personPassageRuleRelationMap = getPersonPassageRuleRelationMap(personIdList, personPassageRuleRelationMap, pointType);

        }
        if (dataType == 1) {
            cardMap = getPersonCardMap(personIdList, cardMap);
            fingerprintMap = getPersonFingerprintMap(personIdList, fingerprintMap);
            facePictureMap = getPersonFacePictureMap(personIdList, facePictureMap);
            personAccessGroupMap = getPersonAccessGroupMap(personIdList, personAccessGroupMap);
            personDoorRightMap = getPersonDoorRightMap(personIdList, personDoorRightMap);
            personPassageRuleRelationMap = getPersonPassageRuleRelationMap(personIdList, personPassageRuleRelationMap, pointType);

        }
        if (dataType == 2) {
            personFaceComparisonMap = getPersonFaceComparisonMap(personIdList, personFaceComparisonMap);
            cardMap = getPersonCardMap(personIdList, cardMap);
            facePictureMap = getPersonFacePictureMap(personIdList, facePictureMap);
            personAccessGroupMap = getPersonAccessGroupMap(personIdList, personAccessGroupMap);
            personDoorRightMap = getPersonDoorRightMap(personIdList, personDoorRightMap);
        }

        //重新组装person
        for (Person person : personList) {
            if (person == null) {
                continue;
            }
            String personId = person.getPersonId();
            if (personFaceComparisonMap != null && personFaceComparisonMap.containsKey(personId)) {
                person.setPersonFaceComparison(personFaceComparisonMap.get(personId));
            }
            if (carMap != null && carMap.containsKey(personId)) {
                person.setCars(carMap.get(personId));
            }
            if (cardMap != null && cardMap.containsKey(personId)) {
                person.setCards(cardMap.get(personId));
            }
            if (fingerprintMap != null && fingerprintMap.containsKey(personId)) {
                person.setFingerprints(fingerprintMap.get(personId));
            }
            if (facePictureMap != null && facePictureMap.containsKey(personId)) {
                person.setFacePictures(facePictureMap.get(personId));
            }
            if (personAccessGroupMap != null && personAccessGroupMap.containsKey(personId)) {
                person.setPersonAccessGroups(personAccessGroupMap.get(personId));
            }
            if (personDoorRightMap != null && personDoorRightMap.containsKey(personId)) {
                person.setPersonDoorRights(personDoorRightMap.get(personId));
            }
            if (personPassageRuleRelationMap != null && personPassageRuleRelationMap.containsKey(personId)) {
                person.setPersonPassageRuleRelations(personPassageRuleRelationMap.get(personId));
            }
        }
        return personList;
    }

    public List<Person> findPersonByIds(List<String> personIdList, int dataType, List<Person> personList) {
        // A supplied personList is decorated in place; otherwise base rows are fetched for the
        // ids. An empty id list returns null. Each related type is loaded in one query for all
        // ids, grouped by person id and attached. A person with no rows of a type keeps whatever
        // that field already held.
        if (personList == null) {
            personList = personDao.pureFindByIds(personIdList);
        }
        if (personIdList.size() == 0) {
            return null;
        }
        Map<String, PersonFaceComparison> personFaceComparisonMap = null;
        Map<String, List<Card>> cardMap = null;
        Map<String, List<Fingerprint>> fingerprintMap = null;
        Map<String, List<FacePicture>> facePictureMap = null;
        Map<String, List<FaceEigen>> faceEigenMap = null;
        Map<String, List<CarVo>> carMap = null;
        Map<String, List<PersonAccessGroup>> personAccessGroupMap = null;
        Map<String, List<PersonDoorRight>> personDoorRightMap = null;
        Map<String, List<PersonPassageRuleRelation>> personPassageRuleRelationMap = new HashMap<>();
        // dataType 0 loads every type. 1 leaves out cars and face comparison. 2 leaves out cars
        // and eigen data but also loads full rule info per person. Any other value attaches
        // nothing.
        if (dataType == 0) {
            personFaceComparisonMap = getPersonFaceComparisonMap(personIdList, personFaceComparisonMap);
            carMap = getPersonCarMap(personIdList, carMap);
            cardMap = getPersonCardMap(personIdList, cardMap);
            fingerprintMap = getPersonFingerprintMap(personIdList, fingerprintMap);
            facePictureMap = getPersonFacePictureMap(personIdList, facePictureMap);
            faceEigenMap = getPersonFaceEigenMap(personIdList, faceEigenMap);
            personAccessGroupMap = getPersonAccessGroupMap(personIdList, personAccessGroupMap);
            personDoorRightMap = getPersonDoorRightMap(personIdList, personDoorRightMap);
            personPassageRuleRelationMap = getPersonPassageRuleRelationMap(personIdList, personPassageRuleRelationMap, null);

        }
        if (dataType == 1) {
            cardMap = getPersonCardMap(personIdList, cardMap);
            fingerprintMap = getPersonFingerprintMap(personIdList, fingerprintMap);
            facePictureMap = getPersonFacePictureMap(personIdList, facePictureMap);
            faceEigenMap = getPersonFaceEigenMap(personIdList, faceEigenMap);
            personAccessGroupMap = getPersonAccessGroupMap(personIdList, personAccessGroupMap);
            personDoorRightMap = getPersonDoorRightMap(personIdList, personDoorRightMap);
            personPassageRuleRelationMap = getPersonPassageRuleRelationMap(personIdList, personPassageRuleRelationMap, null);

        }
        if (dataType == 2) {
            personFaceComparisonMap = getPersonFaceComparisonMap(personIdList, personFaceComparisonMap);
            cardMap = getPersonCardMap(personIdList, cardMap);
            facePictureMap = getPersonFacePictureMap(personIdList, facePictureMap);
            personAccessGroupMap = getPersonAccessGroupMap(personIdList, personAccessGroupMap);
            fingerprintMap = getPersonFingerprintMap(personIdList, fingerprintMap);
            personDoorRightMap = getPersonDoorRightMap(personIdList, personDoorRightMap);
            personPassageRuleRelationMap = getPersonPassageRuleRelationMap(personIdList, personPassageRuleRelationMap, null);

        }

        //重新组装person
        for (Person person : personList) {
            if (person == null) {
                continue;
            }
            String personId = person.getPersonId();
            if (personFaceComparisonMap != null && personFaceComparisonMap.containsKey(personId)) {
                person.setPersonFaceComparison(personFaceComparisonMap.get(personId));
            }
            if (carMap != null && carMap.containsKey(personId)) {
                person.setCars(carMap.get(personId));
            }
            if (cardMap != null && cardMap.containsKey(personId)) {
                person.setCards(cardMap.get(personId));
            }
            if (fingerprintMap != null && fingerprintMap.containsKey(personId)) {
                person.setFingerprints(fingerprintMap.get(personId));
            }
            if (facePictureMap != null && facePictureMap.containsKey(personId)) {
                person.setFacePictures(facePictureMap.get(personId));
            }
            if (faceEigenMap != null && faceEigenMap.containsKey(personId)) {
                person.setFaceEigens(faceEigenMap.get(personId));
            }
            if (personAccessGroupMap != null && personAccessGroupMap.containsKey(personId)) {
                person.setPersonAccessGroups(personAccessGroupMap.get(personId));
            }
            if (personDoorRightMap != null && personDoorRightMap.containsKey(personId)) {
                person.setPersonDoorRights(personDoorRightMap.get(personId));
            }
            if (personPassageRuleRelationMap != null && personPassageRuleRelationMap.containsKey(personId)) {
                person.setPersonPassageRuleRelations(personPassageRuleRelationMap.get(personId));
            }
            // Rule details are loaded in one query per person that has relations, so the cost
            // grows with the list size.
            if (dataType == 2 && !CollectionUtils.isEmpty(person.getPersonPassageRuleRelations())) {
                List<String> ruleIds = person.getPersonPassageRuleRelations().stream().
                        map(PersonPassageRuleRelation::getRuleId)
                        .collect(Collectors.toList());

                List<PassageRuleInfo> ruleInfosByRuleIds = passageRuleService.getRuleInfosByRuleIds(ruleIds);
                if (!CollectionUtils.isEmpty(ruleInfosByRuleIds)) {

                    person.setPassageRuleInfos(ruleInfosByRuleIds);
                }
            }

        }
        return personList;
    }

    private Map<String, List<PersonDoorRight>> getPersonDoorRightMap(List<String> personIdList, Map<String, List<PersonDoorRight>> personDoorRightMap) {
        // Returns the map passed in, null from every caller here, when nothing is found; otherwise
        // a new map from person id to that person's rows. The access group, face picture, eigen,
        // fingerprint, card and car helpers below follow the same pattern.
        List<PersonDoorRight> personDoorRightList = personDao.pureFindPersonDoorRightByPersonIds(personIdList);
        if (personDoorRightList.size() != 0) {
            personDoorRightMap = personDoorRightList.stream().collect(Collectors.groupingBy(PersonDoorRight::getPersonId, Collectors.mapping(e -> e, Collectors.toList())));
        }
        return personDoorRightMap;
    }

    private Map<String, List<PersonAccessGroup>> getPersonAccessGroupMap(List<String> personIdList, Map<String, List<PersonAccessGroup>> personAccessGroupMap) {
        List<PersonAccessGroup> personAccessGroupList = personAccessGroupDao.getByPersonIds(personIdList.toArray(new String[0]));
        if (personAccessGroupList.size() != 0) {
            personAccessGroupMap = personAccessGroupList.stream().collect(Collectors.groupingBy(PersonAccessGroup::getPersonId, Collectors.mapping(e -> e, Collectors.toList())));
        }
        return personAccessGroupMap;
    }

    /**
     * Combines direct relations from the mapper with relations inherited from each person's
     * organization, marked with the TRUE inherited code. Organization codes come from the
     * basic-info cache, so a person missing from that cache gets no inherited relations. Without
     * direct relations the map passed in is returned, which callers create as an empty HashMap.
     */
    private Map<String, List<PersonPassageRuleRelation>> getPersonPassageRuleRelationMap(List<String> personIdList, Map<String, List<PersonPassageRuleRelation>> personPassageRuleRelationMap, String pointType) {
        List<PersonPassageRuleRelation> personPassageRuleRelationList = passageRuleMapper.getPersonPassageRuleRelation(personIdList, pointType);
        if (!CollectionUtils.isEmpty(personPassageRuleRelationList)) {
            personPassageRuleRelationMap = personPassageRuleRelationList.stream().collect(Collectors.groupingBy(PersonPassageRuleRelation::getPersonId));
        }
//        查询组织继承的临时权限
        List<PersonInfo> personInfos = personInfoCache.batchGet(personIdList);
        Map<String, List<PassageRuleResourceInfo>> personOrgRuleMap = new HashMap<>(100);
        if (!CollectionUtils.isEmpty(personInfos)) {
            Map<String, List<String>> orgPersonIdsMap = new HashMap<>(100);
            for (PersonInfo personInfo : personInfos) {
                // Groups cached persons by organization code so each person's organization rules
                // can be looked up below.
                List<String> personIds = orgPersonIdsMap.computeIfAbsent(personInfo.getOrgCode(), p -> new ArrayList<>());
                personIds.add(personInfo.getPersonId());
            }
            List<String> orgCodes = personInfos.stream().map(PersonInfo::getOrgCode).collect(Collectors.toList());
            //        查询组织是否绑定了规则
            List<PassageRuleResourceInfo> ruleInfoList = passageRuleMapper.getRuleInfoWithResourceCodes("3", orgCodes, pointType);
            Map<String, List<PassageRuleResourceInfo>> ruleInfoMap = new HashMap<>(100);
            if (!CollectionUtils.isEmpty(ruleInfoList)) {
                ruleInfoMap = ruleInfoList.stream().collect(Collectors.groupingBy(PassageRuleResourceInfo::getResourceCode));
            }
//查询人员继承的规则
            for (String personId : personIdList) {
                List<PassageRuleResourceInfo> passageRuleResourceInfos = personOrgRuleMap.computeIfAbsent(personId, p -> new ArrayList<>());
                // Every organization is scanned for each person, so the work grows with persons
                // times organizations.
                for (Map.Entry<String, List<String>> entry : orgPersonIdsMap.entrySet()) {
                    String orgCode = entry.getKey();
                    List<String> personIds = entry.getValue();
                    if (personIds.contains(personId) && ruleInfoMap.keySet().contains(orgCode)) {
                        passageRuleResourceInfos.addAll(ruleInfoMap.get(orgCode));
                    }
                }
//                设置继承的规则
                PersonInfo personInfo = (PersonInfo) personInfoCache.get(personId);
                if (personInfo != null) {
                    List<PassageRuleResourceInfo> ruleInfos = personOrgRuleMap.get(personId);
                    List<PersonPassageRuleRelation> personPassageRuleRelationList1 = new ArrayList<>();
                    if (!CollectionUtils.isEmpty(ruleInfos)) {
                        for (PassageRuleResourceInfo info : ruleInfos) {
                            PersonPassageRuleRelation relation = new PersonPassageRuleRelation();
                            relation.setPersonId(personId);
                            relation.setRuleId(info.getRuleId());
                            relation.setInherited(TrueFalse.TRUE.getStrCode());
                            personPassageRuleRelationList1.add(relation);
                        }
                        // A person with no direct relations gets a new list in the map to hold the
                        // inherited ones.
                        List<PersonPassageRuleRelation> relations = personPassageRuleRelationMap.computeIfAbsent(personId, a -> new ArrayList<>());
                        relations.addAll(personPassageRuleRelationList1);
                    }
                }
            }
        }
        return personPassageRuleRelationMap;
    }

    private Map<String, List<FacePicture>> getPersonFacePictureMap(List<String> personIdList, Map<String, List<FacePicture>> facePictureMap) {
        List<FacePicture> facePictureList = facePictureDao.findByPersonIds(personIdList);
        if (facePictureList.size() != 0) {
            facePictureMap = facePictureList.stream().collect(Collectors.groupingBy(FacePicture::getPersonId, Collectors.mapping(e -> e, Collectors.toList())));
        }

        return facePictureMap;
    }

    private Map<String, List<FaceEigen>> getPersonFaceEigenMap(List<String> personIdList, Map<String, List<FaceEigen>> faceEigenMap) {
        List<FaceEigen> faceEigenList = faceEigenDao.findByPersonIds(personIdList);
        if (faceEigenList.size() != 0) {
            faceEigenMap = faceEigenList.stream().collect(Collectors.groupingBy(FaceEigen::getPersonId, Collectors.mapping(e -> e, Collectors.toList())));
        }

        return faceEigenMap;
    }

    private Map<String, List<Fingerprint>> getPersonFingerprintMap(List<String> personIdList, Map<String, List<Fingerprint>> fingerprintMap) {
        List<Fingerprint> fingerprintList = fingerprintDao.findByPersonIds(personIdList);
        if (fingerprintList.size() != 0) {
            fingerprintMap = fingerprintList.stream().collect(Collectors.groupingBy(Fingerprint::getPersonId, Collectors.mapping(e -> e, Collectors.toList())));
        }
        return fingerprintMap;
    }

    private Map<String, List<Card>> getPersonCardMap(List<String> personIdList, Map<String, List<Card>> cardMap) {
        List<Card> cardList = cardDao.findByPersonIds(personIdList);
        if (cardList.size() != 0) {
            cardMap = cardList.stream().collect(Collectors.groupingBy(Card::getPersonId, Collectors.mapping(e -> e, Collectors.toList())));
        }
        return cardMap;
    }

    private Map<String, List<CarVo>> getPersonCarMap(List<String> personIdList, Map<String, List<CarVo>> carMap) {
        List<CarVo> personCarList = personDao.pureFindCarByPersonIds(personIdList);
        if (personCarList.size() != 0) {
            carMap = personCarList.stream().collect(Collectors.groupingBy(CarVo::getPersonId, Collectors.mapping(e -> e, Collectors.toList())));
        }
        return carMap;
    }

    private Map<String, PersonFaceComparison> getPersonFaceComparisonMap(List<String> personIdList, Map<String, PersonFaceComparison> personFaceComparisonMap) {
        List<PersonFaceComparison> personFaceComparisonList = personDao.pureFindFaceByPersonIds(personIdList);
        if (personFaceComparisonList.size() != 0) {
            // Null entries are dropped. A person with two comparison rows would make toMap throw
            // IllegalStateException.
            personFaceComparisonMap = personFaceComparisonList.stream().filter(Objects::nonNull).collect(Collectors.toMap(PersonFaceComparison::getPersonId, Function.identity()));
        }
        return personFaceComparisonMap;
    }

    /**
     * 校验添加人员组信息，并返回校验结果
     *
     * @param person
     * @return ReturnCode Success表示没有问题
     */
    public ReturnCode validAddPersonGroupInfo(Person person, Locale locale, int index) {
        // 检查单个人脸库的人脸数是否超限
        if (person.getPersonFaceComparison() != null && person.getPersonFaceComparison().getFaceComparisonGroupId() != null) {
            // Used for persons added in a batch. index replaces the single person added by
            // validAddPerson in the face counts, so 495 stored, index 6 and a limit of 500 fail
            // because 501 exceeds 500.
            if (personDao.getSingleFaceRepositoryPersonCount(person.getPersonFaceComparison().getFaceComparisonGroupId()) + index
                    > brmsClient.getSingleFaceRepositoryPersonCount()) {
                if (GlobalParamUtil.getProductType() == ProductTypeEnum.DSS_PRO) {
                    return ReturnCode.SINGLE_FACE_REPOSITORY_PERSON_MAX_COUNT_PRO;
                } else if (GlobalParamUtil.getProductType() == ProductTypeEnum.DSS_EXPRESS) {
                    return ReturnCode.SINGLE_FACE_REPOSITORY_PERSON_MAX_COUNT_EXPRESS;
                } else if (GlobalParamUtil.getProductType() == ProductTypeEnum.DSS_7016S2) {
                    return ReturnCode.SINGLE_FACE_REPOSITORY_PERSON_MAX_COUNT_PRO;
                } else {
                    return ReturnCode.SINGLE_FACE_REPOSITORY_PERSON_MAX_COUNT_EXPRESS;
                }
            }
            // 检查所有人脸库中成功下发的人脸数
            if (Platform.isWindows() && personDao.getAllFaceRepositoryPersonCount() + index > brmsClient.getAllFaceRepositoryPersonCount()) {
                return ProductTypeEnum.isDssPro() ? ReturnCode.ALL_FACE_REPOSITORY_PERSON_MAX_COUNT_PRO : ReturnCode.ALL_FACE_REPOSITORY_PERSON_MAX_COUNT_EXPRESS;
            }
        }

        //校验通行规则的各类通行点授权人员数是否超限
        if (Platform.isWindows()) {
            List<String> ruleIds = new ArrayList<>();
            List<PassageRuleResourceInfo> orgRuleInfos = passageRuleService.getRuleInfoWithResourceCodes("3", Collections.singletonList(person.getOrgCode()));
            if (!CollectionUtils.isEmpty(orgRuleInfos)) {
                List<String> orgRuleIds = orgRuleInfos.stream().map(PassageRuleResourceInfo::getRuleId).collect(Collectors.toList());
                if (!CollectionUtils.isEmpty(orgRuleIds)) {
                    ruleIds.addAll(orgRuleIds);
                }
            }
            if (!CollectionUtils.isEmpty(person.getPersonPassageRuleRelations())) {
                List<String> personRuleIds = person.getPersonPassageRuleRelations().stream().map(PersonPassageRuleRelation::getRuleId).collect(Collectors.toList());
                if (!CollectionUtils.isEmpty(personRuleIds)) {
                    ruleIds.addAll(personRuleIds);
                }
            }

            if (!CollectionUtils.isEmpty(ruleIds)) {
//                去重
                ruleIds = ruleIds.stream().distinct().collect(Collectors.toList());
                // Duplicates are removed so a rule that is both inherited and direct counts once.
                List<PassageRuleInfo> ruleInfos = passageRuleService.getRuleInfosByRuleIds(ruleIds);
                List<String> pointTypes = ruleInfos.stream().map(p -> String.valueOf(p.getPointType())).collect(Collectors.toList());
//            出入口
                if (pointTypes.contains(String.valueOf(1))) {
                    Set<String> prePersonIdSet = new HashSet<>();
                    List<String> personIdList = passageRuleService.getPersonIdsWithPointType(String.valueOf(1));
                    List<String> orgPersonIdList = passageRuleService.getOrgPersonIdsWithPointType(String.valueOf(1));
                    if (!CollectionUtils.isEmpty(personIdList)) {
                        prePersonIdSet.addAll(personIdList);
                    }
                    if (!CollectionUtils.isEmpty(orgPersonIdList)) {
                        prePersonIdSet.addAll(orgPersonIdList);
                    }
                    if ((prePersonIdSet.size() + 1 + ImportPersonsTask.addDoorRulePersonNum) > brmsClient.getPassageRuleDoorPersonMaxCount()) {
                        return ReturnCode.PASSAGE_RULE_DOOR_PERSON_MAX_COUNT;
                    }
                    // The counter is a static field of ImportPersonsTask, shared by every call in
                    // the process, and is incremented only after a pass.
                    ImportPersonsTask.addDoorRulePersonNum++;
                }
//                电梯
                if (pointTypes.contains(String.valueOf(2))) {
                    Set<String> prePersonIdSet = new HashSet<>();
                    List<String> personIdList = passageRuleService.getPersonIdsWithPointType(String.valueOf(2));
                    List<String> orgPersonIdList = passageRuleService.getOrgPersonIdsWithPointType(String.valueOf(2));
                    if (!CollectionUtils.isEmpty(personIdList)) {
                        prePersonIdSet.addAll(personIdList);
                    }
                    if (!CollectionUtils.isEmpty(orgPersonIdList)) {
                        prePersonIdSet.addAll(orgPersonIdList);
                    }
                    // Same calculation as for door points, using the lift person list, the lift
                    // limit and the separate lift counter.
                    if ((prePersonIdSet.size() + 1 + ImportPersonsTask.addLiftRulePersonNum) > brmsClient.getPassageRuleLiftPersonMaxCount()) {
                        return ReturnCode.PASSAGE_RULE_LIFT_PERSON_MAX_COUNT;
                    }
                    ImportPersonsTask.addLiftRulePersonNum++;
                }
            }
        }
        return ReturnCode.Success;
    }

    @Override
    public void updateCache(List<Person> personList) {
        // Refreshes caches from Person objects already in memory rather than reloading them: basic
        // info, card numbers in chunks of 10000, and the sipId cache together with other persons
        // of the same rooms. Values come from prdPersonInfo as they are, with no decryption step
        // like the one in updatePersonCache.
        Cache personCache = CacheManager.getInstance().getCache(CacheName.PERSON_ID_BASIC_INFO_CACHE);
        Cache cardCache = CacheManager.getInstance().getCache(CacheName.ACCESS_CARD_NUM_PERSONID);
        // 人员基本信息批量更新
        List<PersonInfo> personInfos = new ArrayList<>();
        List<Card> cards = new ArrayList<>();
        //收集人员的sipId，用于查询同一sipId下的其他人员
        List<String> existSipIdList = new ArrayList<>();
        List<String> personIdList = new ArrayList<>();
        for (Person person : personList) {
            PersonInfo personInfo = person.prdPersonInfo();
            personInfos.add(personInfo);
            personIdList.add(person.getPersonId());
            if (StringUtils.isNotEmpty(person.getSipId())) {
                existSipIdList.add(person.getSipId());
            }
            if (CollectionUtils.isNotEmpty(person.getCards())) {
                cards.addAll(person.getCards());
            }
        }

        Map<String, PersonInfo> map = personInfos.stream().collect(Collectors.toMap(personInfo -> personInfo.getPersonId(), personInfo -> personInfo));
        personCache.batchPut(map);
        if (!CollectionUtils.isEmpty(cards)) {
            // 每10000条更新一次缓存
            List<List<Card>> cardsList = ListUtils.splitList(cards, 10000);
            for (List<Card> list : cardsList) {
                Map<String, String> cardMap = list.stream().collect(Collectors.toMap(Card::getCardNo, Card::getPersonId));
                cardCache.batchPut(cardMap);
            }
        }
        if (CollectionUtils.isNotEmpty(existSipIdList)) {
            List<PersonInfo> exPersonInfos = personDao.getPersonInfoBySipIdList(existSipIdList, personIdList);
            personInfos.addAll(exPersonInfos);
        }
        updateSipIdCache(personInfos);
    }

    /**
     * 批量删除人员
     *
     * @param personIdList
     */
    @Override
    public void batchDeleteByPersonIdList(List<String> personIdList) {
        personDao.batchDeleteByPersonIdList(personIdList);
    }


    /**
     * 修改人员缓存
     *
     * @param persons
     */
    @Override
    public void updatePersonInfosCache(List<Person> persons) {
        // Only the basic-info cache is updated; the card and sipId caches are left as they are.
        // Empty input does nothing.
        if (CollectionUtils.isEmpty(persons)) {
            return;
        }
        Cache personCache = CacheManager.getInstance().getCache(CacheName.PERSON_ID_BASIC_INFO_CACHE);
        Map<String, PersonInfo> map = persons.stream().collect(Collectors.toMap(Person::getPersonId,
                e -> e.prdPersonInfo()));
        personCache.batchPut(map);
    }

    public int countPersonByOrgCodes(List<String> orgList) {
        return personDao.countPersonByOrgCodes(orgList);
    }

    @Override
    public List<String> getHaveAccessRightPersonIds(List<String> personIdList, String channelId) {
        // Returns the subset of the given persons that have a right on the channel. Unlike
        // validPersonIdsHaveAccessRight there is no empty-input guard and no access-type filter.
        boolean isSecondFlag = DeviceUtil.is2ndACSDevice(ChannelIdUtils.getDeviceCode(channelId));
        List<String> pIdList = personDao.getPersonIdsHaveAccessRight(personIdList, null, null, channelId, isSecondFlag ? TrueFalse.FALSE.getStrCode() : TrueFalse.TRUE.getStrCode());
        return pIdList;
    }

    /**
     * 根据sipId批量查询解绑的人员
     *
     * @param sipIdList
     * @return
     */
    public List<Person> findUnBlindPersonBySipIds(List<String> sipIdList) {
        return personDao.findUnBlindPersonBySipIds(sipIdList);
    }

    public void saveLiftGroupInfo(Person person, Person dbPerson) {

        // For an existing person, lift-group rows are replaced only when checkLiftGroupChange
        // reports a difference, and each group added or removed is reloaded and announced as
        // modified. For a new person every listed group is inserted and announced. A null person
        // does nothing.
        if (person == null) {
            return;
        }
        if (dbPerson != null) {
            List<Long> changeLiftGroupId = new ArrayList<>();
            if (checkLiftGroupChange(person.getLiftGroupPersons(), dbPerson.getLiftGroupPersons(), changeLiftGroupId)) {
                // Delete-then-insert replaces all of the person's memberships, including unchanged
                // ones; only changed groups are notified.
                liftGroupPersonDao.batchDeleteByPersonIds(Arrays.asList(person.getPersonId()));
                if (CollectionUtils.isNotEmpty(person.getLiftGroupPersons())) {
                    liftGroupPersonDao.batchInsert(person.getLiftGroupPersons());
                }
                if (!CollectionUtils.isEmpty(changeLiftGroupId)) {
                    for (Long groupId : changeLiftGroupId) {
                        LiftGroupBo liftGroupBo = liftGroupService.findDetailById(groupId);
                        liftGroupEventNotify.notifyModify(liftGroupBo);
                    }
                }
            }
        } else {

            List<LiftGroupPerson> liftGroupPersons = person.getLiftGroupPersons();
            if (CollectionUtils.isNotEmpty(liftGroupPersons)) {
                liftGroupPersonDao.batchInsert(liftGroupPersons);
                // A group listed twice for the person is notified twice.
                List<Long> notifyLiftGroupId = liftGroupPersons.stream().map(LiftGroupPerson::getLiftGroupId).collect(Collectors.toList());
                if (!CollectionUtils.isEmpty(notifyLiftGroupId)) {
                    for (Long groupId : notifyLiftGroupId) {
                        LiftGroupBo liftGroupBo = liftGroupService.findDetailById(groupId);
                        liftGroupEventNotify.notifyModify(liftGroupBo);
                    }
                }
            }
        }
    }

    /**
     * 获取人员远程操作的数量
     *
     * @param personId
     * @return
     */
    public int getRemoting(String personId) {
        return personDao.getRemotingCount(personId);
    }


    /**
     * 分页获取已授权人员
     *
     * @param pageRequest
     * @return
     */
    public List<Person> getAccessAuthorizePersons(PageRequest pageRequest) {
        return personDao.getAccessAuthorizePersons(pageRequest);
    }

    public List<Person> getAccessAuthorizePersonsByCondition(List<String> ruleIds, List<String> neededQueryOrganizationList, int page, int pageSize, Map<String, Object> filters) {
        // Builds query filters from the rules: persons bound directly under code "4" and
        // organizations bound under code "3", restricted to neededQueryOrganizationList. An empty
        // list is replaced with a single placeholder value so the query always receives a
        // non-empty list. The caller's filters map is modified.
        List<String> rulePersonIds = passageRuleService.getPassageRuleResourceCodesWithRuleIds(ruleIds, "4");
        List<String> ruleOrgCodes = passageRuleService.getPassageRuleResourceCodesWithRuleIds(ruleIds, "3");
        if (CollectionUtils.isEmpty(ruleOrgCodes)) {
            ruleOrgCodes = new ArrayList<>();
        } else {
            // retainAll changes the list returned by the service in place.
            ruleOrgCodes.retainAll(neededQueryOrganizationList);
        }
        if (CollectionUtils.isEmpty(ruleOrgCodes)) {
            ruleOrgCodes.add("DEFAULT_VALUE");
        }
        filters.put("intersectionOrgList", ruleOrgCodes);
        if (CollectionUtils.isEmpty(rulePersonIds)) {
            rulePersonIds = new ArrayList<>();
            rulePersonIds.add("DEFAULT_VALUE");
        }
        filters.put("personIds", rulePersonIds);
        PageRequest pageRequest = new PageRequest(page, pageSize, filters);
        return personDao.getAccessAuthorizePersons(pageRequest);
    }


    /**
     * 对比两次提交电梯组是否变化
     *
     * @param liftGroupPersons
     * @param dbLiftGroupPersons
     * @param changeLiftGroupId
     * @return
     */
    public boolean checkLiftGroupChange(List<LiftGroupPerson> liftGroupPersons, List<LiftGroupPerson> dbLiftGroupPersons,
                                        List<Long> changeLiftGroupId) {
        // Returns true when the submitted and stored lift groups differ and fills
        // changeLiftGroupId with the groups to notify. Both empty gives false. With one side
        // empty, every id of the other is a change. With both present, ids found on one side only
        // are added.
        if (CollectionUtils.isEmpty(liftGroupPersons) && CollectionUtils.isEmpty(dbLiftGroupPersons)) {
            return false;
        }
        if (!CollectionUtils.isEmpty(liftGroupPersons) && !CollectionUtils.isEmpty(dbLiftGroupPersons)) {

            List<Long> dbLiftGroupId = dbLiftGroupPersons.stream().map(LiftGroupPerson::getLiftGroupId).collect(Collectors.toList());
            List<Long> liftGroupId = liftGroupPersons.stream().map(LiftGroupPerson::getLiftGroupId).collect(Collectors.toList());

            HashSet<Long> idSet = new HashSet<>();
            idSet.addAll(liftGroupId);
            // size counts the distinct submitted ids and allSize the union with stored ids, so
            // allSize above size means a stored id is missing from the submission. Submitted 1 and
            // 2 against stored 2 and 3 give size 2, allSize 3, true, with changes 1 and 3.
            int size = idSet.size();
            idSet.addAll(dbLiftGroupId);
            int allSize = idSet.size();
            List<Long> temp = new ArrayList<>();
            // An id in the union is present on at least one side, so each iteration adds it at
            // most once.
            for (Iterator<Long> it = idSet.iterator(); it.hasNext(); ) {
                Long id = it.next();
                if (!dbLiftGroupId.contains(id)) {
                    temp.add(id);
                }
                if (!liftGroupId.contains(id)) {
                    temp.add(id);
                }
            }
            if (CollectionUtils.isNotEmpty(temp)) {
                changeLiftGroupId.addAll(temp);
            }
            // The same ids in lists of equal size give false. Sizes can also differ through
            // repeats alone: submitted 1 and 1 against stored 1 returns true with no changed ids.
            if (dbLiftGroupId.size() != liftGroupId.size()) {
                return true;
            } else if (size != allSize) {
                return true;
            } else {
                return false;
            }
        } else {
            if (CollectionUtils.isEmpty(liftGroupPersons)) {
                changeLiftGroupId.addAll(dbLiftGroupPersons.stream().map(LiftGroupPerson::getLiftGroupId).collect(Collectors.toList()));
            } else {
                changeLiftGroupId.addAll(liftGroupPersons.stream().map(LiftGroupPerson::getLiftGroupId).collect(Collectors.toList()));
            }
            return true;

        }

    }

    public void getPassageRuleInfoDetail(Person person) {
        // Replaces the person's passage rule infos with detailed records of its related rules,
        // after the service fills in person and point counts on them. A null person or no
        // relations does nothing.
        if (null == person) {
            return;
        }
        List<PersonPassageRuleRelation> passageRuleRelations = person.getPersonPassageRuleRelations();
        if (CollectionUtils.isEmpty(passageRuleRelations)) {
            return;
        }
        List<String> ruleIds =
                passageRuleRelations.stream().map(PersonPassageRuleRelation::getRuleId).collect(Collectors.toList());
        List<PassageRuleInfo> passageRuleInfos = passageRuleMapper.getRuleInfoDetailByRuleIds(ruleIds);

        passageRuleService.getRulePersonAndPointCount(passageRuleInfos);
        person.setPassageRuleInfos(passageRuleInfos);
    }

    /**
     * 判断人员id是否存在 大于0是存在
     *
     * @param personIds
     * @return
     */
    public int isPersonExist(List<String> personIds) {
        // A null or empty list returns 0 without querying; otherwise the DAO result, where a value
        // above 0 means the ids exist.
        if (CollectionUtils.isEmpty(personIds)) {
            return 0;
        }
        return personDao.isPersonExist(personIds);
    }

    /**
     * 组装人员的通行规则关系：当前组织继承的规则加上人员自身的规则
     *
     * @param person
     * @param dbPerson 未更改前原来的数据
     */
    public void updatePersonPassageRuleResourceInfo(Person person, Person dbPerson) {
        // Rebuilds the relation list as current-organization rules marked inherited, followed by
        // the person's own relations whose rule is bound neither to the current organization nor,
        // after an organization change, to the previous one. Kept direct relations are marked not
        // inherited. Only the in-memory person changes.
        if (null == person) {
            return;
        }
        List<PassageRuleResourceInfo> ruleInfos = passageRuleService.getRuleInfoWithResourceCodes("3", Collections.singletonList(person.getOrgCode()));
        List<PersonPassageRuleRelation> allPassageRuleRelation = new ArrayList<>();
        List<String> orgRuleIds = new ArrayList<>();
        if (!CollectionUtils.isEmpty(ruleInfos)) {
            for (PassageRuleResourceInfo resourceInfo : ruleInfos) {
                orgRuleIds.add(resourceInfo.getRuleId());
                PersonPassageRuleRelation relation = new PersonPassageRuleRelation(person.getPersonId(), person.getFirstName(), resourceInfo.getRuleId());
                relation.setInherited(TrueFalse.TRUE.getStrCode());
                allPassageRuleRelation.add(relation);
            }
        }
        List<String> oldPersonOrgRuleIds = new ArrayList<>();
        // dbPerson may be null for a new person; in that case no previous organization is
        // considered.
        if (null != dbPerson && !person.getOrgCode().equals(dbPerson.getOrgCode())) {
            // 老组织的规则
            List<PassageRuleResourceInfo> oldPersonOrgRuleInfos = passageRuleService.getRuleInfoWithResourceCodes("3", Collections.singletonList(dbPerson.getOrgCode()));
            if (!CollectionUtils.isEmpty(oldPersonOrgRuleInfos)) {
                oldPersonOrgRuleIds = oldPersonOrgRuleInfos.stream().map(PassageRuleResourceInfo::getRuleId).collect(Collectors.toList());
            }
        }
        List<PersonPassageRuleRelation> passageRuleRelation = person.getPersonPassageRuleRelations();
        if (!CollectionUtils.isEmpty(passageRuleRelation)) {
            for (PersonPassageRuleRelation relation : passageRuleRelation) {
                // A submitted relation to an organization rule is not kept as direct. With
                // organization rule r1 and submitted r1 and r2, the result is r1 inherited and r2
                // direct.
                if (!orgRuleIds.contains(relation.getRuleId()) && !oldPersonOrgRuleIds.contains(relation.getRuleId())) {
                    relation.setInherited(TrueFalse.FALSE.getStrCode());
                    allPassageRuleRelation.add(relation);
                }
            }
        }
        person.setPersonPassageRuleRelations(allPassageRuleRelation);
    }

    @Override
    public List<ExportVehicleListRecord> getVehicleInfoByPersonIds(List<String> personIds) {
        // Null or empty input returns an empty list without querying.
        if (CollectionUtils.isEmpty(personIds)) {
            return new ArrayList<>();
        }
        return carDao.selectExportVehicleInfoByPersonIds(personIds);
    }

    public void batchUpdatePersonPic(List<Person> personList) {
        if (CollectionUtils.isEmpty(personList)) {
            return;
        }
        personDao.batchUpdatePersonPic(personList);
    }

    public void batchUpdateDomainPerson(List<Person> personList) {
        if (CollectionUtils.isEmpty(personList)) {
            return;
        }
        personDao.batchUpdateDomainPerson(personList);
    }

    public void batchUpdateFacePicture(List<FacePicture> facePicturesList) {
        if (CollectionUtils.isEmpty(facePicturesList)) {
            return;
        }
        logger.info("batchUpdateFacePicture : size = " + facePicturesList.size());
        // Every picture of each person appearing in the list is deleted, then the list is
        // inserted. Pictures of these persons not in the list are therefore removed.
        Set<String> personIdSet = facePicturesList.stream().map(FacePicture::getPersonId).collect(Collectors.toSet());
        facePictureDao.deleteByPersonIds(new ArrayList<>(personIdSet));
        facePictureDao.batchInsert(facePicturesList);
    }

    public void relaseImportPersonTaskCache() {
        // Clears the import task flag from the batch-delete task cache when it is set; nothing
        // else in that cache is removed.
        Cache batchDeletePersonCache = CacheManager.getInstance().getCache(CacheName.BATCH_DELETE_PERSON_TASK);
        if (!batchDeletePersonCache.isEmpty() && null != batchDeletePersonCache.get("import_person_task_flag")) {
            batchDeletePersonCache.remove("import_person_task_flag");
        }
    }

    public List<String> getPersonIdsByPersonIds(List<String> personIds) {
        return personDao.getPersonIdsByPersonIds(personIds);
    }

    public List<String> getPersonByEmail(String email) {
        return personDao.getPersonByEmail(email);
    }

}
