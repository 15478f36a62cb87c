package com.lanlavo.admin.commucation.server.request.dms;

/**
 * An intelligent alarm type a channel is subscribed to, and whether its alarms need a picture.
 */
public class AlarmTypeSubscribe {

    private Integer type;
    private Integer alarmNeedPic = 0;

    public AlarmTypeSubscribe() {
    }

    public AlarmTypeSubscribe(Integer type, Integer alarmNeedPic) {
        this.type = type;
        this.alarmNeedPic = alarmNeedPic;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getAlarmNeedPic() {
        return alarmNeedPic;
    }

    public void setAlarmNeedPic(Integer alarmNeedPic) {
        this.alarmNeedPic = alarmNeedPic;
    }
}
