/*
 * Runs a person's whole add, update or batch delete as one fixed order of steps. Validation comes
 * first, then the unlocking-password cache and passage-rule resources, the person row, its related
 * rows and lift groups, the caches, the passage task, and the authority tasks linked to that
 * task's id. Last comes a CLIENT_UPDATE_PERSONS notice. A failed check or save throws
 * BusinessException and stops the sequence, but steps that have already run are not reverted. It
 * calls several methods that PersonService does not declare, so it is wired to PersonServiceImpl.
 * It also merges role-person lists read from role rows.
 */
package com.lanlavo.obms.restapi.api.v1s1.person.service.impl;

import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.common.cache.Cache;
import com.lanlavo.common.cache.CacheManager;
import com.lanlavo.common.constants.CacheName;
import com.lanlavo.common.enums.PersonOperateSourceEnum;
import com.lanlavo.commons.constants.ReturnCode;
import com.lanlavo.commons.exception.BusinessException;
import com.lanlavo.obms.message.constants.ObmsMessageTypeEnum;
import com.lanlavo.obms.message.eventnotify.handler.person.PersonEventNotify;
import com.lanlavo.obms.passagerule.handler.PassageTaskBuilder;
import com.lanlavo.obms.restapi.api.v1s1.authority.handler.AuthorityTaskBuilder;
import com.lanlavo.obms.restapi.api.v1s1.person.bo.RolePersonListBo;
import com.lanlavo.obms.restapi.api.v1s1.person.bo.UnlockingPasswordBo;
import com.lanlavo.obms.restapi.api.v1s1.person.dao.PersonDao;
import com.lanlavo.obms.restapi.api.v1s1.person.domain.Card;
import com.lanlavo.obms.restapi.api.v1s1.person.domain.Person;
import com.lanlavo.obms.restapi.api.v1s1.person.service.PersonBizService;
import com.lanlavo.obms.restapi.api.v1s1.person.xo.PersonXo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * A person's whole add, update and delete over PersonServiceImpl's steps: the checks, the person rows and their
 * credentials, rights and rule relations, the person caches (person, card, SIP id, open-door passwords), the notices,
 * and the passage and authority tasks that carry the change to the devices.
 */
@Service
public class PersonBizServiceImpl implements PersonBizService {

    private static final EnhancedLogger logger = EnhancedLogger.getLogger(PersonBizServiceImpl.class);

    /** the last person id given out (a person id is the time in milliseconds, one more when that is taken) */
    private static final AtomicLong LAST_PERSON_ID = new AtomicLong();

    @Resource
    private PersonServiceImpl personService;

    @Resource
    private PersonDao personDao;

    @Resource
    private PassageTaskBuilder passageTaskBuilder;

    @Resource
    private AuthorityTaskBuilder authorityTaskBuilder;

    @Resource
    private PersonEventNotify personEventNotify;

    @Override
    public void addPerson(Person person, PersonXo personXo) {
        // Only savePersonOtherInfo receives this source in addPerson; the other service calls here
        // receive null.
        PersonOperateSourceEnum source = sourceOf(personXo);
        if (person.getPersonId() == null || person.getPersonId().isEmpty()) {
            // With last at 1700 and the clock at 1650, two calls give 1701 and then 1702; with the
            // clock at 2000 the next id is 2000. Ids only rise within one JVM, and the existence
            // check that follows rejects an id already stored.
            person.setPersonId(String.valueOf(LAST_PERSON_ID.updateAndGet(last -> Math.max(last + 1, System.currentTimeMillis()))));
        }
        // Checked before validation or any write, so a duplicate id leaves nothing behind.
        if (personService.getPersonId(person.getPersonId()) != null) {
            throw new BusinessException(ReturnCode.PARAMETER_ILLEGAL, "person " + person.getPersonId() + " exists");
        }
        // A non-Success code is thrown as it is, so the caller sees the exact validation result.
        ReturnCode returnCode = personService.validAddPerson(person, null);
        if (ReturnCode.Success != returnCode) {
            throw new BusinessException(returnCode);
        }
        // No old password is passed because the person is new; both this and the passage-rule
        // update run before the row is saved.
        updateUnlockingPassword(person.getCombinationPassword(), null);
        personService.updatePersonPassageRuleResourceInfo(person, null);
        // Must run after the id is settled and before the saves, so the child rows carry the
        // person id.
        fillPersonIds(person);
        if (!personService.savePersonWithCommit(person, null)) {
            throw new BusinessException(ReturnCode.Failed);
        }
        // Related rows, lift groups and then the caches are written only after the person row has
        // been committed.
        personService.savePersonOtherInfo(person, source);
        personService.saveLiftGroupInfo(person, null);
        personService.updateCache(Collections.singletonList(person));
        List<Person> persons = Collections.singletonList(person);
        // The returned passage task id is handed to the authority tasks to tie the two together.
        String taskId = passageTaskBuilder.createPassageTaskForAddPerson(persons, null, null);
        authorityTaskBuilder.createAddPersonTasks(persons, taskId);
        // Clients get CLIENT_UPDATE_PERSONS for an add as well as for an update or a delete.
        personEventNotify.notifyPersonChange(Collections.singletonList(person.getPersonId()), ObmsMessageTypeEnum.CLIENT_UPDATE_PERSONS);
        logger.info("person added: " + person.getPersonId());
    }

