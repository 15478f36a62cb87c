/*
 * Manages access-control super passwords: it creates, edits, lists, deletes and re-dispatches
 * them, and strips a removed device from the passwords that have dispatch records for it.
 * Passwords arrive AES-CBC encrypted from the caller. They are decrypted to plaintext for
 * duplicate checks and device dispatch, and stored RSA-encrypted with the public key configured
 * for SUPER_PASSWORD_KEY_TYPE. Dispatch to channels and devices runs asynchronously as
 * SuperPasswordTask jobs on SUPER_PASSWORD_POOL, with action 1 for add and 2 for update. Update,
 * delete and task resumption share one Redis key per password id and refuse to proceed when it
 * cannot be taken.
 */
package com.lanlavo.obms.accesscontrol.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanlavo.commons.api.common.ResponseInfo;
import com.lanlavo.base.dao.MyBatisDao;
import com.lanlavo.base.page.Page;
import com.lanlavo.base.page.PageRequest;
import com.lanlavo.base.page.PageVO;
import com.lanlavo.base.service.impl.BaseServiceImpl;
import com.lanlavo.common.cache.redis.RedisUtil;
import com.lanlavo.common.constants.Constants;
import com.lanlavo.common.constants.ReturnCode;
import com.lanlavo.common.threadpool.ThreadPoolUtils;
import com.lanlavo.common.util.EncryptionUtils;
import com.lanlavo.common.util.EnhancedCollectionUtils;
import com.lanlavo.common.util.ResponseUtil;
import com.lanlavo.commons.context.RequestContextHolder;
import com.lanlavo.commons.enums.TrueFalse;
import com.lanlavo.commons.util.HexUtil;
import com.lanlavo.commons.util.NumberUtils;
import com.lanlavo.commons.util.RsaUtil;
import com.lanlavo.commons.util.StringUtil;
import com.lanlavo.obms.accesscontrol.dao.SuperPasswordDao;
import com.lanlavo.obms.accesscontrol.domain.ACCommonTask;
import com.lanlavo.obms.accesscontrol.domain.SuperPassword;
import com.lanlavo.obms.accesscontrol.domain.SuperPasswordRecno;
import com.lanlavo.obms.accesscontrol.service.ACCommonTaskService;
import com.lanlavo.obms.accesscontrol.service.SuperPasswordRecnoService;
import com.lanlavo.obms.accesscontrol.service.SuperPasswordService;
import com.lanlavo.obms.accesscontrol.vo.ChannelVO;
import com.lanlavo.obms.accesscontrol.vo.DeviceVO;
import com.lanlavo.obms.accesscontrol.vo.SuperPasswordFailedInfo;
import com.lanlavo.obms.accesscontrol.vo.SuperPasswordVO;
import com.lanlavo.obms.admconfig.service.ConfigRSAKeyService;
import com.lanlavo.obms.device.dao.AccessControlChannelDao;
import com.lanlavo.obms.device.dao.DeviceDao;
import com.lanlavo.obms.log.LogProcessor;
import com.lanlavo.obms.log.type.LogContentEnum;
import com.lanlavo.obms.message.eventnotify.handler.accesscontrol.SuperPasswordEventNotify;
import com.lanlavo.obms.task.SuperPasswordTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

/**
 * 超级密码 服务实现
 */
@Service
public class SuperPasswordServiceImpl extends BaseServiceImpl<SuperPassword> implements SuperPasswordService {
    /**
     * Stores each password as RSA ciphertext, with its channel ids and device codes as JSON
     * strings.
     */
    @Resource
    private SuperPasswordDao superPasswordDao;
    @Resource
    private AccessControlChannelDao accessControlChannelDao;
    @Resource
    private SuperPasswordEventNotify superPasswordEventNotify;
    /**
     * Dispatch records per password, looked up by superPasswordId as a string; their presence
     * decides whether a delete must go through the devices first.
     */
    @Resource
    private SuperPasswordRecnoService superPasswordRecnoService;
    /**
     * Pending or failed dispatch tasks of type TASK_TYPE_SUPPERPASSWORD, whose business code is
     * the password id as a string.
     */
    @Resource
    private ACCommonTaskService acCommonTaskService;

