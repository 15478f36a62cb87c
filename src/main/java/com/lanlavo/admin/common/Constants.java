package com.lanlavo.admin.common;

/**
 * Constants shared by the admin module.
 */
public final class Constants {

	/** code of the root organization */
	public static final String ORG_ROOT_CODE = "001";

	/** name of the root organization */
	public static final String ORG_ROOT_NAME = "Root";

	/** protocol type of second-generation access control devices */
	public static final Integer ACCESS_2ND_PROTOCOL = 2;

	/** unit type of the encoder unit in a channel id */
	public static final int UNIT_TYPE_ENCODER = 1;

	/** character set of the texts exchanged with devices */
	public static final String ENCODING = "UTF-8";

	/** an access-control unit that decodes QR codes (its supportQrCode) */
	public static final Integer SUPPORTQRCODE_TRUE = 1;

	/** AES key the access-control devices decode QR codes with */
	public static final String AES_KEY = "lanlavoQrCodeKey";

	/** id of the root organisation */
	public static final String ORG_ROOT_ID = "1";

	/** login name of the built-in system user */
	public static final String SYSTEM_USER_NAME = "system";

	/** days a password stays valid when the user sets no validity */
	public static final Integer DEFAULT_PASSWORD_VALIDITY = 90;

	public static final Integer INTEGER_ZERO = 0;

	public static final Integer INTEGER_ONE = 1;
	/** id of the config row holding the face feature (search by picture) capability: 1 = on the platform's DMS */
	public static final Integer CONFIG_TYPE_FACE_FEATURE = 47;

	/** dictionary type of the nationalities */
	public static final String DICT_TYPE_NATIONALITY = "2030";

	/** dictionary type of the car colours (as ipms_sys_code) */
	public static final String DICT_CAR_COLOR = "2001";

	/** dictionary type of the car brands (as ipms_sys_code) */
	public static final String DICT_CAR_BRAND = "2016";

	/** dictionary type of the motor car models (as ipms_sys_code) */
	public static final String DICT_TYPE_MOTOR_CARTYPE = "2055";

	private Constants() {
	}

	/** dictionary type of the alarm types */
	public static final String DICT_TYPE_ALARM_TYPE = "alarm_type";

	/** whether alarms are passed through to the clients untouched; read at the start (module.alarm-transparent) */
	public static volatile String ALARM_TRANSPARENT;

	/** dictionary type of the face library colours */
	public static final String DICT_TYPE_FACE_REPOSITORY_COLOR = "2041";
}