    @Override
    public void updatePerson(Person person, Person dbPerson, PersonXo personXo) {
        PersonOperateSourceEnum source = sourceOf(personXo);
        // Validation sees both the incoming person and the stored person.
        ReturnCode returnCode = personService.validUpdatePerson(person, dbPerson, null);
        if (ReturnCode.Success != returnCode) {
            throw new BusinessException(returnCode);
        }
        // Both passwords are passed, so the cache can drop the old one and take the new one.
        updateUnlockingPassword(person.getCombinationPassword(), dbPerson.getCombinationPassword());
        personService.updatePersonPassageRuleResourceInfo(person, dbPerson);
        fillPersonIds(person);
        // Unlike in addPerson, the source is passed to the row save here.
        if (!personService.savePersonWithCommit(person, source)) {
            throw new BusinessException(ReturnCode.Failed);
        }
        List<String> personIds = Collections.singletonList(person.getPersonId());
        // The old related rows are deleted before the new ones are saved; reversing this order
        // would delete the fresh rows.
        personService.deletePersonOtherInfoForUpdate(personIds, source);
        personService.savePersonOtherInfo(person, source);
        personService.saveLiftGroupInfo(person, dbPerson);
        // The stored person's card numbers leave the card-number cache before updateCache runs for
        // the new person.
        removeCards(Collections.singletonList(dbPerson));
        personService.updateCache(Collections.singletonList(person));
        List<Person> persons = Collections.singletonList(person);
        List<Person> dbPersons = Collections.singletonList(dbPerson);
        // Before and after lists are both passed, so the tasks can cover what the person lost as
        // well as what they gained.
        String taskId = passageTaskBuilder.createPassageTaskForUpdatePerson(persons, dbPersons, null, null, null);
        authorityTaskBuilder.createUpdatePersonTasks(persons, dbPersons, taskId, null);
        personEventNotify.notifyPersonChange(personIds, ObmsMessageTypeEnum.CLIENT_UPDATE_PERSONS);
    }

    @Override
    public void batchDeletePersons(List<String> personIds, PersonOperateSourceEnum sourceEnum) {
        // When none of the ids are found, the method returns without deleting, notifying or
        // creating tasks.
        List<Person> dbPersons = personService.findPersonByIds(personIds, 1);
        if (dbPersons == null || dbPersons.isEmpty()) {
            return;
        }
        // SIP ids are collected before the rows go. For example, A, null, "", A and B give the
        // list [A, B].
        List<String> sipIds = dbPersons.stream().map(Person::getSipId).filter(sipId -> sipId != null && !sipId.isEmpty())
            .distinct().collect(Collectors.toList());
        // The given ids are deleted, not only the ids that were found.
        if (!personService.batchDeleteWithCommit(personIds)) {
            throw new BusinessException(ReturnCode.Failed);
        }
        personService.deletePersonOtherInfo(personIds, sourceEnum);
        CacheManager.getInstance().getCache(CacheName.PERSON_ID_BASIC_INFO_CACHE).batchRemove(personIds);
        removeCards(dbPersons);
        for (Person dbPerson : dbPersons) {
            // A null new password removes each deleted person's password from the cache.
            updateUnlockingPassword(null, dbPerson.getCombinationPassword());
        }
        if (!sipIds.isEmpty()) {
            // the rooms keep the persons left in them
            CacheManager.getInstance().getCache(CacheName.ACCESS_SIPID_PERSONID).batchRemove(sipIds);
            // The deleted ids are passed as the exclusion list, so each SIP id is rebuilt only
            // from the persons still in that room.
            personService.updateSipIdCache(personDao.getPersonInfoBySipIdList(sipIds, personIds));
        }
        // Tasks are built from the stored persons, since their rows are gone by now.
        String taskId = passageTaskBuilder.createPassageTaskForDeletePerson(dbPersons);
        authorityTaskBuilder.createDelPersonTasks(dbPersons, taskId);
        personEventNotify.notifyPersonChange(personIds, ObmsMessageTypeEnum.CLIENT_UPDATE_PERSONS);
    }