    /**
     * Supplies the RSA key pair for SUPER_PASSWORD_KEY_TYPE: the public key for encryptPassword
     * and the private key for getRSADeryptPassword.
     */
    @Resource
    private ConfigRSAKeyService configRSAKeyService;
    @Resource
    private DeviceDao deviceDao;
    /**
     * Holds the per-id operation keys "super_password:flag:operate:<id>", each requested with 600L
     * as its second argument.
     */
    @Resource
    private RedisUtil redisUtil;

    /**
     * The base class runs its generic CRUD and getPage through this DAO, so the page counts below
     * come from superPasswordDao.
     */
    @Override
    public MyBatisDao<SuperPassword, Long> getMyBatisDao() {
        return superPasswordDao;
    }

    /**
     * 添加超级密码
     *
     * @param superPassword 超级密码对象
     * @return 统一响应体
     */
    @Override
    public ResponseInfo addSuperPassword(SuperPassword superPassword) {
        // Names must be unique; any existing row with the same name rejects the add before any
        // decryption work is done.
        SuperPassword exist = superPasswordDao.findByName(superPassword.getName());
        if (exist != null) {
            return ResponseUtil.build(ReturnCode.Name_Exist);
        }
        //获取密码明文
        String aesPassword = superPassword.getPassword();
        // Uniqueness is checked on plaintext, because stored values are RSA ciphertext and the
        // incoming value is AES ciphertext, so comparing raw strings would never match.
        String password = getAESDeryptPassword(aesPassword);
        Set<String> allPassword = getAllPassword();
        if (!CollectionUtils.isEmpty(allPassword) && allPassword.contains(password)) {
            return ResponseUtil.build(ReturnCode.SUPERPASSWORD_EXIST);
        }

        // 超级密码100个上限控制
        Page<SuperPassword> page = getPage(new PageRequest(1, 1));
        // getPage with page size 1 is used only to read the total row count. With 99 stored, 99 +
        // 1 = 100 is allowed; with 100 stored, 101 > 100 returns MAX_NUM.
        if (page.getTotalCount() + 1 > 100) {
            return ResponseUtil.build(ReturnCode.MAX_NUM);
        }

        // The row is persisted with RSA ciphertext. The plaintext is put back before the task is
        // built, so the device dispatch receives the readable password.
        superPassword.setPassword(encryptPassword(password));
        superPasswordDao.insert(superPassword);
        superPassword.setPassword(password);
        // Dispatch is scheduled only when at least one channel or device is selected; otherwise
        // the password exists only in the database.
        if (!CollectionUtils.isEmpty(superPassword.getChannelIds()) || !CollectionUtils.isEmpty(superPassword.getDeviceCodes())) {
            // 下发
            ThreadPoolUtils.SUPER_PASSWORD_POOL.execute(new SuperPasswordTask(Integer.valueOf(1), superPassword));
        }
        // 通知
        SuperPasswordVO superPasswordVO = new SuperPasswordVO();
        // Listeners receive the caller's AES form rather than plaintext or RSA ciphertext,
        // matching what the client originally sent.
        superPassword.setPassword(aesPassword);
        superPasswordVO.convertObjToVO(superPassword);
        superPasswordEventNotify.notifyAdd(superPasswordVO);
        LogProcessor.getInstance().addLog(LogContentEnum.SUPER_PASSWORD_ADD, RequestContextHolder.getRequestContext().getLocale(), superPassword.getName());
        return ResponseUtil.build(ReturnCode.SUCCESS);
    }

