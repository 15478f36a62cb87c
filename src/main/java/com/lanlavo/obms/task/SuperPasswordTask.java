/*
 * run picks a path from mode, and every device call goes through insert, update or remove, which
 * report success as a boolean. The callers turn each false into a ChannelVO or DeviceVO in the
 * shared failedInfo. keepFailures then either saves failedInfo as a stored task or clears the old
 * one, and the finally block drops the Redis lock key. The password is read only through its
 * snapshot, so later changes to the caller's object do not reach the devices.
 */
package com.lanlavo.obms.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.common.cache.redis.RedisUtil;
import com.lanlavo.common.constants.Constants;
import com.lanlavo.commons.enums.TrueFalse;
import com.lanlavo.commons.util.ChannelIdUtils;
import com.lanlavo.commons.util.SpringContextUtils;
import com.lanlavo.obms.accesscontrol.dao.SuperPasswordDao;
import com.lanlavo.obms.accesscontrol.domain.ACCommonTask;
import com.lanlavo.obms.accesscontrol.domain.SuperPassword;
import com.lanlavo.obms.accesscontrol.domain.SuperPasswordRecno;
import com.lanlavo.obms.accesscontrol.service.ACCommonTaskService;
import com.lanlavo.obms.accesscontrol.service.SuperPasswordRecnoService;
import com.lanlavo.obms.accesscontrol.vo.ChannelVO;
import com.lanlavo.obms.accesscontrol.vo.DeviceVO;
import com.lanlavo.obms.accesscontrol.vo.SuperPasswordFailedInfo;
import com.lanlavo.obms.interfaces.costants.ACDGMethod;
import com.lanlavo.obms.interfaces.util.InterfacesUtil;
import com.lanlavo.obms.message.eventnotify.handler.accesscontrol.SuperPasswordEventNotify;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Pushes a super password to its devices through ACDG: adds it (type 1) to its channels and devices, updates it
 * (type 2: removed from the channels and devices it left, updated where the device has it, added where not), or
 * removes it (a mode: "2" forced - the rows are gone already -, "0" another operation holds the lock - kept as failed
 * for a resume -, else the normal delete: the password row goes when every device removed it). Each device's record
 * number is kept; what failed is kept as the password's ACCommonTask (action 1 add, 2 update, 3 delete), and the
 * password's operation lock is released at the end.
 */
public class SuperPasswordTask implements Runnable {

    private static final EnhancedLogger logger = EnhancedLogger.getLogger(SuperPasswordTask.class);

    /**
     * Written as the action of each failed ChannelVO or DeviceVO, so the saved task says which
     * call to repeat for that channel or device.
     */
    private static final String ADD = "1";

    private static final String UPDATE = "2";

    private static final String DELETE = "3";

    /**
     * Compared with Integer.valueOf(2).equals, so a null type or any value other than 2 takes the
     * add-only path in push.
     */
    private Integer type;

    /**
     * Set only by the delete constructor; the other constructors leave it null, which makes run
     * call push.
     */
    private String mode;

    /**
     * The channels and devices before an update; null counts as empty through orEmpty, so nothing
     * is removed.
     */
    private List<String> oldChannelIds;

    private List<String> oldDeviceCodes;

    private final SuperPassword superPassword;

    /**
     * Required by the forced and normal delete paths, which iterate it directly; each entry names
     * the device, channel and record number to remove.
     */
    private List<SuperPasswordRecno> recnos;

    /**
     * Filled by every path and read once by keepFailures; it belongs to the instance, so a second
     * run would append to the first run's failures.
     */
    private final SuperPasswordFailedInfo failedInfo = new SuperPasswordFailedInfo();

    public SuperPasswordTask(Integer type, SuperPassword superPassword) {
        this.type = type;
        this.superPassword = snapshot(superPassword);
    }

    public SuperPasswordTask(Integer type, List<String> oldChannelIds, List<String> oldDeviceCodes, SuperPassword superPassword) {
        this.type = type;
        this.oldChannelIds = oldChannelIds;
        this.oldDeviceCodes = oldDeviceCodes;
        this.superPassword = snapshot(superPassword);
    }

    public SuperPasswordTask(String mode, SuperPassword superPassword, List<SuperPasswordRecno> recnos) {
        this.mode = mode;
        this.superPassword = snapshot(superPassword);
        this.recnos = recnos;
    }

