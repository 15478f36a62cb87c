package com.lanlavo.admin.common.constants.device;

/**
 * Unit types of a device; the second part of a channel id (deviceCode$unitType$unitSeq$channelSeq).
 */
public enum UnitType {

	Encoder(1),

	Decoder(2),

	AlarmInput(3),

	AlarmOutput(4),

	ScreenInput(5),

	ScreenOutput(6),

	AccessControl(7),

	Voice(8),

	Transcoder(9),

	Pos(10),

	Virtual(11),

	Led(12),

	CviAlarm(14),

	BoxAlarm(15),

	AudioLightAlarm(16),

	AlarmSignal(17),

	UVSS(18),

	Eas(19),

	/** a parking space of a parking device */
	ParkingSpace(20),

	/** a partition of an LED screen */
	LedPartition(21),

	/** a channel (lift) of a lift controller */
	LiftController(50);

	private final Integer type;

	UnitType(Integer type) {
		this.type = type;
	}

	public Integer getType() {
		return type;
	}

	public static UnitType getByType(int type) {
		for (UnitType unitType : values()) {
			if (unitType.type == type) {
				return unitType;
			}
		}
		return null;
	}

	/** whether the unit type has its own unit and channel tables (else it shares the virtual ones, told apart by unit_type) */
	public Boolean getSingleton() {
		return !"virtual".equals(tablePart());
	}

	/** the table of the units of this type */
	public String getUnitTableName() {
		return "adm_dev_" + tablePart() + "_unit";
	}

	/** the table of the channels of this type */
	public String getChnTableName() {
		return "adm_dev_" + tablePart() + "_chn";
	}

	private String tablePart() {
		switch (this) {
			case Encoder: return "encoder";
			case Decoder: return "decoder";
			case AlarmInput: return "alarmin";
			case AlarmOutput: return "alarmout";
			case AccessControl: return "accessctrl";
			case Pos: return "pos";
			case Led: return "led";
			case CviAlarm: return "cvi_alarm";
			case BoxAlarm: return "box_alarm";
			case AudioLightAlarm: return "audiolight_alarm";
			case LiftController: return "lift_control";
			default: return "virtual";
		}
	}
}