    /**
     * 解密超级密码
     *
     * @param password 需要解密的密码
     * @return 解密后的密码
     */
    private String getRSADeryptPassword(String password) {
        try {
            // Stored values are hex strings of RSA ciphertext. If hex decoding or decryption
            // throws, or the result is null, the input string is returned unchanged, so callers
            // may get ciphertext back instead of plaintext.
            byte[] bytes = HexUtil.hexStringToBytes(password);
            byte[] decrypted = RsaUtil.decryptByPrivateKey(bytes,
                configRSAKeyService.getConfigByType(Constants.SUPER_PASSWORD_KEY_TYPE).getPrivateKey());
            if (decrypted != null) {
                password = new String(decrypted,"UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return password;
    }

    /**
     * 解密超级密码
     */
    private String getAESDeryptPassword(String password) {
        //1.密码解密
        password = EncryptionUtils.decryptByAesCbc(password, EncryptionUtils.getAesKey());
       // Inverse of getAesPassword, using the same shared key from EncryptionUtils.getAesKey().
       return password;
    }

    /**
     * Produces the stored form of a password; getRSADeryptPassword reverses it with the private
     * key of the same key type.
     */
    private String encryptPassword(String password) {
        //2.密码加密
        return RsaUtil.encryptByPublicKey(password,
            configRSAKeyService.getConfigByType(Constants.SUPER_PASSWORD_KEY_TYPE).getPublicKey());
    }

    /**
     * 修改超级密码
     *
     * @param superPassword 超级密码对象
     * @return 统一响应体
     */
    @Override
    public ResponseInfo updateSuperPassword(SuperPassword superPassword) {
        // The old row supplies the previous channel and device lists for the update task, and the
        // stored password when none is supplied.
        SuperPassword oldPassword = superPasswordDao.findById(superPassword.getId());
        if (oldPassword == null) {
            return ResponseUtil.build(ReturnCode.DB_NOT_EXIST);
        }
        SuperPassword nameExist = superPasswordDao.findByName(superPassword.getName());
        // A name clash counts only when it belongs to a different id, so saving a password under
        // its own name passes.
        if (nameExist != null && !nameExist.getId().equals(superPassword.getId())) {
            return ResponseUtil.build(ReturnCode.Name_Exist);
        }

        String aesPassword = superPassword.getPassword();
        String password = null;
        Set<String> allPassword = getAllPassword();
        // The password is resolved only when some stored password exists; otherwise password and
        // aesPassword keep their initial values.
        if (!CollectionUtils.isEmpty(allPassword)) {
            //校验密码是否存在
            if (!StringUtil.isEmpty(aesPassword) && !isPassExit(superPassword.getPassword(), oldPassword.getPassword())) {
                password = getAESDeryptPassword(aesPassword);
                if (allPassword.contains(password)) {
                    return ResponseUtil.build(ReturnCode.SUPERPASSWORD_EXIST);
                }
            } else {
                password = getRSADeryptPassword(oldPassword.getPassword());
                aesPassword = getAesPassword(password);
            }
        }

        // 加锁
        boolean lock = false;
        try {
            // The per-id key keeps update, delete and resume from running together on one
            // password. This method deletes the key only in the catch block; on success it is left
            // in place.
            lock = redisUtil.getLock("super_password:flag:operate:" + superPassword.getId(), 600L);
            if (!lock) {
                return ResponseUtil.build(ReturnCode.SUPER_PASSWORD_DELETING);
            }
            // Steps run in order: the database is updated with RSA ciphertext, listeners get the
            // AES form, older tasks for this id are removed, then the task gets plaintext. Each
            // step relies on the password field being reset just before it.
            logger.info("get lock success,start update " + superPassword.getId());

            //3.密码加密
            superPassword.setPassword(encryptPassword(password));
            // 修改该密码基本信息
            superPasswordDao.update(superPassword);
            // 通知修改密码
            superPassword.setPassword(aesPassword);
            // Removing earlier tasks before scheduling a new one means the page list shows only
            // the outcome of this latest update.
            notifyModifyPassword(superPassword);
            //删除该密码之前的修改命令任务
            acCommonTaskService.deleteByTypeCodes(Constants.TASK_TYPE_SUPPERPASSWORD, Arrays.asList(superPassword.getId()));
            // 下发
            superPassword.setPassword(password);
            // Action 2 gets both the old channel and device lists and the new object, so the task
            // can compare old and new targets.
            ThreadPoolUtils.SUPER_PASSWORD_POOL.execute(new SuperPasswordTask(Integer.valueOf(2),
                    oldPassword.getChannelIds(), oldPassword.getDeviceCodes(), superPassword));
            LogProcessor.getInstance().addLog(LogContentEnum.SUPER_PASSWORD_UPDATE,
                    RequestContextHolder.getRequestContext().getLocale(), superPassword.getName());
        } catch (Exception e) {
            // Releases the key only if this call acquired it, so a lock held by another operation
            // is not removed.
            if(lock){
                redisUtil.delKey("super_password:flag:operate:" + superPassword.getId());
                logger.error("update super password failed，release lock" + superPassword.getId());
            }
            logger.error("update super password failed: " + e.getMessage());
            return ResponseUtil.build(ReturnCode.FAILED);
        }
        return ResponseUtil.build(ReturnCode.SUCCESS);
    }

    /**
     * Returns true only when both values are non-empty and the AES-decrypted new value equals the
     * RSA-decrypted old one. With a new value that decrypts to "1234" and an old one that also
     * decrypts to "1234", it returns true, and update reuses the old password.
     */
    private boolean isPassExit(String newPass, String oldPass) {
        if (StringUtil.isEmpty(newPass) || StringUtil.isEmpty(oldPass)) {
            return false;
        }
        String aesDeryptPassword = getAESDeryptPassword(newPass);
        return !StringUtil.isEmpty(aesDeryptPassword) && aesDeryptPassword.equals(getRSADeryptPassword(oldPass));
    }

    /**
     * 删除超级密码
     *
     * @param idList 超级密码id列表
     * @param mode   删除模式
     * @return 统一响应体，含被删除的密码名称
     */
    @Override
    public ResponseInfo deleteSuperPasswords(List<Long> idList, String mode) {
        // A single-id delete takes the lock once up front and fails fast. Batch deletes lock each
        // id later inside the loop.
        boolean lock = false;
        boolean single = idList.size() == 1;
        Long singleId = null;
        if (single) {
            singleId = idList.get(0);
            lock = redisUtil.getLock("super_password:flag:operate:" + singleId, 600L);
            if (!lock) {
                return ResponseUtil.build(ReturnCode.SUPER_PASSWORD_DELETING);
            }
        }

        List<SuperPasswordRecno> superPasswordRecnos = superPasswordRecnoService.
                findBySuperPasswordIds(EnhancedCollectionUtils.toStrList(idList, Long.class));
        // Groups dispatch records by password id string. A password with no records was never sent
        // to a device and can be deleted locally at once.
        Map<String, List<SuperPasswordRecno>> map = superPasswordRecnos.stream().collect(Collectors.groupingBy(SuperPasswordRecno::getSuperPasswordId));
        // Loaded before any deletion, so the names returned at the end include every requested id
        // that existed.
        List<SuperPassword> list = superPasswordDao.findByIds(idList);

        // Mode "2" deletes everything from the database right away and hands all records to one
        // task with an empty SuperPassword, without taking per-id locks.
        if ("2".equals(mode)) {
            // 下发
            ThreadPoolUtils.SUPER_PASSWORD_POOL.execute(new SuperPasswordTask(mode, new SuperPassword(), superPasswordRecnos));
            // 删除命令重发
            acCommonTaskService.deleteByTypeCodes(Constants.TASK_TYPE_SUPPERPASSWORD, idList);
            // 仅删除本地数据库
            List<Long> recnoIds = superPasswordRecnos.stream().map(SuperPasswordRecno::getId).collect(Collectors.toList());
            if (recnoIds.size() > 0) {
                superPasswordRecnoService.batchDelete(recnoIds);
            }
            superPasswordDao.batchDelete(idList);
            superPasswordEventNotify.notifyDeleteIds(idList);
        } else {
            // 正常删除，先筛除未下发的数据
            List<Long> ids = map.keySet().stream().map(t -> NumberUtils.toLong(t, 0L)).collect(Collectors.toList());
            // Mutates the caller's list, which must therefore be modifiable. Afterwards it holds
            // only ids without dispatch records, which are deleted, announced and cleared of tasks
            // immediately.
            idList.removeAll(ids);
            if (!CollectionUtils.isEmpty(idList)) {
                superPasswordDao.batchDelete(idList);
                superPasswordEventNotify.notifyDeleteIds(idList);
                acCommonTaskService.deleteByTypeCodes(Constants.TASK_TYPE_SUPPERPASSWORD, idList);
            }

            // Ids with dispatch records are not deleted here; each one goes to a SuperPasswordTask
            // carrying its records.
            if (ids.size() > 0) {
                // 创建密码Map便于取值
                Map<Long, SuperPassword> superPasswordMap = list.stream().collect(Collectors.toMap(SuperPassword::getId, a -> a));
                for (Map.Entry<String, List<SuperPasswordRecno>> entry : map.entrySet()) {
                    try {
                        // Keys that do not parse become -1 and are skipped by the key > 0 check,
                        // as are ids whose password row was not found.
                        long key = NumberUtils.toLong(entry.getKey(), -1);
                        SuperPassword superPassword = superPasswordMap.get(key);
                        if (key > 0 && null != superPassword) {
                            // In single mode the key was already acquired at the top of the
                            // method, so it is not requested a second time.
                            if (null != singleId) {
                                logger.info("get delete lock success,start delete " + key);
                                // 删除该密码之前的修改命令任务
                                acCommonTaskService.deleteByTypeCodes(Constants.TASK_TYPE_SUPPERPASSWORD, Arrays.asList(key));
                                // 下发
                                ThreadPoolUtils.SUPER_PASSWORD_POOL.execute(new SuperPasswordTask(mode, superPassword, entry.getValue()));
                                continue;
                            }
                            // In batch mode each id is locked separately, so one busy id does not
                            // block the others.
                            lock = redisUtil.getLock("super_password:flag:operate:" + key, 600L);
                            if (lock) {
                                logger.info("get lock success,start delete " + key);
                                // 删除该密码之前的修改命令任务
                                acCommonTaskService.deleteByTypeCodes(Constants.TASK_TYPE_SUPPERPASSWORD, Arrays.asList(key));
                                // 下发
                                ThreadPoolUtils.SUPER_PASSWORD_POOL.execute(new SuperPasswordTask(mode, superPassword, entry.getValue()));
                            } else {
                                // When the lock is taken, no records are dispatched; a task is
                                // scheduled with TrueFalse.FALSE's code and null records.
                                logger.info("get delete lock failed,start handler delete " + key);
                                ThreadPoolUtils.SUPER_PASSWORD_POOL.execute(new SuperPasswordTask(TrueFalse.FALSE.getStrCode(), superPassword, null));
                            }
                        }
                    } catch (Exception e) {
                        // Releases the key built from the entry's string id. The lock flag is
                        // shared across iterations and holds the result of the most recent
                        // acquisition.
                        if (lock) {
                            redisUtil.delKey("super_password:flag:operate:" + entry.getKey());
                        }
                        logger.error("delete password error." + e.getMessage());
                    }
                }
            }
        }

        // Names go back to the caller whether each id was deleted immediately or handed to a task.
        List<String> name = list.stream().map(SuperPassword::getName).collect(Collectors.toList());
        return ResponseUtil.build(ReturnCode.SUCCESS, name);
    }

    /**
     * 获取单个超级密码
     *
     * @param id 超级密码id
     * @return 超级密码vo
     */
    @Override
    public ResponseInfo getSingleSuperPassword(Long id) {
        // Returns the detail view with resolved names. Channel and device lookups run only for
        // non-empty lists, so empty selections give empty lists without a DAO call.
        SuperPassword superPassword = superPasswordDao.findById(id);
        if (superPassword == null) {
            return ResponseUtil.build(ReturnCode.DB_NOT_EXIST);
        }
        SuperPasswordVO superPasswordVO = new SuperPasswordVO();
        List<ChannelVO> channelVOs = new ArrayList<ChannelVO>();
        List<DeviceVO> deviceVOS = new ArrayList<DeviceVO>();
        if (!CollectionUtils.isEmpty(superPassword.getChannelIds())) {
            channelVOs = accessControlChannelDao.getChannelIdNames(superPassword.getChannelIds());
        }
        if (!CollectionUtils.isEmpty(superPassword.getDeviceCodes())) {
            deviceVOS = deviceDao.getDeviceNameByCode(superPassword.getDeviceCodes());
        }
        superPasswordVO.convertObjToVODetail(superPassword, channelVOs, deviceVOS);
        return ResponseUtil.build(ReturnCode.SUCCESS, superPasswordVO);
    }

    /**
     * 获取分页列表
     *
     * @param pageNo   第几页
     * @param pageSize 每页条数
     * @return 统一响应体
     */
    @Override
    public ResponseInfo getSuperPasswordsPage(Integer pageNo, Integer pageSize) {
        // 分页
        Page<SuperPassword> page = this.getPage(new PageRequest(pageNo, pageSize));
        // 下发错误id
        List<String> codesList = new ArrayList<String>();
        // Task business codes are strings, so the page's ids are converted before querying.
        for (SuperPassword superPassword : page.getResult()) {
            codesList.add(String.valueOf(superPassword.getId()));
        }
        // 存入map便于取值
        Map<Long, Integer> idMap = new HashMap<>();
        List<ACCommonTask> commonTasks = new ArrayList<ACCommonTask>();
        // The task query is skipped for an empty page, so no empty IN list reaches the DAO.
        if (!CollectionUtils.isEmpty(codesList)) {
            commonTasks.addAll(acCommonTaskService.findByTypeCodes(Constants.TASK_TYPE_SUPPERPASSWORD, codesList));
        }
        for (ACCommonTask task : commonTasks) {
            // Marks each password id that still has a task. For a page with ids 5 and 7 and a task
            // whose code is "7", the VOs get flags 0 and 1.
            idMap.put(NumberUtils.toLong(task.getBusinessCode()), 1);
        }

        // 转vo
        PageVO<SuperPasswordVO> pageVO = new PageVO<SuperPasswordVO>();
        pageVO.setNextPage(String.valueOf(page.getNextPage()));
        pageVO.setTotalCount(String.valueOf(page.getTotalCount()));
        List<SuperPasswordVO> superPasswordVOs = new ArrayList<SuperPasswordVO>();
        SuperPasswordVO vo = null;
        for (SuperPassword superPassword : page.getResult()) {
            vo = new SuperPasswordVO();
            vo.convertObjToVOPage(superPassword, idMap.get(superPassword.getId()) == null ? 0 : 1);
            superPasswordVOs.add(vo);
        }
        pageVO.setPageData(superPasswordVOs);
        return ResponseUtil.build(ReturnCode.SUCCESS, pageVO);
    }

    /**
     * 根据密码查询超级密码对象
     */
    @Override
    public SuperPassword getByPassword(String password) {
        // The argument is passed straight through, so it must be in whatever form the DAO compares
        // against, which for stored rows is RSA ciphertext.
        return superPasswordDao.getByPassword(password);
    }

    /**
     * 继续任务
     *
     * @param coomnTaskId 任务业务编码
     * @return 统一响应体
     */
    @Override
    public ResponseInfo resiueTask(Long coomnTaskId) {
        //失败详情
        List<ACCommonTask> acCommonTasks = acCommonTaskService.findByTypeCode(Constants.TASK_TYPE_SUPPERPASSWORD, String.valueOf(coomnTaskId));
        // A task without a param has no failure details to resume from, so it is reported as not
        // found.
        if (CollectionUtils.isEmpty(acCommonTasks) || StringUtil.isEmpty(acCommonTasks.get(0).getParam())) {
            return ResponseUtil.build(ReturnCode.DB_NOT_EXIST);
        }
        // Only the first task for this business code is resumed.
        ACCommonTask acCommonTask = acCommonTasks.get(0);

        if (acCommonTask != null && !StringUtil.isEmpty(acCommonTask.getParam())) {
            SuperPassword superPassword = superPasswordDao.findById(NumberUtils.toLong(acCommonTask.getBusinessCode()));
            if (superPassword == null) {
                return ResponseUtil.build(ReturnCode.DB_NOT_EXIST);
            }
            // Resuming shares the per-id key with update and delete, so it cannot overlap either
            // of them.
            boolean lock = redisUtil.getLock("super_password:flag:operate:" + superPassword.getId(), 600L);
            if (!lock) {
                return ResponseUtil.build(ReturnCode.SUPER_PASSWORD_DELETING);
            }
            SuperPasswordFailedInfo failedInfo = JSON.parseObject(acCommonTask.getParam(), SuperPasswordFailedInfo.class);
            // 更新存储通道
            List<String> channelIds = new ArrayList<>();
            List<String> updateChannelIds = new ArrayList<>();
            // Every failed channel goes into the old list sent to the task. Only those whose
            // action is not "3" are kept in the stored list. With A (action 1) and B (action 3),
            // the task gets [A, B] and the password keeps [A].
            if (!CollectionUtils.isEmpty(failedInfo.getFailedChannels())) {
                for (ChannelVO failedChannel : failedInfo.getFailedChannels()) {
                    // 动作不为3的通道需要更新
                    if (!String.valueOf(3).equals(failedChannel.getAction())) {
                        updateChannelIds.add(failedChannel.getChannelId());
                    }
                    channelIds.add(failedChannel.getChannelId());
                }
            }
            // 更新存储关联设备
            List<String> deviceCodes = new ArrayList<>();
            List<String> updateDeviceCodes = new ArrayList<>();
            // Devices follow the same rule as channels: action "3" entries are sent to the task
            // but dropped from the stored device list.
            if (!CollectionUtils.isEmpty(failedInfo.getFailedDevices())) {
                for (DeviceVO failedDevice : failedInfo.getFailedDevices()) {
                    // 动作不为3的设备需要更新
                    if (!String.valueOf(3).equals(failedDevice.getAction())) {
                        updateDeviceCodes.add(failedDevice.getDeviceCode());
                    }
                    deviceCodes.add(failedDevice.getDeviceCode());
                }
            }
            superPassword.setDeviceCodesStr(JSON.toJSONString(updateDeviceCodes));
            superPassword.setChannels(JSON.toJSONString(updateChannelIds));
            // The task needs the plaintext, so the stored RSA value is decrypted here. The updated
            // lists are set on the object but not written to the database here.
            superPassword.setPassword(getRSADeryptPassword(superPassword.getPassword()));
            // 下发更新存储任务
            ThreadPoolUtils.SUPER_PASSWORD_POOL.execute(new SuperPasswordTask(Integer.valueOf(2), channelIds, deviceCodes, superPassword));
        } else {
            return ResponseUtil.build(ReturnCode.PARAMETER_ILLEGAL);
        }
        return ResponseUtil.build(ReturnCode.SUCCESS);
    }

    /**
     * 获取所有的密码
     *
     * @return 解密后的全部密码
     */
    @Override
    public Set<String> getAllPassword() {
        // Decrypts every stored password, one RSA operation per row. Values that fail to decrypt
        // are added as their ciphertext (see getRSADeryptPassword). A HashSet collapses
        // duplicates.
        Set<String> set = new HashSet<>();
        List<String> allPassword = superPasswordDao.getAllPassword();
        if (!CollectionUtils.isEmpty(allPassword)) {
            for (String s : allPassword) {
                set.add(getRSADeryptPassword(s));
            }
        }
        return set;
    }

    /**
     * aes加密
     */
    @Override
    public String getAesPassword(String password){
        // Produces the AES-CBC form that clients send and listeners receive; getAESDeryptPassword
        // reverses it.
        return EncryptionUtils.encryptByAesCbc(password, EncryptionUtils.getAesKey());
    }

    @Override
    public List<Long> getUsingSuperPasswordIds(String deviceCode) {
        // Passes the device code straight to the DAO, which returns the ids of the super passwords
        // it matches.
        return superPasswordDao.getUsingSuperPasswordIds(deviceCode);
    }

    @Override
    @Transactional
    public void forceDeleteSuperPasswords(String deviceCode) {
        // Runs in one transaction, so record deletions and password row updates are committed
        // together.
        logger.info("begin delete superpassword ,deviceCode =  "+deviceCode);

        //删除表中相关的所有记录
        List<SuperPasswordRecno> superPasswordRecnos = superPasswordRecnoService.getRecordsByDeviceCodes(deviceCode);
        if (!CollectionUtils.isEmpty(superPasswordRecnos)) {
            // distinct() removes repeated record ids before the batch delete.
            List<Long> recnoIds = superPasswordRecnos.stream()
                    .map(SuperPasswordRecno::getId)
                    .distinct()
                    .collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(recnoIds)) {
                superPasswordRecnoService.batchDelete(recnoIds);
            }
            //从相关超级密码中移除该设备的存储设备和存储通道
            List<String> superPasswordIds = superPasswordRecnos.stream()
                    .map(SuperPasswordRecno::getSuperPasswordId)
                    .distinct()
                    .collect(Collectors.toList());
            // Only passwords that had dispatch records for this device are loaded and rewritten;
            // others are left untouched.
            List<SuperPassword> superPasswords = superPasswordDao.findByIds(EnhancedCollectionUtils.toNumberList(superPasswordIds, Long.class));
            Optional.ofNullable(superPasswords).orElseGet(() -> new ArrayList<>()).forEach(superPassword -> {
                // A null JSON string or parse result becomes an empty list, so a password with no
                // device codes is still processed.
                List<String> devices = JSONObject.parseArray(superPassword.getDeviceCodesStr(), String.class);
                List<String> filterDevices = Optional.ofNullable(devices).orElseGet(() -> new ArrayList<>())
                        .stream()
                        .filter(s -> !s.equals(deviceCode))
                        .collect(Collectors.toList());
                // An emptied list is stored as null rather than "[]".
                if(!CollectionUtils.isEmpty(filterDevices)){
                    superPassword.setDeviceCodesStr(JSON.toJSONString(filterDevices));
                }else{
                    superPassword.setDeviceCodesStr(null);
                }

                List<String> channels = JSONObject.parseArray(superPassword.getChannels(), String.class);
                List<String> filterChannels = Optional.ofNullable(channels).orElseGet(() -> new ArrayList<>())
                        .stream()
                        .filter(s -> !s.startsWith(deviceCode + "$"))
                        .collect(Collectors.toList());
                if(!CollectionUtils.isEmpty(filterChannels)){
                    superPassword.setChannels(JSON.toJSONString(filterChannels));
                }else{
                    superPassword.setChannels(null);
                }

                // Each password is saved and announced one at a time, so listeners get one modify
                // event per affected password.
                superPasswordDao.update(superPassword);
                superPasswordEventNotify.notifyModify(convertSuperPasswordVO(superPassword));
            });
        }
    }

    /**
     * 通知修改密码
     */
    @Override
    public void notifyModifyPassword(SuperPassword superPassword) {
        // Callers must set the password field to the form listeners should see before calling;
        // updateSuperPassword passes the AES form.
        SuperPasswordVO superPasswordVO = new SuperPasswordVO();
        List<ChannelVO> channelVOs = new ArrayList<ChannelVO>();
        List<DeviceVO> deviceVOS = new ArrayList<DeviceVO>();
        if (!CollectionUtils.isEmpty(superPassword.getChannelIds())) {
            channelVOs = accessControlChannelDao.getChannelIdNames(superPassword.getChannelIds());
        }
        if (!CollectionUtils.isEmpty(superPassword.getDeviceCodes())) {
            deviceVOS = deviceDao.getDeviceNameByCode(superPassword.getDeviceCodes());
        }
        superPasswordVO.convertObjToVODetail(superPassword, channelVOs, deviceVOS);
        superPasswordEventNotify.notifyModify(superPasswordVO);
    }

    /**
     * Builds the same detail view as notifyModifyPassword but returns it, so
     * forceDeleteSuperPasswords can send it itself.
     */
    private SuperPasswordVO convertSuperPasswordVO(SuperPassword superPassword) {
        SuperPasswordVO superPasswordVO = new SuperPasswordVO();
        List<ChannelVO> channelVOs = new ArrayList<ChannelVO>();
        List<DeviceVO> deviceVOS = new ArrayList<DeviceVO>();
        if (!CollectionUtils.isEmpty(superPassword.getChannelIds())) {
            channelVOs = accessControlChannelDao.getChannelIdNames(superPassword.getChannelIds());
        }
        if (!CollectionUtils.isEmpty(superPassword.getDeviceCodes())) {
            deviceVOS = deviceDao.getDeviceNameByCode(superPassword.getDeviceCodes());
        }
        superPasswordVO.convertObjToVODetail(superPassword, channelVOs, deviceVOS);
        return superPasswordVO;
    }
}