    @Override
    public void run() {
        try {
            if (mode == null) {
                push();
            } else if ("2".equals(mode)) {
                for (SuperPasswordRecno recno : recnos) {
                    remove(recno);
                }
                // Returns before keepFailures, so failed forced removals are neither recorded nor
                // cleared; the finally block still releases the lock.
                return;
            } else if (TrueFalse.FALSE.getStrCode().equals(mode)) {
                // Contacts no device: every channel and device of the snapshot becomes a DELETE
                // failure, which keepFailures saves so a later resume can redo the delete.
                for (String channelId : orEmpty(superPassword.getChannelIds())) {
                    failedInfo.getFailedChannels().add(new ChannelVO(channelId, DELETE));
                }
                for (String deviceCode : orEmpty(superPassword.getDeviceCodes())) {
                    failedInfo.getFailedDevices().add(new DeviceVO(deviceCode, DELETE));
                }
            } else {
                delete();
            }
            keepFailures();
        } catch (Exception e) {
            logger.error("super password " + superPassword.getId() + " push failed: " + e.getMessage());
        } finally {
            // The lock is kept in the FALSE mode, whose lock another operation holds, and when
            // there is no id to build the key from.
            if (!TrueFalse.FALSE.getStrCode().equals(mode) && superPassword.getId() != null) {
                SpringContextUtils.getBean(RedisUtil.class).delKey("super_password:flag:operate:" + superPassword.getId());
            }
        }
    }

    /** add (type 1) or update (type 2) */
    private void push() {
        SuperPasswordRecnoService recnoService = SpringContextUtils.getBean(SuperPasswordRecnoService.class);
        // Keyed by channel id, or by device code for records without a channel, so one map serves
        // both loops below; for type 1 it stays empty and every target is inserted.
        Map<String, SuperPasswordRecno> stored = new HashMap<>();
        if (Integer.valueOf(2).equals(type)) {
            for (SuperPasswordRecno recno : recnoService.findBySuperPasswordIds(
                Collections.singletonList(String.valueOf(superPassword.getId())))) {
                stored.put(recno.getChannelId() == null ? recno.getDeviceCode() : recno.getChannelId(), recno);
            }
            // Old minus new: old channels [A, B] and new [B, C] give [A], whose stored record is
            // removed; then B is updated and C inserted.
            Set<String> left = new LinkedHashSet<>(orEmpty(oldChannelIds));
            left.removeAll(orEmpty(superPassword.getChannelIds()));
            Set<String> leftDevices = new LinkedHashSet<>(orEmpty(oldDeviceCodes));
            leftDevices.removeAll(orEmpty(superPassword.getDeviceCodes()));
            for (String channelId : left) {
                // A left channel with no stored record is skipped, as there is no record number to
                // remove; only a failed removal is recorded.
                if (stored.containsKey(channelId) && !remove(stored.get(channelId))) {
                    failedInfo.getFailedChannels().add(new ChannelVO(channelId, DELETE));
                }
            }
            for (String deviceCode : leftDevices) {
                if (stored.containsKey(deviceCode) && !remove(stored.get(deviceCode))) {
                    failedInfo.getFailedDevices().add(new DeviceVO(deviceCode, DELETE));
                }
            }
        }
        for (String channelId : orEmpty(superPassword.getChannelIds())) {
            SuperPasswordRecno recno = stored.get(channelId);
            // A stored record means the device already has the password, so it is updated in
            // place; otherwise the device code is taken from the channel id and the password
            // inserted for that door.
            if (recno != null ? !update(recno) : !insert(ChannelIdUtils.getDeviceCode(channelId), channelId)) {
                failedInfo.getFailedChannels().add(new ChannelVO(channelId, recno != null ? UPDATE : ADD));
            }
        }
        for (String deviceCode : orEmpty(superPassword.getDeviceCodes())) {
            SuperPasswordRecno recno = stored.get(deviceCode);
            if (recno != null ? !update(recno) : !insert(deviceCode, null)) {
                failedInfo.getFailedDevices().add(new DeviceVO(deviceCode, recno != null ? UPDATE : ADD));
            }
        }
    }

    /** the normal delete: removed from every device, then the password itself */
    private void delete() {
        for (SuperPasswordRecno recno : recnos) {
            if (!remove(recno)) {
                if (recno.getChannelId() != null) {
                    failedInfo.getFailedChannels().add(new ChannelVO(recno.getChannelId(), DELETE));
                } else {
                    failedInfo.getFailedDevices().add(new DeviceVO(recno.getDeviceCode(), DELETE));
                }
            }
        }
        // The password row and its notice go only when no removal failed; otherwise the password
        // stays, while the records of devices that succeeded were already deleted by remove.
        if (failedInfo.getFailedChannels().isEmpty() && failedInfo.getFailedDevices().isEmpty()) {
            List<Long> ids = Collections.singletonList(superPassword.getId());
            SpringContextUtils.getBean(SuperPasswordDao.class).batchDelete(ids);
            SpringContextUtils.getBean(SuperPasswordEventNotify.class).notifyDeleteIds(ids);
        }
    }