    /**
     * The roles that see the persons through the resources of the type (their organisations), each with the persons.
     */
    public List<RolePersonListBo> getRolePersonListByPersonIds(List<String> personIds, String resourceType, List<Long> roleIds) {
        // LinkedHashMap keeps the roles in the order their first row appears.
        Map<Long, RolePersonListBo> roles = new LinkedHashMap<>();
        for (Map<String, Object> row : personDao.getRolePersonRows(personIds, resourceType)) {
            // Cast to Number, so any numeric type in the row map works.
            Long roleId = ((Number) row.get("roleId")).longValue();
            // A null roleIds means no filter; roleIds [5] keeps only the rows of role 5.
            if (roleIds != null && !roleIds.contains(roleId)) {
                continue;
            }
            RolePersonListBo bo = roles.computeIfAbsent(roleId, id -> {
                RolePersonListBo role = new RolePersonListBo();
                role.setRoleId(id);
                role.setPersonIds(new ArrayList<>());
                return role;
            });
            // Rows (1,a), (2,a) and (1,b) give role 1 with [a, b] and role 2 with [a]. A repeated
            // row adds the person again, since no deduplication happens here.
            bo.getPersonIds().add((String) row.get("personId"));
        }
        return new ArrayList<>(roles.values());
    }

    /**
     * The roles of both lists, each with the persons it had before or has after (the roles that lost or gained them).
     */
    public List<RolePersonListBo> mergeRolePersonList(List<RolePersonListBo> before, List<RolePersonListBo> after, List<Long> roleIds) {
        // The sets remove duplicate persons and keep their order. Before role1[a,b] and after
        // role1[b,c], role2[d] give role1[a,b,c] and role2[d].
        Map<Long, LinkedHashSet<String>> merged = new LinkedHashMap<>();
        // Both lists are iterated directly, so neither may be null.
        for (List<RolePersonListBo> list : java.util.Arrays.asList(before, after)) {
            for (RolePersonListBo bo : list) {
                if (roleIds == null || roleIds.contains(bo.getRoleId())) {
                    merged.computeIfAbsent(bo.getRoleId(), id -> new LinkedHashSet<>()).addAll(bo.getPersonIds());
                }
            }
        }
        List<RolePersonListBo> result = new ArrayList<>();
        for (Map.Entry<Long, LinkedHashSet<String>> entry : merged.entrySet()) {
            RolePersonListBo bo = new RolePersonListBo();
            bo.setRoleId(entry.getKey());
            // Each role gets a new list built from the merged set.
            bo.setPersonIds(new ArrayList<>(entry.getValue()));
            result.add(bo);
        }
        return result;
    }

    /**
     * The alarm side keeps no person cache of its own in this program: it reads the person cache, which the callers
     * have refreshed already. Logged for the trace.
     */
    public void processAlarmLocalCache(List<String> personIds) {
        // Only writes a debug log; it changes no state.
        logger.debug("alarm persons changed: " + personIds);
    }

    private static PersonOperateSourceEnum sourceOf(PersonXo personXo) {
        // A missing PersonXo or base info defaults to PERSON_MANAGER; otherwise the source string
        // is looked up by code.
        return personXo == null || personXo.getBaseInfo() == null ? PersonOperateSourceEnum.PERSON_MANAGER
            : PersonOperateSourceEnum.getByStrCode(personXo.getBaseInfo().getSource());
    }

    /** the person id on the person's credentials, rights and lift groups; the count of its fingerprints */
    private static void fillPersonIds(Person person) {
        // Only cards, fingerprints, face pictures, door rights and lift groups are stamped; face
        // eigens, cars and access groups are left as they are.
        person.setFingerprintNum(person.getFingerprints() == null ? 0 : person.getFingerprints().size());
        if (person.getCards() != null) {
            person.getCards().forEach(card -> card.setPersonId(person.getPersonId()));
        }
        if (person.getFingerprints() != null) {
            person.getFingerprints().forEach(fingerprint -> fingerprint.setPersonId(person.getPersonId()));
        }
        if (person.getFacePictures() != null) {
            person.getFacePictures().forEach(facePicture -> facePicture.setPersonId(person.getPersonId()));
        }
        if (person.getPersonDoorRights() != null) {
            person.getPersonDoorRights().forEach(right -> right.setPersonId(person.getPersonId()));
        }
        if (person.getLiftGroupPersons() != null) {
            person.getLiftGroupPersons().forEach(liftGroupPerson -> liftGroupPerson.setPersonId(person.getPersonId()));
        }
    }

    private static void removeCards(List<Person> dbPersons) {
        // Persons with a null card list are skipped, and with no card numbers at all the cache is
        // not touched.
        List<String> cardNos = new ArrayList<>();
        for (Person dbPerson : dbPersons) {
            if (dbPerson.getCards() != null) {
                cardNos.addAll(dbPerson.getCards().stream().map(Card::getCardNo).collect(Collectors.toList()));
            }
        }
        if (!cardNos.isEmpty()) {
            CacheManager.getInstance().getCache(CacheName.ACCESS_CARD_NUM_PERSONID).batchRemove(cardNos);
        }
    }

    private void updateUnlockingPassword(String newPassword, String oldPassword) {
        // A null new value means the person is deleted, and a null old value means the person is
        // added.
        UnlockingPasswordBo bo = new UnlockingPasswordBo();
        bo.setNewAesUnlockingPassword(newPassword);
        bo.setOldAesUnlockingPassword(oldPassword);
        personService.updateUnlockingPasswordCache(bo);
    }
}