    private boolean insert(String deviceCode, String channelId) {
        JSONObject params = passwordParams(channelId);
        params.put("deviceCode", deviceCode);
        JSONObject answer = InterfacesUtil.invokeServiceWithResponse(ACDGMethod.DOORDEVICEMANAGE_INSERTSUPERPASSWORD,
            deviceCode, params);
        // A response without recNo counts as failure, so a record row is written only once the
        // device has returned its record number.
        if (answer == null || answer.getInteger("recNo") == null) {
            return false;
        }
        SuperPasswordRecno recno = new SuperPasswordRecno();
        recno.setSuperPasswordId(String.valueOf(superPassword.getId()));
        recno.setDeviceCode(deviceCode);
        recno.setChannelId(channelId);
        recno.setRecNo(answer.getInteger("recNo"));
        SpringContextUtils.getBean(SuperPasswordRecnoService.class).insert(recno);
        return true;
    }

    private boolean update(SuperPasswordRecno recno) {
        JSONObject params = passwordParams(recno.getChannelId());
        params.put("deviceCode", recno.getDeviceCode());
        params.put("recNo", recno.getRecNo());
        // Any non-null response counts as success; the record number is unchanged, so no row is
        // written.
        return InterfacesUtil.invokeServiceWithResponse(ACDGMethod.DOORDEVICEMANAGE_UPDATESUPERPASSWORD,
            recno.getDeviceCode(), params) != null;
    }

    private boolean remove(SuperPasswordRecno recno) {
        JSONObject params = new JSONObject();
        params.put("deviceCode", recno.getDeviceCode());
        params.put("recNo", recno.getRecNo());
        // A null response means the device did not confirm the removal, and the record row is
        // kept.
        if (InterfacesUtil.invokeServiceWithResponse(ACDGMethod.DOORDEVICEMANAGE_REMOVESUPERPASSWORD,
            recno.getDeviceCode(), params) == null) {
            return false;
        }
        if (!"2".equals(mode)) {
            SpringContextUtils.getBean(SuperPasswordRecnoService.class).batchDelete(Collections.singletonList(recno.getId()));
        }
        return true;
    }

    /** name, password and door (the channel's number; -1 for every door of the device) */
    private JSONObject passwordParams(String channelId) {
        JSONObject params = new JSONObject();
        params.put("name", superPassword.getName());
        params.put("password", superPassword.getPassword());
        params.put("door", channelId == null ? -1 : ChannelIdUtils.getChannelSeq(channelId));
        return params;
    }

    private void keepFailures() {
        ACCommonTaskService taskService = SpringContextUtils.getBean(ACCommonTaskService.class);
        // All clear: any task kept earlier for this password is removed, so an earlier failure
        // does not linger after a successful retry.
        if (failedInfo.getFailedChannels().isEmpty() && failedInfo.getFailedDevices().isEmpty()) {
            taskService.deleteByTypeCodes(Constants.TASK_TYPE_SUPPERPASSWORD, Collections.singletonList(superPassword.getId()));
            return;
        }
        ACCommonTask task = new ACCommonTask();
        task.setTaskType(Constants.TASK_TYPE_SUPPERPASSWORD);
        task.setBusinessCode(String.valueOf(superPassword.getId()));
        task.setParam(JSON.toJSONString(failedInfo));
        taskService.save(task);
        logger.info("super password " + superPassword.getId() + " failed on " + task.getParam());
    }

    /**
     * The password as it is when the task is made: the caller goes on changing its object (addSuperPassword puts the
     * AES text back into it for the notice while the task may not have run yet).
     */
    private static SuperPassword snapshot(SuperPassword superPassword) {
        // Copies only id, name, password, channels and deviceCodesStr; every other property of the
        // copy keeps its default.
        SuperPassword copy = new SuperPassword();
        copy.setId(superPassword.getId());
        copy.setName(superPassword.getName());
        copy.setPassword(superPassword.getPassword());
        copy.setChannels(superPassword.getChannels());
        copy.setDeviceCodesStr(superPassword.getDeviceCodesStr());
        return copy;
    }

    private static List<String> orEmpty(List<String> list) {
        // A null list becomes a fresh mutable list, so callers can loop or build sets without null
        // checks; a non-null list is returned itself.
        return list == null ? new ArrayList<>() : list;
    }
}
