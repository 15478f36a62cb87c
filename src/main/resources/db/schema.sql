-- The tables and columns the program's SQL uses (MySQL dialect, run on MariaDB at every start).
SELECT 1;

-- obms: passage tasks and advanced passage rules (access control)
CREATE TABLE IF NOT EXISTS obms_passage_task (
    task_id         BIGINT      NOT NULL AUTO_INCREMENT,
    task_type       VARCHAR(8),
    point_type      VARCHAR(8),
    remark          VARCHAR(128),
    task_status     VARCHAR(8),
    sub_task_issued INT         NOT NULL DEFAULT 0,
    sub_task_count  INT         NOT NULL DEFAULT 0,
    has_failed      VARCHAR(8),
    update_time     BIGINT,
    PRIMARY KEY (task_id)
);
CREATE TABLE IF NOT EXISTS obms_passage_task_rule (
    task_id   BIGINT NOT NULL,
    rule_id   BIGINT NOT NULL,
    rule_name VARCHAR(128),
    PRIMARY KEY (task_id, rule_id)
);
CREATE TABLE IF NOT EXISTS obms_advanced_passage_rule_relation (
    passage_rule_id  BIGINT NOT NULL,
    rule_type        INT    NOT NULL,
    advanced_rule_id BIGINT NOT NULL,
    KEY idx_adv_rule (rule_type, advanced_rule_id)
);
CREATE TABLE IF NOT EXISTS obms_passage_rule (
    rule_id BIGINT     NOT NULL AUTO_INCREMENT,
    status  VARCHAR(8),
    PRIMARY KEY (rule_id)
);
CREATE TABLE IF NOT EXISTS obms_passage_rule_resource (
    rule_id       BIGINT      NOT NULL,
    resource_type VARCHAR(8)  NOT NULL,
    resource_code VARCHAR(64) NOT NULL,
    KEY idx_rule (rule_id, resource_type)
);
CREATE TABLE IF NOT EXISTS obms_point (
    id        BIGINT      NOT NULL AUTO_INCREMENT,
    area_code VARCHAR(64),
    type      INT,
    PRIMARY KEY (id)
);

-- admin: servers of the platform, their main/backup dispatch, the services registered for them
CREATE TABLE IF NOT EXISTS adm_server (
    id         BIGINT       NOT NULL AUTO_INCREMENT,
    code       VARCHAR(64)  NOT NULL,
    name       VARCHAR(128),
    ip         VARCHAR(64),
    type       VARCHAR(8),
    status     VARCHAR(8),
    stat       INT,
    reason     INT,
    owner_code VARCHAR(64),
    PRIMARY KEY (id),
    UNIQUE KEY uk_server_code (code)
);
-- Seed: this server's own row. Its code must be lanlavo.server.code in application.yml
-- (HotDataConsts.CURRENT_VIDEO_CODE). The communication server reads the servers at start
-- (ServiceContainer.initAllServer, which also fills the SERVER_INFO cache), so the sub-servers of this server
-- register for a row that exists, and their offline handling finds the server in that cache.
-- type 1 = main server, status 1 = active (this program is running), stat 1 = enabled.
INSERT IGNORE INTO adm_server (code, name, ip, type, status, stat, owner_code)
VALUES ('video#local', '127.0.0.1', '127.0.0.1', '1', '1', 1, '001');
CREATE TABLE IF NOT EXISTS adm_server_dispatch (
    sub_server_code    VARCHAR(64) NOT NULL,
    backup_server_code VARCHAR(64) NOT NULL,
    active             INT         NOT NULL DEFAULT 0,
    PRIMARY KEY (sub_server_code, backup_server_code)
);
CREATE TABLE IF NOT EXISTS adm_server_log (
    id          BIGINT       NOT NULL AUTO_INCREMENT,
    server_code VARCHAR(64),
    content     VARCHAR(512),
    create_time DATETIME,
    PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS adm_service (
    id          BIGINT       NOT NULL AUTO_INCREMENT,
    code        VARCHAR(64),
    name        VARCHAR(128),
    path        VARCHAR(256),
    type        VARCHAR(8)   NOT NULL,
    status      INT,
    owner_code  VARCHAR(64),
    server_code VARCHAR(64)  NOT NULL,
    ip          VARCHAR(64),
    port        INT,
    ip_ext      VARCHAR(64),
    port_ext    INT,
    memo        VARCHAR(128),
    ip_ports    VARCHAR(512),
    update_time DATETIME,
    PRIMARY KEY (id),
    UNIQUE KEY uk_service_server_type (server_code, type)
);

-- admin: OMC resource faults (a raised fault is a row with status 1, cleared rows get status 0)
CREATE TABLE IF NOT EXISTS adm_omc_resource_fault (
    id                   BIGINT       NOT NULL AUTO_INCREMENT,
    resource_type        INT,
    resource_sub_type    INT,
    resource_category    INT,
    resource_code        VARCHAR(128),
    resource_name        VARCHAR(256),
    resource_ip          VARCHAR(64),
    org_code             VARCHAR(64),
    org_name             VARCHAR(256),
    parent_resource_code VARCHAR(128),
    parent_resource_name VARCHAR(256),
    fault_type           INT,
    status               INT,
    fault_time           DATETIME,
    recover_time         DATETIME,
    PRIMARY KEY (id),
    KEY idx_fault_resource (resource_code, fault_type)
);

-- admin: organizations, version records, disk statistics of the servers
CREATE TABLE IF NOT EXISTS adm_org (
    id       BIGINT       NOT NULL AUTO_INCREMENT,
    org_code VARCHAR(64)  NOT NULL,
    org_name VARCHAR(256),
    PRIMARY KEY (id),
    UNIQUE KEY uk_org_code (org_code)
);
CREATE TABLE IF NOT EXISTS adm_version (
    id             BIGINT      NOT NULL AUTO_INCREMENT,
    product_name   VARCHAR(128),
    module_version VARCHAR(64),
    PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS adm_disk_statistics (
    id        BIGINT      NOT NULL AUTO_INCREMENT,
    server_ip VARCHAR(64),
    PRIMARY KEY (id),
    KEY idx_disk_server_ip (server_ip)
);

-- admin: devices and their encoder channels
CREATE TABLE IF NOT EXISTS adm_dev (
    id                 BIGINT       NOT NULL AUTO_INCREMENT,
    device_code        VARCHAR(64)  NOT NULL,
    device_name        VARCHAR(256),
    device_category    INT,
    device_type        INT,
    device_ip          VARCHAR(128),
    login_type         INT,
    manufacturer       VARCHAR(32),
    capability         VARCHAR(256),
    server_code        VARCHAR(64),
    status             INT,
    sleep_status       INT,
    status_update_time BIGINT,
    PRIMARY KEY (id),
    UNIQUE KEY uk_dev_device_code (device_code),
    KEY idx_dev_server_code (server_code)
);
CREATE TABLE IF NOT EXISTS adm_dev_encoder_chn (
    id          BIGINT      NOT NULL AUTO_INCREMENT,
    device_code VARCHAR(64) NOT NULL,
    status      INT,
    PRIMARY KEY (id),
    KEY idx_dev_encoder_chn_device_code (device_code)
);

-- admin: talk groups (group talk over DA-POC); poc_status 1 while the group has an online push-to-talk stream
CREATE TABLE IF NOT EXISTS adm_talk_group (
    id          BIGINT       NOT NULL AUTO_INCREMENT,
    group_name  VARCHAR(128) NOT NULL,
    poc_status  INT          NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
);

-- admin: users of the talk groups
CREATE TABLE IF NOT EXISTS adm_talk_group_user (
    id          BIGINT       NOT NULL AUTO_INCREMENT,
    group_id    BIGINT       NOT NULL,
    user_id     BIGINT       NOT NULL,
    user_name   VARCHAR(64),
    user_type   INT,
    PRIMARY KEY (id),
    UNIQUE KEY uk_talk_group_user (group_id, user_id)
);

-- admin: users registered for group talk; poc_status 1 while the user has an online POC stream
CREATE TABLE IF NOT EXISTS adm_talk_group_register (
    id          BIGINT       NOT NULL AUTO_INCREMENT,
    user_id     BIGINT       NOT NULL,
    user_type   INT,
    poc_status  INT          NOT NULL DEFAULT 0,
    PRIMARY KEY (id),
    UNIQUE KEY uk_talk_group_register_user (user_id)
);

-- phone push: the app users' phone push tokens, the users' subscribe switch, VDP users of intercom devices
CREATE TABLE IF NOT EXISTS adm_app_device_token (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    user_id BIGINT NOT NULL,
    mac_address VARCHAR(64) NOT NULL,
    device_token VARCHAR(512) NOT NULL,
    device_type INT,
    push_service INT,
    locale VARCHAR(32),
    KEY idx_app_token_user (user_id),
    KEY idx_app_token_mac (mac_address)
);

CREATE TABLE IF NOT EXISTS adm_user_ext (
    user_id BIGINT PRIMARY KEY,
    subscribe_status INT
);

CREATE TABLE IF NOT EXISTS adm_vdp_user_device (
    user_id BIGINT NOT NULL,
    vth_code VARCHAR(64),
    vto_code VARCHAR(64)
);

-- intelligent analysis (iams): DMS face, human, vehicle, people-count, heat map and POS messages
CREATE TABLE IF NOT EXISTS iams_config (
    id INT PRIMARY KEY,
    config_par1 VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS iams_alarm_plan (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(128),
    enable TINYINT,
    link_capture_resource_type INT
);

CREATE TABLE IF NOT EXISTS iams_alarm_plan_source (
    plan_id BIGINT,
    alarm_type VARCHAR(32),
    channel_id VARCHAR(128)
);

CREATE TABLE IF NOT EXISTS iams_pos_receipt (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    device_code VARCHAR(64),
    unit_seq VARCHAR(16),
    channel_seq INT,
    pos_id VARCHAR(64),
    pos_info TEXT,
    pos_time_utc BIGINT,
    receipt_amount DOUBLE,
    discount DOUBLE,
    refund DOUBLE
);

CREATE TABLE IF NOT EXISTS iams_face_record (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    device_code VARCHAR(64),
    channel_id VARCHAR(128),
    service_code VARCHAR(64),
    object_type INT,
    age INT,
    sex INT,
    mask INT,
    face_image_url VARCHAR(512),
    picture_url VARCHAR(512),
    begin_time VARCHAR(32),
    alarm_code VARCHAR(512),
    person_type_alarm_code VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS iams_human_record (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    device_code VARCHAR(64),
    channel_id VARCHAR(128),
    face_image_url VARCHAR(512),
    human_image_url VARCHAR(512),
    picture_url VARCHAR(512),
    capture_time_utc BIGINT
);

CREATE TABLE IF NOT EXISTS iams_vehicle_record (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    device_code VARCHAR(64),
    device_name VARCHAR(128),
    channel_id VARCHAR(128),
    channel_name VARCHAR(128),
    plate_image_url VARCHAR(512),
    vehicle_url VARCHAR(512),
    picture_url VARCHAR(512),
    capture_time_utc BIGINT,
    car_color INT,
    car_brand INT,
    car_type INT,
    plate VARCHAR(32),
    plate_color INT
);

CREATE TABLE IF NOT EXISTS iams_nonvehicle_record (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    device_code VARCHAR(64),
    channel_id VARCHAR(128),
    car_image_url VARCHAR(512),
    picture_url VARCHAR(512),
    car_color INT,
    car_type INT,
    capture_time_utc BIGINT
);

CREATE TABLE IF NOT EXISTS iams_nonvehicle_face (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    device_code VARCHAR(64),
    channel_id VARCHAR(128),
    face_url VARCHAR(512),
    capture_time_utc BIGINT
);

CREATE TABLE IF NOT EXISTS iams_people_flow_channel_rule (
    device_code VARCHAR(64),
    channel_seq INT,
    rule_type INT,
    area_id INT,
    rule_name VARCHAR(128)
);

CREATE TABLE IF NOT EXISTS iams_rule_group_relation (
    group_id BIGINT,
    device_code VARCHAR(64),
    channel_seq INT,
    rule_code VARCHAR(32),
    rule_type INT
);

CREATE TABLE IF NOT EXISTS iams_people_flow_hour (
    record_time_utc BIGINT,
    device_code VARCHAR(64),
    channel_seq INT,
    rule_code VARCHAR(32),
    entered_subtotal INT,
    exited_subtotal INT,
    passed_subtotal INT,
    entered_subtotal_day INT,
    exited_subtotal_day INT,
    passed_subtotal_day INT,
    UNIQUE KEY uk_iams_people_flow_hour (device_code, channel_seq, rule_code, record_time_utc)
);

CREATE TABLE IF NOT EXISTS iams_man_stay (
    device_code VARCHAR(64),
    channel_seq INT,
    channel_id VARCHAR(128),
    enter_time VARCHAR(32),
    exit_time VARCHAR(32),
    stay_time BIGINT,
    enter_time_utc BIGINT,
    device_area_id VARCHAR(32)
);

CREATE TABLE IF NOT EXISTS iams_man_stay_dev (
    device_code VARCHAR(64),
    channel_seq INT,
    channel_id VARCHAR(128),
    enter_time DATETIME,
    exit_time DATETIME,
    stay_time BIGINT,
    enter_time_utc BIGINT,
    device_area_id VARCHAR(32)
);

CREATE TABLE IF NOT EXISTS iams_heatmap (
    channel_id VARCHAR(128),
    heatmap_type INT,
    start_time BIGINT,
    end_time BIGINT,
    pic_data MEDIUMTEXT,
    pic_data_len BIGINT
);

INSERT IGNORE INTO iams_config (id, config_par1) VALUES (47, '0');
-- ipms: dictionary items (car brands 2016, colours 2001, models 2055, non-motor models 2052 / colours 2053); STAT 1 = available
CREATE TABLE IF NOT EXISTS ipms_sys_code (
    ID        BIGINT       NOT NULL AUTO_INCREMENT,
    ITEM_TYPE VARCHAR(16)  NOT NULL,
    ITEM_CODE VARCHAR(16)  NOT NULL,
    ITEM_NAME VARCHAR(128),
    STAT      INT          NOT NULL DEFAULT 1,
    SORT_NO   INT          NOT NULL DEFAULT 0,
    PRIMARY KEY (ID),
    UNIQUE KEY uk_sys_code_item (ITEM_TYPE, ITEM_CODE)
) COMMENT 'ipms dictionary items';
-- ipms: the codes CarHelper lists itself when the dictionary is empty (colours 0-12 and 100 other, brands -1
-- other, 1-20, 26-28, 31) and model 0 unknown (-1 other is added by the code); names are i18n keys or the code
INSERT IGNORE INTO ipms_sys_code (ITEM_TYPE, ITEM_CODE, ITEM_NAME) VALUES
    ('2001', '0', '0'), ('2001', '1', '1'), ('2001', '2', '2'), ('2001', '3', '3'), ('2001', '4', '4'),
    ('2001', '5', '5'), ('2001', '6', '6'), ('2001', '7', '7'), ('2001', '8', '8'), ('2001', '9', '9'),
    ('2001', '10', '10'), ('2001', '11', '11'), ('2001', '12', 'dict.bodycolor.silver'),
    ('2001', '100', 'dict.carband.Other'), ('2016', '-1', 'dict.carband.Other'), ('2016', '1', '1'),
    ('2016', '2', '2'), ('2016', '3', '3'), ('2016', '4', '4'), ('2016', '5', '5'), ('2016', '6', '6'),
    ('2016', '7', '7'), ('2016', '8', '8'), ('2016', '9', '9'), ('2016', '10', '10'), ('2016', '11', '11'),
    ('2016', '12', '12'), ('2016', '13', '13'), ('2016', '14', '14'), ('2016', '15', '15'), ('2016', '16', '16'),
    ('2016', '17', '17'), ('2016', '18', '18'), ('2016', '19', '19'), ('2016', '20', '20'), ('2016', '26', '26'),
    ('2016', '27', '27'), ('2016', '28', '28'), ('2016', '31', '31'), ('2055', '0', 'dict.carband.Unknown');
-- ipms: non-motor vehicle captures, the logic table of the monthly shards adm_va_nonvehicle_record_yyyyMM
CREATE TABLE IF NOT EXISTS adm_va_nonvehicle_record (
    ID               BIGINT       NOT NULL AUTO_INCREMENT,
    FACE_ID          VARCHAR(64),
    DEVICE_CODE      VARCHAR(64),
    CHANNEL_SEQ      INT,
    CHANNEL_ID       VARCHAR(128),
    CHANNEL_NAME     VARCHAR(256),
    CAR_IMAGE_URL    VARCHAR(512),
    PICTURE_URL      VARCHAR(512),
    CAR_TYPE         INT,
    CAR_COLOR        INT,
    RIDER_NUM        INT,
    CAPTURE_TIME     DATETIME,
    CAPTURE_TIME_UTC BIGINT,
    CAR_IMAGE_TOP    VARCHAR(512),
    CAR_IMAGE_LEFT   VARCHAR(512),
    CAR_IMAGE_BOTTOM VARCHAR(512),
    CAR_IMAGE_RIGHT  VARCHAR(512),
    REPORT_HOUR      INT,
    REPORT_WEEK      INT,
    REPORT_DAY       INT,
    PRIMARY KEY (ID),
    KEY idx_nonvehicle_time (CAPTURE_TIME_UTC)
) COMMENT 'ipms non-motor captures (logic table of the monthly shards)';
-- admin: alarm-output link of an alarm source
CREATE TABLE IF NOT EXISTS adm_alarm_link_output (
    id          BIGINT       NOT NULL AUTO_INCREMENT,
    source_id   BIGINT       NOT NULL,
    PRIMARY KEY (id),
    KEY idx_alarm_link_output_source (source_id)
);

-- admin: output channels of an alarm-output link; residence_time in seconds (86400: until closed by hand)
CREATE TABLE IF NOT EXISTS adm_alarm_link_output_target (
    id              BIGINT       NOT NULL AUTO_INCREMENT,
    link_id         BIGINT       NOT NULL,
    device_code     VARCHAR(64)  NOT NULL,
    channel_seq     INT,
    unit_type       INT,
    residence_time  BIGINT,
    PRIMARY KEY (id),
    KEY idx_alarm_link_output_target_link (link_id)
);

-- obms: authority tasks to door devices, their person snapshots and failure records, password record numbers
CREATE TABLE IF NOT EXISTS obms_authority_task (
    id               BIGINT       NOT NULL AUTO_INCREMENT,
    task_id          BIGINT       NOT NULL,
    person_id        VARCHAR(64)  NOT NULL,
    device_code      VARCHAR(64)  NOT NULL,
    channel_seq      INT,
    passage_rule_ids VARCHAR(1024),
    operate_type     INT,
    state            INT          NOT NULL DEFAULT 0,
    failure_count    INT          NOT NULL DEFAULT 0,
    server_code      VARCHAR(64),
    lift_group_ids   VARCHAR(512),
    PRIMARY KEY (id),
    KEY idx_auth_task_device (device_code, state, task_id)
);
CREATE TABLE IF NOT EXISTS obms_authority_person_snapshot (
    id              BIGINT      NOT NULL AUTO_INCREMENT,
    task_id         BIGINT      NOT NULL,
    person_id       VARCHAR(64) NOT NULL,
    device_code     VARCHAR(64) NOT NULL,
    card_nos        VARCHAR(1024),
    has_fingerprint INT,
    has_face        INT,
    PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS obms_authority_failure_record (
    id                              BIGINT      NOT NULL AUTO_INCREMENT,
    person_id                       VARCHAR(64) NOT NULL,
    device_code                     VARCHAR(64) NOT NULL,
    user_error_code                 VARCHAR(64),
    card_errors                     VARCHAR(512),
    face_error_code                 VARCHAR(64),
    fingerprint_error_code          VARCHAR(64),
    combination_password_error_code VARCHAR(64),
    unlocking_password_error_code   VARCHAR(64),
    PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS obms_public_password_recno (
    person_id   VARCHAR(64) NOT NULL,
    device_code VARCHAR(64) NOT NULL,
    rec_no      INT,
    type        INT
);
CREATE TABLE IF NOT EXISTS obms_lift_group_channel (
    lift_group_id BIGINT      NOT NULL,
    device_code   VARCHAR(64) NOT NULL,
    channel_seq   INT         NOT NULL,
    floors        VARCHAR(512),
    KEY idx_lift_group_channel (lift_group_id)
);
CREATE TABLE IF NOT EXISTS obms_lift_group_person (
    lift_group_id BIGINT      NOT NULL,
    person_id     VARCHAR(64) NOT NULL,
    KEY idx_lift_group_person (lift_group_id)
);
CREATE TABLE IF NOT EXISTS obms_person_manage (
    device_code VARCHAR(64) NOT NULL,
    person_id   VARCHAR(64) NOT NULL,
    PRIMARY KEY (device_code, person_id)
);
CREATE TABLE IF NOT EXISTS obms_ac_acs_authority_review_task (
    task_id        BIGINT      NOT NULL,
    device_code    VARCHAR(64) NOT NULL,
    review_status  INT,
    process_status INT,
    PRIMARY KEY (task_id)
);
CREATE TABLE IF NOT EXISTS obms_ac_acs_authority_review_anomaly (
    task_id             BIGINT      NOT NULL,
    person_id           VARCHAR(64) NOT NULL,
    process_fail_reason VARCHAR(256),
    KEY idx_review_anomaly (task_id, person_id)
);

-- admin: device status reports (offline reason) and auto-registration (ARS id) of devices
ALTER TABLE adm_dev ADD COLUMN IF NOT EXISTS offline_reason VARCHAR(32);
ALTER TABLE adm_dev ADD COLUMN IF NOT EXISTS ars_id VARCHAR(64);
ALTER TABLE adm_dev_encoder_chn ADD COLUMN IF NOT EXISTS channel_seq INT;

-- admin: traffic (rect) alarm records of vehicles reported by PTS
CREATE TABLE IF NOT EXISTS adm_alarm_dprecord (
    id           BIGINT       NOT NULL AUTO_INCREMENT,
    alarm_code   VARCHAR(64),
    alarm_time   DATETIME,
    car_color    VARCHAR(32),
    car_img_url  VARCHAR(512),
    car_num      VARCHAR(32),
    car_speed    VARCHAR(16),
    car_type     VARCHAR(16),
    car_way_code VARCHAR(16),
    dev_chnid    VARCHAR(128),
    dev_chnname  VARCHAR(256),
    rec_type     VARCHAR(16),
    PRIMARY KEY (id)
);

-- admin: wanted-vehicle alarm records reported by PTS
CREATE TABLE IF NOT EXISTS adm_alarm_picrecord_wanted (
    id           BIGINT       NOT NULL AUTO_INCREMENT,
    alarm_code   VARCHAR(64),
    alarm_time   DATETIME,
    car_color    VARCHAR(32),
    car_img_url  VARCHAR(512),
    car_num      VARCHAR(32),
    car_numcolor VARCHAR(32),
    car_type     VARCHAR(16),
    dev_chnid    VARCHAR(128),
    dev_chnname  VARCHAR(256),
    survey_type  VARCHAR(16),
    PRIMARY KEY (id)
);

-- admin: alarm plans (status 1 enabled) and their sources (channel and alarm type), read by the alarm filter
CREATE TABLE IF NOT EXISTS adm_alarm_plan (
    id     BIGINT NOT NULL AUTO_INCREMENT,
    status INT,
    PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS adm_alarm_source (
    id         BIGINT       NOT NULL AUTO_INCREMENT,
    plan_id    BIGINT,
    node_code  VARCHAR(128),
    alarm_type INT,
    PRIMARY KEY (id)
);

-- admin: recording states of the channels of devices
CREATE TABLE IF NOT EXISTS adm_record_status (
    id          BIGINT      NOT NULL AUTO_INCREMENT,
    device_code VARCHAR(64),
    PRIMARY KEY (id)
);

-- time templates: a template and its segments per day (day_type 0 Sunday .. 6 Saturday)
CREATE TABLE IF NOT EXISTS adm_time_template (
    id   BIGINT       NOT NULL AUTO_INCREMENT,
    name VARCHAR(128) NOT NULL,
    type INT          NOT NULL DEFAULT 1,
    memo VARCHAR(255),
    PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS adm_time_template_period (
    id               BIGINT NOT NULL AUTO_INCREMENT,
    time_template_id BIGINT NOT NULL,
    day_type         INT    NOT NULL,
    begin_time       TIME   NOT NULL,
    end_time         TIME   NOT NULL,
    PRIMARY KEY (id),
    KEY idx_time_template_period (time_template_id)
);

-- admin, device tree: organisation and domain of devices, channel rows, role grants, map placements
ALTER TABLE adm_org ADD COLUMN IF NOT EXISTS domain_id BIGINT;
ALTER TABLE adm_dev ADD COLUMN IF NOT EXISTS org_code VARCHAR(64);
ALTER TABLE adm_dev ADD COLUMN IF NOT EXISTS domain_id BIGINT;
ALTER TABLE adm_dev_encoder_chn ADD COLUMN IF NOT EXISTS unit_type INT;
ALTER TABLE adm_dev_encoder_chn ADD COLUMN IF NOT EXISTS unit_seq INT;
ALTER TABLE adm_dev_encoder_chn ADD COLUMN IF NOT EXISTS channel_seq INT;
ALTER TABLE adm_dev_encoder_chn ADD COLUMN IF NOT EXISTS channel_name VARCHAR(256);
CREATE TABLE IF NOT EXISTS adm_user_role (
    user_id BIGINT NOT NULL,
    role_id BIGINT NOT NULL,
    PRIMARY KEY (user_id, role_id)
) COMMENT 'adm_user_role';
CREATE TABLE IF NOT EXISTS adm_role_org (
    role_id  BIGINT      NOT NULL,
    org_code VARCHAR(64) NOT NULL,
    checked  VARCHAR(4),
    PRIMARY KEY (role_id, org_code)
) COMMENT 'adm_role_org';
CREATE TABLE IF NOT EXISTS adm_role_channel (
    id          BIGINT      NOT NULL AUTO_INCREMENT,
    role_id     BIGINT      NOT NULL,
    device_code VARCHAR(64) NOT NULL,
    unit_type   INT,
    unit_seq    INT,
    channel_seq INT,
    PRIMARY KEY (id),
    KEY idx_role_channel_role (role_id),
    KEY idx_role_channel_device (device_code)
) COMMENT 'adm_role_channel';
CREATE TABLE IF NOT EXISTS adm_resource_gis_relation (
    id         BIGINT       NOT NULL AUTO_INCREMENT,
    map_id     VARCHAR(64)  NOT NULL,
    channel_id VARCHAR(128) NOT NULL,
    PRIMARY KEY (id),
    KEY idx_resource_gis_map (map_id)
) COMMENT 'adm_resource_gis_relation';
CREATE TABLE IF NOT EXISTS adm_alarm_link_notice (id BIGINT NOT NULL AUTO_INCREMENT, plan_id BIGINT, source_id BIGINT, PRIMARY KEY (id), KEY idx_adm_alarm_link_notice_source (source_id)) COMMENT 'adm_alarm_link_notice';
CREATE TABLE IF NOT EXISTS adm_alarm_link_notice_target (id BIGINT NOT NULL AUTO_INCREMENT, link_id BIGINT, channel_id VARCHAR(128), sort INT, user_id BIGINT, user_name VARCHAR(64), email_address VARCHAR(128), PRIMARY KEY (id), KEY idx_adm_alarm_link_notice_target_link (link_id)) COMMENT 'adm_alarm_link_notice_target';
CREATE TABLE IF NOT EXISTS adm_alarm_link_user_target (id BIGINT NOT NULL AUTO_INCREMENT, link_id BIGINT, channel_id VARCHAR(128), sort INT, user_id BIGINT, PRIMARY KEY (id), KEY idx_adm_alarm_link_user_target_link (link_id)) COMMENT 'adm_alarm_link_user_target';
CREATE TABLE IF NOT EXISTS adm_alarm_email (id BIGINT NOT NULL AUTO_INCREMENT, PRIMARY KEY (id)) COMMENT 'adm_alarm_email';
-- admin, users: users, roles and their menus; the e-mail and phone links of alarm plans follow user changes
CREATE TABLE IF NOT EXISTS adm_user (id BIGINT NOT NULL AUTO_INCREMENT, PRIMARY KEY (id)) COMMENT 'adm_user';
ALTER TABLE adm_user ADD COLUMN IF NOT EXISTS login_name VARCHAR(64);
ALTER TABLE adm_user ADD COLUMN IF NOT EXISTS login_pass VARCHAR(512);
ALTER TABLE adm_user ADD COLUMN IF NOT EXISTS name VARCHAR(128);
ALTER TABLE adm_user ADD COLUMN IF NOT EXISTS email VARCHAR(128);
ALTER TABLE adm_user ADD COLUMN IF NOT EXISTS phone VARCHAR(32);
ALTER TABLE adm_user ADD COLUMN IF NOT EXISTS memo VARCHAR(255);
ALTER TABLE adm_user ADD COLUMN IF NOT EXISTS mac VARCHAR(128);
ALTER TABLE adm_user ADD COLUMN IF NOT EXISTS mac_stat INT;
ALTER TABLE adm_user ADD COLUMN IF NOT EXISTS ptz_level INT;
ALTER TABLE adm_user ADD COLUMN IF NOT EXISTS password_validity_stat INT;
ALTER TABLE adm_user ADD COLUMN IF NOT EXISTS password_validity INT;
ALTER TABLE adm_user ADD COLUMN IF NOT EXISTS force_reset_password INT;
ALTER TABLE adm_user ADD COLUMN IF NOT EXISTS is_reuse INT;
ALTER TABLE adm_user ADD COLUMN IF NOT EXISTS stat INT;
ALTER TABLE adm_user ADD COLUMN IF NOT EXISTS enable_mpt INT;
ALTER TABLE adm_user ADD COLUMN IF NOT EXISTS is_use_user_deadline INT;
ALTER TABLE adm_user ADD COLUMN IF NOT EXISTS user_deadline VARCHAR(32);
ALTER TABLE adm_user ADD COLUMN IF NOT EXISTS org_id BIGINT;
ALTER TABLE adm_user ADD COLUMN IF NOT EXISTS create_user_id BIGINT;
ALTER TABLE adm_user ADD COLUMN IF NOT EXISTS update_user_id BIGINT;
ALTER TABLE adm_user ADD COLUMN IF NOT EXISTS domain_user INT;
ALTER TABLE adm_user ADD COLUMN IF NOT EXISTS is_upgrade INT;
ALTER TABLE adm_user ADD COLUMN IF NOT EXISTS poc_id VARCHAR(64);
ALTER TABLE adm_user ADD COLUMN IF NOT EXISTS poc_passwd VARCHAR(128);
CREATE TABLE IF NOT EXISTS adm_role (
    id        BIGINT       NOT NULL AUTO_INCREMENT,
    role_name VARCHAR(128) NOT NULL,
    PRIMARY KEY (id)
) COMMENT 'adm_role';
CREATE TABLE IF NOT EXISTS adm_role_menu (
    role_id   BIGINT      NOT NULL,
    menu_code VARCHAR(64) NOT NULL,
    menu_name VARCHAR(128),
    PRIMARY KEY (role_id, menu_code)
) COMMENT 'adm_role_menu';
ALTER TABLE adm_alarm_email ADD COLUMN IF NOT EXISTS email_address VARCHAR(128);
ALTER TABLE adm_alarm_email ADD COLUMN IF NOT EXISTS name VARCHAR(128);
ALTER TABLE adm_alarm_link_notice_target ADD COLUMN IF NOT EXISTS phone VARCHAR(32);
-- the built-in system user (id 1, no password row here: its login is another issue's), the two built-in administrator roles, the system user's role 1
INSERT IGNORE INTO adm_user (id, login_name, stat, domain_user) VALUES (1, 'system', 1, 0);
INSERT IGNORE INTO adm_role (id, role_name) VALUES (1, 'Super Administrator'), (2, 'Administrator');
INSERT IGNORE INTO adm_user_role (user_id, role_id) VALUES (1, 1);
-- ipms: role types of the parking roles (adm_role ids): 1 super administrator, 2 administrator
CREATE TABLE IF NOT EXISTS ipms_role (
    id        BIGINT NOT NULL,
    role_type INT    NOT NULL,
    PRIMARY KEY (id)
) COMMENT 'ipms_role';
INSERT IGNORE INTO ipms_role (id, role_type) VALUES (1, 1), (2, 2);
-- obms: the device channels of the access points (passage rules)
-- obms_point_channel: see the access points' block below

-- obms: failures of the advanced-rule passage tasks, person groups (passage rules)
CREATE TABLE IF NOT EXISTS obms_passage_task_anomaly (
    id          BIGINT      NOT NULL AUTO_INCREMENT,
    task_id     BIGINT      NOT NULL,
    device_code VARCHAR(64),
    point_id    VARCHAR(64),
    error_code  VARCHAR(32),
    PRIMARY KEY (id),
    KEY idx_task_anomaly_task (task_id)
) COMMENT 'obms_passage_task_anomaly';
CREATE TABLE IF NOT EXISTS obms_person_group (
    id   BIGINT       NOT NULL AUTO_INCREMENT,
    name VARCHAR(128) NOT NULL,
    PRIMARY KEY (id)
) COMMENT 'obms_person_group';
-- media VKs (keys of encrypted video) of the devices, reported by the storage servers
CREATE TABLE IF NOT EXISTS adm_media_vk (
    device_code VARCHAR(64)  NOT NULL,
    vk_id       VARCHAR(64),
    vk          VARCHAR(512),
    vk_source   INT,
    update_time BIGINT,
    PRIMARY KEY (device_code)
) COMMENT 'adm_media_vk';
-- function rights (FunctionType) of the users on channels or devices, checked by the v1.0 REST interfaces
CREATE TABLE IF NOT EXISTS adm_user_function_right (
    user_id       BIGINT      NOT NULL,
    function_type INT         NOT NULL,
    node_code     VARCHAR(128) NOT NULL,
    PRIMARY KEY (user_id, function_type, node_code)
) COMMENT 'adm_user_function_right';
-- time zone and daylight saving time (dst_type 0 by date: MM-dd dates, HH:mm:ss times) of the devices
CREATE TABLE IF NOT EXISTS adm_dev_timezone (
    device_code     VARCHAR(64) NOT NULL,
    timezone_id     BIGINT,
    timezone_offset VARCHAR(16),
    enable_dst      INT,
    dst_type        INT,
    dst_begin_date  VARCHAR(16),
    dst_begin_time  VARCHAR(16),
    dst_end_date    VARCHAR(16),
    dst_end_time    VARCHAR(16),
    PRIMARY KEY (device_code)
) COMMENT 'adm_dev_timezone';

-- ===== alarm plans, intervals, link configurations, combination sources =====
-- admin: alarm plans and their sources as AlarmPlanServciceImpl stores them (status/stat: 1 armed)
ALTER TABLE adm_alarm_plan ADD COLUMN IF NOT EXISTS plan_name VARCHAR(128);
ALTER TABLE adm_alarm_plan ADD COLUMN IF NOT EXISTS time_temp_id BIGINT;
ALTER TABLE adm_alarm_plan ADD COLUMN IF NOT EXISTS vacation_template_id BIGINT;
ALTER TABLE adm_alarm_source ADD COLUMN IF NOT EXISTS node_type VARCHAR(16);
ALTER TABLE adm_alarm_source ADD COLUMN IF NOT EXISTS config TEXT;
ALTER TABLE adm_alarm_source ADD COLUMN IF NOT EXISTS actions INT;
ALTER TABLE adm_alarm_source ADD COLUMN IF NOT EXISTS stat INT;

-- admin: alarm intervals ("alarm storm"): seconds between two alarms of a type
CREATE TABLE IF NOT EXISTS adm_alarm_type_interval (id BIGINT NOT NULL AUTO_INCREMENT, PRIMARY KEY (id)) COMMENT 'adm_alarm_type_interval';
ALTER TABLE adm_alarm_type_interval ADD COLUMN IF NOT EXISTS alarm_type VARCHAR(32);
ALTER TABLE adm_alarm_type_interval ADD COLUMN IF NOT EXISTS interval_time INT;

-- admin: Access link configurations of alarm sources and their targets
CREATE TABLE IF NOT EXISTS adm_alarm_link_access (id BIGINT NOT NULL AUTO_INCREMENT, plan_id BIGINT, source_id BIGINT, mode INT, PRIMARY KEY (id), KEY idx_adm_alarm_link_access_source (source_id)) COMMENT 'adm_alarm_link_access';

CREATE TABLE IF NOT EXISTS adm_alarm_link_access_target (id BIGINT NOT NULL AUTO_INCREMENT, link_id BIGINT, channel_id VARCHAR(128), sort INT, PRIMARY KEY (id), KEY idx_adm_alarm_link_access_target_link (link_id)) COMMENT 'adm_alarm_link_access_target';

-- admin: Notice link configurations of alarm sources and their targets
CREATE TABLE IF NOT EXISTS adm_alarm_link_notice (id BIGINT NOT NULL AUTO_INCREMENT, plan_id BIGINT, source_id BIGINT, PRIMARY KEY (id), KEY idx_adm_alarm_link_notice_source (source_id)) COMMENT 'adm_alarm_link_notice';

CREATE TABLE IF NOT EXISTS adm_alarm_link_notice_target (id BIGINT NOT NULL AUTO_INCREMENT, link_id BIGINT, channel_id VARCHAR(128), sort INT, user_id BIGINT, user_name VARCHAR(64), email_address VARCHAR(128), PRIMARY KEY (id), KEY idx_adm_alarm_link_notice_target_link (link_id)) COMMENT 'adm_alarm_link_notice_target';

-- admin: alarm-output links as alarm plans store them: plan and source, target channel ids
ALTER TABLE adm_alarm_link_output ADD COLUMN IF NOT EXISTS plan_id BIGINT;
ALTER TABLE adm_alarm_link_output ADD COLUMN IF NOT EXISTS residence_time INT;
ALTER TABLE adm_alarm_link_output_target ADD COLUMN IF NOT EXISTS channel_id VARCHAR(128);
ALTER TABLE adm_alarm_link_output_target ADD COLUMN IF NOT EXISTS sort INT;

-- admin: PTZ link configurations of alarm sources and their targets
CREATE TABLE IF NOT EXISTS adm_alarm_link_ptz (id BIGINT NOT NULL AUTO_INCREMENT, plan_id BIGINT, source_id BIGINT, PRIMARY KEY (id), KEY idx_adm_alarm_link_ptz_source (source_id)) COMMENT 'adm_alarm_link_ptz';

CREATE TABLE IF NOT EXISTS adm_alarm_link_ptz_target (id BIGINT NOT NULL AUTO_INCREMENT, link_id BIGINT, channel_id VARCHAR(128), sort INT, PRIMARY KEY (id), KEY idx_adm_alarm_link_ptz_target_link (link_id)) COMMENT 'adm_alarm_link_ptz_target';

-- admin: Record link configurations of alarm sources and their targets
CREATE TABLE IF NOT EXISTS adm_alarm_link_record (id BIGINT NOT NULL AUTO_INCREMENT, plan_id BIGINT, source_id BIGINT, record_enable INT, prerecord_time INT, record_time INT, link_resource_type INT, is_link_to_self INT, PRIMARY KEY (id), KEY idx_adm_alarm_link_record_source (source_id)) COMMENT 'adm_alarm_link_record';

CREATE TABLE IF NOT EXISTS adm_alarm_link_record_target (id BIGINT NOT NULL AUTO_INCREMENT, link_id BIGINT, channel_id VARCHAR(128), sort INT, PRIMARY KEY (id), KEY idx_adm_alarm_link_record_target_link (link_id)) COMMENT 'adm_alarm_link_record_target';

-- admin: User link configurations of alarm sources and their targets
CREATE TABLE IF NOT EXISTS adm_alarm_link_user (id BIGINT NOT NULL AUTO_INCREMENT, plan_id BIGINT, source_id BIGINT, PRIMARY KEY (id), KEY idx_adm_alarm_link_user_source (source_id)) COMMENT 'adm_alarm_link_user';

CREATE TABLE IF NOT EXISTS adm_alarm_link_user_target (id BIGINT NOT NULL AUTO_INCREMENT, link_id BIGINT, channel_id VARCHAR(128), sort INT, user_id BIGINT, PRIMARY KEY (id), KEY idx_adm_alarm_link_user_target_link (link_id)) COMMENT 'adm_alarm_link_user_target';

-- admin: Wall link configurations of alarm sources and their targets
CREATE TABLE IF NOT EXISTS adm_alarm_link_wall (id BIGINT NOT NULL AUTO_INCREMENT, plan_id BIGINT, source_id BIGINT, link_resource_type INT, wall_id BIGINT, wall_plan_id BIGINT, PRIMARY KEY (id), KEY idx_adm_alarm_link_wall_source (source_id)) COMMENT 'adm_alarm_link_wall';

CREATE TABLE IF NOT EXISTS adm_alarm_link_wall_target (id BIGINT NOT NULL AUTO_INCREMENT, link_id BIGINT, channel_id VARCHAR(128), sort INT, wall_id BIGINT, wall_plan_id BIGINT, window_id BIGINT, device_code VARCHAR(64), unit_seq INT, seq INT, PRIMARY KEY (id), KEY idx_adm_alarm_link_wall_target_link (link_id)) COMMENT 'adm_alarm_link_wall_target';

-- admin: Snapshot link configurations of alarm sources and their targets
CREATE TABLE IF NOT EXISTS adm_alarm_link_snapshot (id BIGINT NOT NULL AUTO_INCREMENT, plan_id BIGINT, source_id BIGINT, link_resource_type INT, PRIMARY KEY (id), KEY idx_adm_alarm_link_snapshot_source (source_id)) COMMENT 'adm_alarm_link_snapshot';

CREATE TABLE IF NOT EXISTS adm_alarm_link_snapshot_target (id BIGINT NOT NULL AUTO_INCREMENT, link_id BIGINT, channel_id VARCHAR(128), sort INT, PRIMARY KEY (id), KEY idx_adm_alarm_link_snapshot_target_link (link_id)) COMMENT 'adm_alarm_link_snapshot_target';

-- admin: AudioLight link configurations of alarm sources and their targets
CREATE TABLE IF NOT EXISTS adm_alarm_link_audio_light (id BIGINT NOT NULL AUTO_INCREMENT, plan_id BIGINT, source_id BIGINT, PRIMARY KEY (id), KEY idx_adm_alarm_link_audio_light_source (source_id)) COMMENT 'adm_alarm_link_audio_light';

CREATE TABLE IF NOT EXISTS adm_alarm_link_audio_light_target (id BIGINT NOT NULL AUTO_INCREMENT, link_id BIGINT, channel_id VARCHAR(128), sort INT, PRIMARY KEY (id), KEY idx_adm_alarm_link_audio_light_target_link (link_id)) COMMENT 'adm_alarm_link_audio_light_target';

-- admin: HttpUrl link configurations of alarm sources and their targets
CREATE TABLE IF NOT EXISTS adm_alarm_link_http_url (id BIGINT NOT NULL AUTO_INCREMENT, plan_id BIGINT, source_id BIGINT, PRIMARY KEY (id), KEY idx_adm_alarm_link_http_url_source (source_id)) COMMENT 'adm_alarm_link_http_url';

CREATE TABLE IF NOT EXISTS adm_alarm_link_http_url_target (id BIGINT NOT NULL AUTO_INCREMENT, link_id BIGINT, channel_id VARCHAR(128), sort INT, url VARCHAR(512), PRIMARY KEY (id), KEY idx_adm_alarm_link_http_url_target_link (link_id)) COMMENT 'adm_alarm_link_http_url_target';

-- admin: Audio link configurations of alarm sources and their targets
CREATE TABLE IF NOT EXISTS adm_alarm_link_audio (id BIGINT NOT NULL AUTO_INCREMENT, plan_id BIGINT, source_id BIGINT, PRIMARY KEY (id), KEY idx_adm_alarm_link_audio_source (source_id)) COMMENT 'adm_alarm_link_audio';

CREATE TABLE IF NOT EXISTS adm_alarm_link_audio_target (id BIGINT NOT NULL AUTO_INCREMENT, link_id BIGINT, channel_id VARCHAR(128), sort INT, PRIMARY KEY (id), KEY idx_adm_alarm_link_audio_target_link (link_id)) COMMENT 'adm_alarm_link_audio_target';

-- admin: alarm type lookups of the plan pages: mail addresses, custom input, soft-trigger and transparent types
CREATE TABLE IF NOT EXISTS adm_alarm_email (id BIGINT NOT NULL AUTO_INCREMENT, PRIMARY KEY (id)) COMMENT 'adm_alarm_email';
ALTER TABLE adm_alarm_email ADD COLUMN IF NOT EXISTS email VARCHAR(128);

CREATE TABLE IF NOT EXISTS adm_alarm_input_type (id BIGINT NOT NULL AUTO_INCREMENT, PRIMARY KEY (id)) COMMENT 'adm_alarm_input_type';
ALTER TABLE adm_alarm_input_type ADD COLUMN IF NOT EXISTS alarm_type_id INT;
ALTER TABLE adm_alarm_input_type ADD COLUMN IF NOT EXISTS alarm_type_name VARCHAR(128);

CREATE TABLE IF NOT EXISTS adm_alarm_soft_trigger_type (id BIGINT NOT NULL AUTO_INCREMENT, PRIMARY KEY (id)) COMMENT 'adm_alarm_soft_trigger_type';
ALTER TABLE adm_alarm_soft_trigger_type ADD COLUMN IF NOT EXISTS alarm_type_id INT;
ALTER TABLE adm_alarm_soft_trigger_type ADD COLUMN IF NOT EXISTS alarm_type_name VARCHAR(128);
ALTER TABLE adm_alarm_soft_trigger_type ADD COLUMN IF NOT EXISTS icon VARCHAR(256);

CREATE TABLE IF NOT EXISTS adm_alarm_custom_type (id BIGINT NOT NULL AUTO_INCREMENT, PRIMARY KEY (id)) COMMENT 'adm_alarm_custom_type';
ALTER TABLE adm_alarm_custom_type ADD COLUMN IF NOT EXISTS alarm_type_id INT;
ALTER TABLE adm_alarm_custom_type ADD COLUMN IF NOT EXISTS alarm_type_name VARCHAR(128);
ALTER TABLE adm_alarm_custom_type ADD COLUMN IF NOT EXISTS alarm_code VARCHAR(64);
ALTER TABLE adm_alarm_custom_type ADD COLUMN IF NOT EXISTS subscribe_picture VARCHAR(1);

-- admin: combination rules and combination event sources with their members (alarm type at a channel)
CREATE TABLE IF NOT EXISTS adm_alarm_combination_rule (id BIGINT NOT NULL AUTO_INCREMENT, PRIMARY KEY (id)) COMMENT 'adm_alarm_combination_rule';
ALTER TABLE adm_alarm_combination_rule ADD COLUMN IF NOT EXISTS rule_name VARCHAR(128);

CREATE TABLE IF NOT EXISTS adm_alarm_combination_source (id BIGINT NOT NULL AUTO_INCREMENT, PRIMARY KEY (id)) COMMENT 'adm_alarm_combination_source';
ALTER TABLE adm_alarm_combination_source ADD COLUMN IF NOT EXISTS source_name VARCHAR(128);
ALTER TABLE adm_alarm_combination_source ADD COLUMN IF NOT EXISTS rule_id BIGINT;
ALTER TABLE adm_alarm_combination_source ADD COLUMN IF NOT EXISTS description VARCHAR(256);

CREATE TABLE IF NOT EXISTS adm_alarm_combination_source_target (id BIGINT NOT NULL AUTO_INCREMENT, PRIMARY KEY (id)) COMMENT 'adm_alarm_combination_source_target';
ALTER TABLE adm_alarm_combination_source_target ADD COLUMN IF NOT EXISTS source_id BIGINT;
ALTER TABLE adm_alarm_combination_source_target ADD COLUMN IF NOT EXISTS source_code VARCHAR(128);
ALTER TABLE adm_alarm_combination_source_target ADD COLUMN IF NOT EXISTS alarm_type_id VARCHAR(32);

-- admin: users, face libraries, vehicle and car groups, ECO bridges, dictionary (the names alarm plans show)
CREATE TABLE IF NOT EXISTS adm_user (id BIGINT NOT NULL AUTO_INCREMENT, PRIMARY KEY (id)) COMMENT 'adm_user';
ALTER TABLE adm_user ADD COLUMN IF NOT EXISTS login_name VARCHAR(64);

CREATE TABLE IF NOT EXISTS adm_face_repository (id BIGINT NOT NULL AUTO_INCREMENT, PRIMARY KEY (id)) COMMENT 'adm_face_repository';
ALTER TABLE adm_face_repository ADD COLUMN IF NOT EXISTS name VARCHAR(128);

CREATE TABLE IF NOT EXISTS adm_car_group (id BIGINT NOT NULL AUTO_INCREMENT, PRIMARY KEY (id)) COMMENT 'adm_car_group';
ALTER TABLE adm_car_group ADD COLUMN IF NOT EXISTS survey_type INT;
ALTER TABLE adm_car_group ADD COLUMN IF NOT EXISTS group_name VARCHAR(128);

CREATE TABLE IF NOT EXISTS adm_vehicle_group (id BIGINT NOT NULL AUTO_INCREMENT, PRIMARY KEY (id)) COMMENT 'adm_vehicle_group';
ALTER TABLE adm_vehicle_group ADD COLUMN IF NOT EXISTS group_name VARCHAR(128);

CREATE TABLE IF NOT EXISTS adm_eco_bridge (id BIGINT NOT NULL AUTO_INCREMENT, PRIMARY KEY (id)) COMMENT 'adm_eco_bridge';
ALTER TABLE adm_eco_bridge ADD COLUMN IF NOT EXISTS bridge_name VARCHAR(128);

CREATE TABLE IF NOT EXISTS adm_eco_event_type (id BIGINT NOT NULL AUTO_INCREMENT, PRIMARY KEY (id)) COMMENT 'adm_eco_event_type';
ALTER TABLE adm_eco_event_type ADD COLUMN IF NOT EXISTS bridge_id BIGINT;
ALTER TABLE adm_eco_event_type ADD COLUMN IF NOT EXISTS sys_code VARCHAR(32);
ALTER TABLE adm_eco_event_type ADD COLUMN IF NOT EXISTS name VARCHAR(128);


-- admin: video walls, their plans and windows (alarm video-wall links make plans)
CREATE TABLE IF NOT EXISTS adm_video_wall (id BIGINT NOT NULL AUTO_INCREMENT, PRIMARY KEY (id)) COMMENT 'adm_video_wall';
ALTER TABLE adm_video_wall ADD COLUMN IF NOT EXISTS name VARCHAR(128);
ALTER TABLE adm_video_wall ADD COLUMN IF NOT EXISTS enable INT;

CREATE TABLE IF NOT EXISTS adm_video_plan (id BIGINT NOT NULL AUTO_INCREMENT, PRIMARY KEY (id)) COMMENT 'adm_video_plan';
ALTER TABLE adm_video_plan ADD COLUMN IF NOT EXISTS wall_id BIGINT;
ALTER TABLE adm_video_plan ADD COLUMN IF NOT EXISTS sustained_time INT;

CREATE TABLE IF NOT EXISTS adm_video_window (id BIGINT NOT NULL AUTO_INCREMENT, PRIMARY KEY (id)) COMMENT 'adm_video_window';
ALTER TABLE adm_video_window ADD COLUMN IF NOT EXISTS plan_id BIGINT;
ALTER TABLE adm_video_window ADD COLUMN IF NOT EXISTS window_id BIGINT;
ALTER TABLE adm_video_window ADD COLUMN IF NOT EXISTS device_code VARCHAR(64);
ALTER TABLE adm_video_window ADD COLUMN IF NOT EXISTS unit_seq INT;
ALTER TABLE adm_video_window ADD COLUMN IF NOT EXISTS channel_seq INT;

-- admin: picture storage of devices (0: platform) and the subsystems deployed beside the platform
CREATE TABLE IF NOT EXISTS adm_device_storage_config (id BIGINT NOT NULL AUTO_INCREMENT, PRIMARY KEY (id)) COMMENT 'adm_device_storage_config';
ALTER TABLE adm_device_storage_config ADD COLUMN IF NOT EXISTS device_code VARCHAR(64);
ALTER TABLE adm_device_storage_config ADD COLUMN IF NOT EXISTS pic_storage_mode INT;

CREATE TABLE IF NOT EXISTS adm_subsystem (id BIGINT NOT NULL AUTO_INCREMENT, PRIMARY KEY (id)) COMMENT 'adm_subsystem';
ALTER TABLE adm_subsystem ADD COLUMN IF NOT EXISTS code VARCHAR(32);
ALTER TABLE adm_subsystem ADD COLUMN IF NOT EXISTS deployed INT;

-- admin: channel names of the units of devices (alarm source names)
ALTER TABLE adm_dev_encoder_chn ADD COLUMN IF NOT EXISTS channel_name VARCHAR(256);
-- admin: entrances (parking lots) that alarm sources point at; stream rates (kbit/s) of encoder channels
CREATE TABLE IF NOT EXISTS adm_alarm_entrance (id BIGINT NOT NULL AUTO_INCREMENT, parking_lot_id BIGINT, parking_lot_name VARCHAR(128), PRIMARY KEY (id)) COMMENT 'adm_alarm_entrance';
ALTER TABLE adm_dev_encoder_chn ADD COLUMN IF NOT EXISTS stream_rate INT;
ALTER TABLE obms_point ADD COLUMN IF NOT EXISTS point_name VARCHAR(128);
ALTER TABLE adm_user ADD COLUMN IF NOT EXISTS user_type INT;
-- the system user is the super administrator (user type 1, role 1 above)
UPDATE adm_user SET user_type = 1 WHERE id = 1;

-- ipms: parking lots with their idle spaces
CREATE TABLE IF NOT EXISTS ipms_parking_lot (
    id          BIGINT       NOT NULL AUTO_INCREMENT,
    name        VARCHAR(128),
    total_count INT          NOT NULL DEFAULT 0,
    idle_count  INT          NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) COMMENT 'ipms_parking_lot';

-- ipms: captures of the entrance cameras
CREATE TABLE IF NOT EXISTS ipms_entrance_capture (
    id             BIGINT       NOT NULL AUTO_INCREMENT,
    device_code    VARCHAR(64),
    channel_seq    INT,
    channel_id     VARCHAR(128),
    device_name    VARCHAR(256),
    channel_name   VARCHAR(256),
    car_num        VARCHAR(32),
    vehicle_color  INT,
    vehicle_brand  INT,
    vehicle_model  INT,
    car_img_url    VARCHAR(512),
    car_num_pic    VARCHAR(512),
    cap_date       DATETIME,
    cap_date_utc   BIGINT,
    cap_type       INT,
    snap_sequence  VARCHAR(64),
    parking_lot_id BIGINT,
    direction      INT,
    create_time    DATETIME,
    PRIMARY KEY (id),
    KEY idx_entrance_capture_time (cap_date_utc)
) COMMENT 'ipms_entrance_capture';

-- ipms: entry records; status 0 in the lot, 1 gone out; times in ms UTC
CREATE TABLE IF NOT EXISTS ipms_vehicle_enter_record (
    id             BIGINT       NOT NULL AUTO_INCREMENT,
    car_num        VARCHAR(32),
    parking_lot_id BIGINT,
    channel_id     VARCHAR(128),
    capture_id     BIGINT,
    enter_time     BIGINT,
    exit_time      BIGINT,
    exit_record_id BIGINT,
    status         INT          NOT NULL DEFAULT 0,
    PRIMARY KEY (id),
    KEY idx_enter_record_plate (car_num, status)
) COMMENT 'ipms_vehicle_enter_record';

-- ipms: exit records; enter_record_id null when no entry matched
CREATE TABLE IF NOT EXISTS ipms_vehicle_exit_record (
    id              BIGINT       NOT NULL AUTO_INCREMENT,
    car_num         VARCHAR(32),
    parking_lot_id  BIGINT,
    channel_id      VARCHAR(128),
    capture_id      BIGINT,
    exit_time       BIGINT,
    enter_record_id BIGINT,
    PRIMARY KEY (id)
) COMMENT 'ipms_vehicle_exit_record';

-- ipms: passing records of the ANPR cameras, the logic table of the monthly shards c_picrecord_yyyyMM
CREATE TABLE IF NOT EXISTS c_picrecord (
    ID           BIGINT       NOT NULL AUTO_INCREMENT,
    DEV_ID       VARCHAR(64),
    DEV_CHNNUM   INT,
    DEV_CHNID    VARCHAR(128),
    DEV_NAME     VARCHAR(256),
    DEV_CHNNAME  VARCHAR(256),
    CAR_NUM      VARCHAR(32),
    CAR_COLOR    INT,
    CAR_BRAND    INT,
    CAR_TYPE     INT,
    CAR_NUMCOLOR INT,
    CAR_IMG_URL  VARCHAR(512),
    CAR_NUM_PIC  VARCHAR(512),
    CAP_DATE     DATETIME,
    CAP_DATE_UTC BIGINT,
    CREATE_TIME  DATETIME,
    PRIMARY KEY (ID),
    KEY idx_picrecord_time (CAP_DATE_UTC)
) COMMENT 'c_picrecord';

-- ipms: plates under survey and the alarms of their captures
CREATE TABLE IF NOT EXISTS ipms_car_survey (
    id      BIGINT       NOT NULL AUTO_INCREMENT,
    car_num VARCHAR(32)  NOT NULL,
    PRIMARY KEY (id),
    KEY idx_car_survey_plate (car_num)
) COMMENT 'ipms_car_survey';

CREATE TABLE IF NOT EXISTS ipms_survey_alarm (
    id           BIGINT       NOT NULL AUTO_INCREMENT,
    car_num      VARCHAR(32),
    channel_id   VARCHAR(128),
    cap_date_utc BIGINT,
    car_img_url  VARCHAR(512),
    source       VARCHAR(16),
    PRIMARY KEY (id)
) COMMENT 'ipms_survey_alarm';

-- ipms: indoor parking spaces as their detectors report them; status 1 taken, 0 free
CREATE TABLE IF NOT EXISTS ipms_parking_space_status (
    channel_id   VARCHAR(128) NOT NULL,
    space_seq    VARCHAR(16)  NOT NULL,
    status       INT,
    car_num      VARCHAR(32),
    update_time  BIGINT,
    PRIMARY KEY (channel_id, space_seq)
) COMMENT 'ipms_parking_space_status';

-- ipms: the vehicles of the vehicle groups
CREATE TABLE IF NOT EXISTS ipms_vehicle (
    id       BIGINT      NOT NULL AUTO_INCREMENT,
    car_num  VARCHAR(32) NOT NULL,
    group_id BIGINT,
    PRIMARY KEY (id),
    KEY idx_vehicle_plate (car_num)
) COMMENT 'ipms_vehicle';

-- admin: the DMS face feature (search by picture) task of each device
CREATE TABLE IF NOT EXISTS adm_face_feature_task (
    device_code VARCHAR(64) NOT NULL,
    n_task_id   INT,
    PRIMARY KEY (device_code)
) COMMENT 'adm_face_feature_task';
-- admin: face feature records taken from the face detections
CREATE TABLE IF NOT EXISTS adm_face_feature_history (
    id             BIGINT      NOT NULL AUTO_INCREMENT,
    detection_code VARCHAR(64),
    channel_id     VARCHAR(64),
    capture_time   BIGINT,
    PRIMARY KEY (id),
    KEY idx_face_feature_history_time (capture_time)
) COMMENT 'adm_face_feature_history';
-- admin: dictionary items; NAME is an i18n key (DictionaryVo, FaceCache)
CREATE TABLE IF NOT EXISTS adm_dictionary (
    ID        BIGINT       NOT NULL AUTO_INCREMENT,
    TYPE_CODE VARCHAR(16)  NOT NULL,
    CODE      VARCHAR(16)  NOT NULL,
    NAME      VARCHAR(128),
    PARAM1    VARCHAR(128),
    PARAM2    VARCHAR(128),
    SORT      INT          NOT NULL DEFAULT 0,
    PRIMARY KEY (ID),
    UNIQUE KEY uk_adm_dictionary (TYPE_CODE, CODE)
) COMMENT 'adm_dictionary';

-- obms: the passage rule's settings (PassageRuleServiceImpl)
ALTER TABLE obms_passage_rule ADD COLUMN IF NOT EXISTS rule_name VARCHAR(128);
ALTER TABLE obms_passage_rule ADD COLUMN IF NOT EXISTS rule_type INT;
ALTER TABLE obms_passage_rule ADD COLUMN IF NOT EXISTS point_type INT;
ALTER TABLE obms_passage_rule ADD COLUMN IF NOT EXISTS enable VARCHAR(8);
ALTER TABLE obms_passage_rule ADD COLUMN IF NOT EXISTS execution_intensity VARCHAR(8);
ALTER TABLE obms_passage_rule ADD COLUMN IF NOT EXISTS anti_pass_back_mode VARCHAR(8);
ALTER TABLE obms_passage_rule ADD COLUMN IF NOT EXISTS first_user_after_mode VARCHAR(8);
ALTER TABLE obms_passage_rule ADD COLUMN IF NOT EXISTS reset_time VARCHAR(32);
ALTER TABLE obms_passage_rule ADD COLUMN IF NOT EXISTS time_template_id VARCHAR(64);
ALTER TABLE obms_passage_rule ADD COLUMN IF NOT EXISTS time_template_name VARCHAR(128);
ALTER TABLE obms_passage_rule ADD COLUMN IF NOT EXISTS holiday_plan_id VARCHAR(64);
ALTER TABLE obms_passage_rule ADD COLUMN IF NOT EXISTS holiday_plan_name VARCHAR(128);
ALTER TABLE obms_passage_rule ADD COLUMN IF NOT EXISTS update_time BIGINT;

-- obms: the resources each role grants, by ResourceTypeEnum type id ('area', 'person-organization')
CREATE TABLE IF NOT EXISTS obms_role_resource (
    role_id       BIGINT      NOT NULL,
    resource_type VARCHAR(32) NOT NULL,
    resource_id   VARCHAR(64) NOT NULL,
    PRIMARY KEY (role_id, resource_type, resource_id)
) COMMENT 'obms_role_resource';

-- obms: the persons of the person groups (multi-card groups)
CREATE TABLE IF NOT EXISTS obms_person_group_detail (
    person_group_id BIGINT      NOT NULL,
    person_id       VARCHAR(64) NOT NULL,
    PRIMARY KEY (person_group_id, person_id)
) COMMENT 'obms_person_group_detail';

-- obms: multi-card settings of door channels and their person groups in order (MultiCardService)
CREATE TABLE IF NOT EXISTS obms_multi_card (
    id          BIGINT      NOT NULL AUTO_INCREMENT,
    device_code VARCHAR(64),
    channel_id  VARCHAR(128),
    channel_seq INT,
    enable      INT,
    PRIMARY KEY (id)
) COMMENT 'obms_multi_card';
CREATE TABLE IF NOT EXISTS obms_multi_card_group (
    multi_card_id     BIGINT NOT NULL,
    person_group_id   BIGINT NOT NULL,
    group_valid_count INT,
    sort              INT,
    PRIMARY KEY (multi_card_id, person_group_id)
) COMMENT 'obms_multi_card_group';
-- admin: record plans of the channels, read by time template
CREATE TABLE IF NOT EXISTS adm_record_plan (
    id               BIGINT      NOT NULL AUTO_INCREMENT,
    channel_id       VARCHAR(128),
    plan_type        INT,
    time_template_id BIGINT,
    status           INT,
    PRIMARY KEY (id),
    KEY idx_adm_record_plan_time_template (time_template_id)
) COMMENT 'adm_record_plan';
-- face libraries: libraries, their persons, where they are issued
CREATE TABLE IF NOT EXISTS adm_face_repository (id BIGINT NOT NULL AUTO_INCREMENT, PRIMARY KEY (id)) COMMENT 'adm_face_repository';
ALTER TABLE adm_face_repository ADD COLUMN IF NOT EXISTS name VARCHAR(128);
ALTER TABLE adm_face_repository ADD COLUMN IF NOT EXISTS color VARCHAR(32);
ALTER TABLE adm_face_repository ADD COLUMN IF NOT EXISTS memo VARCHAR(512);
ALTER TABLE adm_face_repository ADD COLUMN IF NOT EXISTS create_time DATETIME;
ALTER TABLE adm_face_repository ADD COLUMN IF NOT EXISTS update_time DATETIME;
CREATE TABLE IF NOT EXISTS adm_face_person_repository (
    person_id VARCHAR(64) NOT NULL,
    repository_id BIGINT NOT NULL,
    PRIMARY KEY (person_id, repository_id)
) COMMENT 'adm_face_person_repository';
CREATE TABLE IF NOT EXISTS adm_face_repository_dev (
    id BIGINT NOT NULL AUTO_INCREMENT,
    repository_id BIGINT NOT NULL,
    device_code VARCHAR(64),
    channel_id VARCHAR(128),
    resource_type INT,
    dev_repository_id VARCHAR(64),
    status INT NOT NULL DEFAULT 0,
    error_code VARCHAR(32),
    PRIMARY KEY (id),
    KEY idx_face_repo_dev_repo (repository_id)
) COMMENT 'adm_face_repository_dev';
CREATE TABLE IF NOT EXISTS adm_face_repository_chn (
    id BIGINT NOT NULL AUTO_INCREMENT,
    repository_id BIGINT NOT NULL,
    device_code VARCHAR(64),
    channel_id VARCHAR(128),
    channel_seq INT,
    dev_repository_id VARCHAR(64),
    mini_similarity INT,
    resource_type INT,
    stat INT NOT NULL DEFAULT 0,
    PRIMARY KEY (id),
    KEY idx_face_repo_chn_repo (repository_id)
) COMMENT 'adm_face_repository_chn';
CREATE TABLE IF NOT EXISTS adm_face_person_dev (
    id BIGINT NOT NULL AUTO_INCREMENT,
    repository_id BIGINT NOT NULL,
    person_id VARCHAR(64) NOT NULL,
    device_code VARCHAR(64),
    channel_id VARCHAR(128),
    dev_person_id VARCHAR(64),
    stat INT NOT NULL DEFAULT 0,
    error_code VARCHAR(32),
    PRIMARY KEY (id),
    KEY idx_face_person_dev_person (person_id)
) COMMENT 'adm_face_person_dev';

-- phone push of calls: users' own call numbers, device rights, agile app phones and subscriptions
ALTER TABLE adm_user ADD COLUMN IF NOT EXISTS call_number VARCHAR(64);
CREATE TABLE IF NOT EXISTS adm_user_device (
    user_id BIGINT NOT NULL,
    device_code VARCHAR(64) NOT NULL,
    KEY idx_adm_user_device_code (device_code)
) COMMENT 'adm_user_device';
CREATE TABLE IF NOT EXISTS adm_agile_device (
    user_id BIGINT NOT NULL,
    device_token VARCHAR(512) NOT NULL,
    device_type INT,
    push_service INT,
    locale VARCHAR(32),
    KEY idx_adm_agile_device_user (user_id)
) COMMENT 'adm_agile_device';
CREATE TABLE IF NOT EXISTS adm_agile_subscribe_message (
    user_id BIGINT NOT NULL,
    msg_type INT NOT NULL,
    status INT,
    PRIMARY KEY (user_id, msg_type)
) COMMENT 'adm_agile_subscribe_message';
-- ipms: vehicle info, vehicle groups (type 2 entrance group with list_type 1 allow list or 2 block list, 3 survey group) and the parking lots they are bound to
CREATE TABLE IF NOT EXISTS ipms_car (
    id                    BIGINT       NOT NULL AUTO_INCREMENT,
    car_num               VARCHAR(32)  NOT NULL,
    car_color             VARCHAR(16),
    car_brand             VARCHAR(16),
    memo                  VARCHAR(256),
    org_code              VARCHAR(64),
    owner_id              VARCHAR(64),
    main_of_car           VARCHAR(128),
    valid_start_date_utc  BIGINT,
    valid_end_date_utc    BIGINT,
    survey_begin_date_utc BIGINT,
    survey_end_date_utc   BIGINT,
    carport_group_id      BIGINT,
    PRIMARY KEY (id),
    UNIQUE KEY uk_ipms_car_num (car_num)
) COMMENT 'ipms_car';

CREATE TABLE IF NOT EXISTS ipms_car_group (
    id        BIGINT       NOT NULL AUTO_INCREMENT,
    name      VARCHAR(128),
    type      INT          NOT NULL DEFAULT 2,
    list_type INT          NOT NULL DEFAULT 1,
    PRIMARY KEY (id)
) COMMENT 'ipms_car_group';

CREATE TABLE IF NOT EXISTS ipms_group_rel_park (
    group_id       BIGINT NOT NULL,
    parking_lot_id BIGINT NOT NULL,
    PRIMARY KEY (group_id, parking_lot_id)
) COMMENT 'ipms_group_rel_park';

-- ipms: vehicle tasks of the entrance cameras; oper_type 1 add, 2 delete; status 1 to issue, 2 issued, 3 failed
CREATE TABLE IF NOT EXISTS ipms_vehicle_task (
    id                   BIGINT      NOT NULL AUTO_INCREMENT,
    device_code          VARCHAR(64) NOT NULL,
    car_num              VARCHAR(32) NOT NULL,
    list_type            INT,
    main_of_car          VARCHAR(128),
    valid_start_date_utc BIGINT,
    valid_end_date_utc   BIGINT,
    valid_date_start     DATETIME,
    valid_date_end       DATETIME,
    oper_type            INT,
    status               INT,
    error_code           VARCHAR(32),
    PRIMARY KEY (id),
    KEY idx_vehicle_task_device (device_code),
    KEY idx_vehicle_task_plate (car_num)
) COMMENT 'ipms_vehicle_task';

-- the persons (owners of vehicles) with their organization
CREATE TABLE IF NOT EXISTS obms_person (
    person_id   VARCHAR(64)  NOT NULL,
    person_name VARCHAR(128),
    org_code    VARCHAR(64),
    PRIMARY KEY (person_id)
) COMMENT 'obms_person';
-- obms: access points' names and boundary flag, the channels of a point, access records
ALTER TABLE obms_point ADD COLUMN IF NOT EXISTS name VARCHAR(128);
ALTER TABLE obms_point ADD COLUMN IF NOT EXISTS boundary INT NOT NULL DEFAULT 0;
CREATE TABLE IF NOT EXISTS obms_point_channel (
    id         BIGINT      NOT NULL AUTO_INCREMENT,
    point_id   BIGINT      NOT NULL,
    channel_id VARCHAR(64) NOT NULL,
    PRIMARY KEY (id),
    KEY idx_point_channel_point (point_id)
) COMMENT 'obms_point_channel';
CREATE TABLE IF NOT EXISTS obms_access_record (
    id             BIGINT       NOT NULL AUTO_INCREMENT,
    channel_id     VARCHAR(64)  NOT NULL,
    device_code    VARCHAR(64),
    person_code    VARCHAR(64),
    person_name    VARCHAR(128),
    event_type     INT,
    enter_or_exit  INT,
    swipe_time_utc BIGINT       NOT NULL,
    PRIMARY KEY (id),
    KEY idx_access_record_channel_time (channel_id, swipe_time_utc),
    KEY idx_access_record_device_time (device_code, swipe_time_utc)
) COMMENT 'obms_access_record';
CREATE TABLE IF NOT EXISTS adm_face_person_type (
    id BIGINT NOT NULL AUTO_INCREMENT,
    person_type_name VARCHAR(128) NOT NULL,
    PRIMARY KEY (id)
) COMMENT 'adm_face_person_type';

CREATE TABLE IF NOT EXISTS adm_attendance_location (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(128),
    device_code VARCHAR(64),
    channel_id VARCHAR(128)
) COMMENT 'adm_attendance_location';

CREATE TABLE IF NOT EXISTS adm_person_public_pass (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    device_code VARCHAR(64),
    channel_id VARCHAR(128),
    public_password VARCHAR(64),
    status INT
) COMMENT 'adm_person_public_pass';

-- ipms: what a parking lot is configured with besides its name and counts
ALTER TABLE ipms_parking_lot ADD COLUMN IF NOT EXISTS statistics_enable TINYINT(1) NOT NULL DEFAULT 0;
ALTER TABLE ipms_parking_lot ADD COLUMN IF NOT EXISTS statistics_type VARCHAR(4);
ALTER TABLE ipms_parking_lot ADD COLUMN IF NOT EXISTS statistics_rule_type VARCHAR(4);
ALTER TABLE ipms_parking_lot ADD COLUMN IF NOT EXISTS issue_vehicles TINYINT(1) NOT NULL DEFAULT 0;
ALTER TABLE ipms_parking_lot ADD COLUMN IF NOT EXISTS enter_rule_type VARCHAR(4);
ALTER TABLE ipms_parking_lot ADD COLUMN IF NOT EXISTS enter_rule_config VARCHAR(1024);
ALTER TABLE ipms_parking_lot ADD COLUMN IF NOT EXISTS exit_rule_type VARCHAR(4);
ALTER TABLE ipms_parking_lot ADD COLUMN IF NOT EXISTS exit_rule_config VARCHAR(1024);
ALTER TABLE ipms_parking_lot ADD COLUMN IF NOT EXISTS enter_auto_pass TINYINT(1) NOT NULL DEFAULT 0;
ALTER TABLE ipms_parking_lot ADD COLUMN IF NOT EXISTS exit_auto_pass TINYINT(1) NOT NULL DEFAULT 0;
ALTER TABLE ipms_parking_lot ADD COLUMN IF NOT EXISTS config VARCHAR(2048);
ALTER TABLE ipms_parking_lot ADD COLUMN IF NOT EXISTS create_user VARCHAR(32);
ALTER TABLE ipms_parking_lot ADD COLUMN IF NOT EXISTS update_user VARCHAR(32);

-- ipms: the entrances of a parking lot
CREATE TABLE IF NOT EXISTS ipms_park_position (
    id             BIGINT       NOT NULL AUTO_INCREMENT,
    parking_lot_id BIGINT       NOT NULL,
    name           VARCHAR(128),
    remark         VARCHAR(256),
    PRIMARY KEY (id)
) COMMENT 'ipms_park_position';

-- ipms: rules of an entrance; rule type 1 pass, 2 vehicle issue; entrance flag 1 entry side
CREATE TABLE IF NOT EXISTS ipms_park_position_rule (
    id                    BIGINT NOT NULL AUTO_INCREMENT,
    position_id           BIGINT NOT NULL,
    parking_lot_id        BIGINT NOT NULL,
    rule_type             VARCHAR(4),
    entrance_flag         INT,
    group_id              BIGINT,
    time_template_id      BIGINT,
    empty_spot_enter_able INT,
    PRIMARY KEY (id)
) COMMENT 'ipms_park_position_rule';

-- ipms: lanes of an entrance; car direct 8 in, 9 out
CREATE TABLE IF NOT EXISTS ipms_park_point (
    id               BIGINT       NOT NULL AUTO_INCREMENT,
    position_id      BIGINT       NOT NULL,
    parking_lot_id   BIGINT,
    name             VARCHAR(128),
    car_direct       VARCHAR(4),
    multiple_cameras INT,
    coordinate_time  VARCHAR(16),
    remark           VARCHAR(256),
    PRIMARY KEY (id)
) COMMENT 'ipms_park_point';

-- ipms: the channels of a lane; channel type 1 camera (ITC), 2 door station (VTO); channel flag 1 main, 2 second
CREATE TABLE IF NOT EXISTS ipms_park_point_rel_channel (
    id             BIGINT       NOT NULL AUTO_INCREMENT,
    point_id       BIGINT       NOT NULL,
    position_id    BIGINT,
    parking_lot_id BIGINT,
    channel_id     VARCHAR(128) NOT NULL,
    channel_type   VARCHAR(4),
    channel_flag   VARCHAR(4),
    PRIMARY KEY (id)
) COMMENT 'ipms_park_point_rel_channel';

-- ipms: detectors (dev flag 1) and LEDs (2) bound to a parking lot
CREATE TABLE IF NOT EXISTS ipms_park_rel_dev (
    parking_lot_id BIGINT      NOT NULL,
    device_code    VARCHAR(64) NOT NULL,
    dev_flag       VARCHAR(4)  NOT NULL,
    PRIMARY KEY (parking_lot_id, device_code, dev_flag)
) COMMENT 'ipms_park_rel_dev';

-- ipms: event settings of a parking lot; event type 1001 overtime parking, 1002 exit without entry
CREATE TABLE IF NOT EXISTS ipms_parking_lot_event (
    id             BIGINT NOT NULL AUTO_INCREMENT,
    parking_lot_id BIGINT NOT NULL,
    event_type     INT    NOT NULL,
    status         INT    NOT NULL DEFAULT 0,
    event_config   VARCHAR(1024),
    PRIMARY KEY (id)
) COMMENT 'ipms_parking_lot_event';

-- ipms: parking spaces of the LED partitions (parking space id: channel id#space seq)
CREATE TABLE IF NOT EXISTS ipms_partition_rel_space (
    led_partition_id VARCHAR(128) NOT NULL,
    parking_space_id VARCHAR(160) NOT NULL,
    parking_lot_id   BIGINT,
    PRIMARY KEY (led_partition_id, parking_space_id)
) COMMENT 'ipms_partition_rel_space';

-- ipms: the vehicle groups a parking lot's idle count counts
CREATE TABLE IF NOT EXISTS ipms_park_idle_rule (
    parking_lot_id BIGINT NOT NULL,
    group_id       BIGINT NOT NULL,
    PRIMARY KEY (parking_lot_id, group_id)
) COMMENT 'ipms_park_idle_rule';

-- ipms: partitions of the LED screens bound to parking lots (id: the partition channel id)
CREATE TABLE IF NOT EXISTS ipms_led_partition (
    id               VARCHAR(128) NOT NULL,
    device_code      VARCHAR(64)  NOT NULL,
    parking_lot_id   BIGINT,
    data_source      VARCHAR(4),
    is_all_detectors VARCHAR(4),
    PRIMARY KEY (id)
) COMMENT 'ipms_led_partition';
-- face libraries: the persons of the libraries are the platform's persons (obms_person) with their face
-- data; pending person changes per device and channel
ALTER TABLE obms_person ADD COLUMN IF NOT EXISTS first_name VARCHAR(128);
ALTER TABLE obms_person ADD COLUMN IF NOT EXISTS last_name VARCHAR(128);
ALTER TABLE obms_person ADD COLUMN IF NOT EXISTS gender INT;
ALTER TABLE obms_person ADD COLUMN IF NOT EXISTS birthday DATE;
ALTER TABLE obms_person ADD COLUMN IF NOT EXISTS nationality VARCHAR(16);
ALTER TABLE obms_person ADD COLUMN IF NOT EXISTS memo VARCHAR(512);
ALTER TABLE obms_person ADD COLUMN IF NOT EXISTS person_pic VARCHAR(512);
ALTER TABLE obms_person ADD COLUMN IF NOT EXISTS image_size BIGINT;
CREATE TABLE IF NOT EXISTS adm_face_person_dev_task (
    id            BIGINT      NOT NULL AUTO_INCREMENT,
    repository_id BIGINT      NOT NULL,
    person_id     VARCHAR(64) NOT NULL,
    device_code   VARCHAR(64),
    channel_id    VARCHAR(128),
    oper_type     INT,
    stat          INT         NOT NULL DEFAULT 0,
    batch_no      VARCHAR(64),
    PRIMARY KEY (id),
    KEY idx_face_person_dev_task_repo (repository_id),
    KEY idx_face_person_dev_task_batch (batch_no)
) COMMENT 'adm_face_person_dev_task';

-- device management - devices, their ext rows, units and channels of each unit type, and the rows a device delete removes
ALTER TABLE adm_dev ADD COLUMN IF NOT EXISTS device_port INT;
ALTER TABLE adm_dev ADD COLUMN IF NOT EXISTS login_name VARCHAR(64);
ALTER TABLE adm_dev ADD COLUMN IF NOT EXISTS login_pass VARCHAR(256);
ALTER TABLE adm_dev ADD COLUMN IF NOT EXISTS org_id BIGINT;
ALTER TABLE adm_dev ADD COLUMN IF NOT EXISTS sn VARCHAR(128);
ALTER TABLE adm_dev ADD COLUMN IF NOT EXISTS register_device_code VARCHAR(128);
ALTER TABLE adm_dev ADD COLUMN IF NOT EXISTS device_model VARCHAR(128);
ALTER TABLE adm_dev ADD COLUMN IF NOT EXISTS search_status INT;
ALTER TABLE adm_dev ADD COLUMN IF NOT EXISTS proxy_port INT;
ALTER TABLE adm_dev ADD COLUMN IF NOT EXISTS pic_server_code VARCHAR(64);
ALTER TABLE adm_dev ADD COLUMN IF NOT EXISTS create_time DATETIME;
ALTER TABLE adm_dev ADD COLUMN IF NOT EXISTS update_time DATETIME;
ALTER TABLE adm_dev_encoder_chn ADD COLUMN IF NOT EXISTS unit_type INT;
ALTER TABLE adm_dev_encoder_chn ADD COLUMN IF NOT EXISTS unit_seq INT;
ALTER TABLE adm_dev_encoder_chn ADD COLUMN IF NOT EXISTS channel_seq INT;
ALTER TABLE adm_dev_encoder_chn ADD COLUMN IF NOT EXISTS channel_name VARCHAR(256);
ALTER TABLE adm_dev_encoder_chn ADD COLUMN IF NOT EXISTS channel_type VARCHAR(16);
ALTER TABLE adm_dev_encoder_chn ADD COLUMN IF NOT EXISTS capability VARCHAR(64);
ALTER TABLE adm_dev_encoder_chn ADD COLUMN IF NOT EXISTS domain_id BIGINT;
ALTER TABLE adm_dev_encoder_chn ADD COLUMN IF NOT EXISTS sn VARCHAR(128);
ALTER TABLE adm_dev_encoder_chn ADD COLUMN IF NOT EXISTS is_on TINYINT(1);
ALTER TABLE adm_dev_encoder_chn ADD COLUMN IF NOT EXISTS camera_type VARCHAR(16);
ALTER TABLE adm_dev_encoder_chn ADD COLUMN IF NOT EXISTS stream_type INT;
ALTER TABLE adm_dev_encoder_chn ADD COLUMN IF NOT EXISTS key_board_code VARCHAR(64);
ALTER TABLE adm_dev_encoder_chn ADD COLUMN IF NOT EXISTS channel_remote_type VARCHAR(16);
ALTER TABLE adm_dev_encoder_chn ADD COLUMN IF NOT EXISTS channel_subtype VARCHAR(16);
ALTER TABLE adm_dev_encoder_chn ADD COLUMN IF NOT EXISTS face_functions INT;
ALTER TABLE adm_dev_encoder_chn ADD COLUMN IF NOT EXISTS camera_functions INT;
ALTER TABLE adm_dev_encoder_chn ADD COLUMN IF NOT EXISTS pc_flag INT;
CREATE TABLE IF NOT EXISTS adm_dev_encoder_unit (
    id              BIGINT      NOT NULL AUTO_INCREMENT,
    device_code     VARCHAR(64) NOT NULL,
    unit_seq        INT,
    unit_type       INT,
    channel_count   INT,
    domain_id       BIGINT,
    assist_stream   INT,
    zero_chn_encode INT,
    PRIMARY KEY (id),
    KEY idx_dev_encoder_unit_code (device_code)
) COMMENT 'adm_dev_encoder_unit';
CREATE TABLE IF NOT EXISTS adm_dev_decoder_unit (
    id              BIGINT      NOT NULL AUTO_INCREMENT,
    device_code     VARCHAR(64) NOT NULL,
    unit_seq        INT,
    unit_type       INT,
    channel_count   INT,
    domain_id       BIGINT,
    PRIMARY KEY (id),
    KEY idx_dev_decoder_unit_code (device_code)
) COMMENT 'adm_dev_decoder_unit';
CREATE TABLE IF NOT EXISTS adm_dev_decoder_chn (
    id           BIGINT      NOT NULL AUTO_INCREMENT,
    device_code  VARCHAR(64) NOT NULL,
    unit_type    INT,
    unit_seq     INT,
    channel_seq  INT,
    channel_name VARCHAR(256),
    channel_type VARCHAR(16),
    status       INT,
    capability   VARCHAR(64),
    domain_id    BIGINT,
    sn           VARCHAR(128),
    is_on        TINYINT(1),
    PRIMARY KEY (id),
    KEY idx_dev_decoder_chn_code (device_code)
) COMMENT 'adm_dev_decoder_chn';
CREATE TABLE IF NOT EXISTS adm_dev_alarmin_unit (
    id              BIGINT      NOT NULL AUTO_INCREMENT,
    device_code     VARCHAR(64) NOT NULL,
    unit_seq        INT,
    unit_type       INT,
    channel_count   INT,
    domain_id       BIGINT,
    PRIMARY KEY (id),
    KEY idx_dev_alarmin_unit_code (device_code)
) COMMENT 'adm_dev_alarmin_unit';
CREATE TABLE IF NOT EXISTS adm_dev_alarmin_chn (
    id           BIGINT      NOT NULL AUTO_INCREMENT,
    device_code  VARCHAR(64) NOT NULL,
    unit_type    INT,
    unit_seq     INT,
    channel_seq  INT,
    channel_name VARCHAR(256),
    channel_type VARCHAR(16),
    status       INT,
    capability   VARCHAR(64),
    domain_id    BIGINT,
    sn           VARCHAR(128),
    is_on        TINYINT(1),
    PRIMARY KEY (id),
    KEY idx_dev_alarmin_chn_code (device_code)
) COMMENT 'adm_dev_alarmin_chn';
CREATE TABLE IF NOT EXISTS adm_dev_alarmout_unit (
    id              BIGINT      NOT NULL AUTO_INCREMENT,
    device_code     VARCHAR(64) NOT NULL,
    unit_seq        INT,
    unit_type       INT,
    channel_count   INT,
    domain_id       BIGINT,
    PRIMARY KEY (id),
    KEY idx_dev_alarmout_unit_code (device_code)
) COMMENT 'adm_dev_alarmout_unit';
CREATE TABLE IF NOT EXISTS adm_dev_alarmout_chn (
    id           BIGINT      NOT NULL AUTO_INCREMENT,
    device_code  VARCHAR(64) NOT NULL,
    unit_type    INT,
    unit_seq     INT,
    channel_seq  INT,
    channel_name VARCHAR(256),
    channel_type VARCHAR(16),
    status       INT,
    capability   VARCHAR(64),
    domain_id    BIGINT,
    sn           VARCHAR(128),
    is_on        TINYINT(1),
    PRIMARY KEY (id),
    KEY idx_dev_alarmout_chn_code (device_code)
) COMMENT 'adm_dev_alarmout_chn';
CREATE TABLE IF NOT EXISTS adm_dev_accessctrl_unit (
    id              BIGINT      NOT NULL AUTO_INCREMENT,
    device_code     VARCHAR(64) NOT NULL,
    unit_seq        INT,
    unit_type       INT,
    channel_count   INT,
    domain_id       BIGINT,
    PRIMARY KEY (id),
    KEY idx_dev_accessctrl_unit_code (device_code)
) COMMENT 'adm_dev_accessctrl_unit';
CREATE TABLE IF NOT EXISTS adm_dev_accessctrl_chn (
    id           BIGINT      NOT NULL AUTO_INCREMENT,
    device_code  VARCHAR(64) NOT NULL,
    unit_type    INT,
    unit_seq     INT,
    channel_seq  INT,
    channel_name VARCHAR(256),
    channel_type VARCHAR(16),
    status       INT,
    capability   VARCHAR(64),
    domain_id    BIGINT,
    sn           VARCHAR(128),
    is_on        TINYINT(1),
    PRIMARY KEY (id),
    KEY idx_dev_accessctrl_chn_code (device_code)
) COMMENT 'adm_dev_accessctrl_chn';
CREATE TABLE IF NOT EXISTS adm_dev_pos_unit (
    id              BIGINT      NOT NULL AUTO_INCREMENT,
    device_code     VARCHAR(64) NOT NULL,
    unit_seq        INT,
    unit_type       INT,
    channel_count   INT,
    domain_id       BIGINT,
    PRIMARY KEY (id),
    KEY idx_dev_pos_unit_code (device_code)
) COMMENT 'adm_dev_pos_unit';
CREATE TABLE IF NOT EXISTS adm_dev_pos_chn (
    id           BIGINT      NOT NULL AUTO_INCREMENT,
    device_code  VARCHAR(64) NOT NULL,
    unit_type    INT,
    unit_seq     INT,
    channel_seq  INT,
    channel_name VARCHAR(256),
    channel_type VARCHAR(16),
    status       INT,
    capability   VARCHAR(64),
    domain_id    BIGINT,
    sn           VARCHAR(128),
    is_on        TINYINT(1),
    PRIMARY KEY (id),
    KEY idx_dev_pos_chn_code (device_code)
) COMMENT 'adm_dev_pos_chn';
CREATE TABLE IF NOT EXISTS adm_dev_virtual_unit (
    id              BIGINT      NOT NULL AUTO_INCREMENT,
    device_code     VARCHAR(64) NOT NULL,
    unit_seq        INT,
    unit_type       INT,
    channel_count   INT,
    domain_id       BIGINT,
    PRIMARY KEY (id),
    KEY idx_dev_virtual_unit_code (device_code)
) COMMENT 'adm_dev_virtual_unit';
CREATE TABLE IF NOT EXISTS adm_dev_virtual_chn (
    id           BIGINT      NOT NULL AUTO_INCREMENT,
    device_code  VARCHAR(64) NOT NULL,
    unit_type    INT,
    unit_seq     INT,
    channel_seq  INT,
    channel_name VARCHAR(256),
    channel_type VARCHAR(16),
    status       INT,
    capability   VARCHAR(64),
    domain_id    BIGINT,
    sn           VARCHAR(128),
    is_on        TINYINT(1),
    PRIMARY KEY (id),
    KEY idx_dev_virtual_chn_code (device_code)
) COMMENT 'adm_dev_virtual_chn';
CREATE TABLE IF NOT EXISTS adm_dev_led_unit (
    id              BIGINT      NOT NULL AUTO_INCREMENT,
    device_code     VARCHAR(64) NOT NULL,
    unit_seq        INT,
    unit_type       INT,
    channel_count   INT,
    domain_id       BIGINT,
    PRIMARY KEY (id),
    KEY idx_dev_led_unit_code (device_code)
) COMMENT 'adm_dev_led_unit';
CREATE TABLE IF NOT EXISTS adm_dev_led_chn (
    id           BIGINT      NOT NULL AUTO_INCREMENT,
    device_code  VARCHAR(64) NOT NULL,
    unit_type    INT,
    unit_seq     INT,
    channel_seq  INT,
    channel_name VARCHAR(256),
    channel_type VARCHAR(16),
    status       INT,
    capability   VARCHAR(64),
    domain_id    BIGINT,
    sn           VARCHAR(128),
    is_on        TINYINT(1),
    PRIMARY KEY (id),
    KEY idx_dev_led_chn_code (device_code)
) COMMENT 'adm_dev_led_chn';
CREATE TABLE IF NOT EXISTS adm_dev_cvi_alarm_unit (
    id              BIGINT      NOT NULL AUTO_INCREMENT,
    device_code     VARCHAR(64) NOT NULL,
    unit_seq        INT,
    unit_type       INT,
    channel_count   INT,
    domain_id       BIGINT,
    PRIMARY KEY (id),
    KEY idx_dev_cvi_alarm_unit_code (device_code)
) COMMENT 'adm_dev_cvi_alarm_unit';
CREATE TABLE IF NOT EXISTS adm_dev_cvi_alarm_chn (
    id           BIGINT      NOT NULL AUTO_INCREMENT,
    device_code  VARCHAR(64) NOT NULL,
    unit_type    INT,
    unit_seq     INT,
    channel_seq  INT,
    channel_name VARCHAR(256),
    channel_type VARCHAR(16),
    status       INT,
    capability   VARCHAR(64),
    domain_id    BIGINT,
    sn           VARCHAR(128),
    is_on        TINYINT(1),
    PRIMARY KEY (id),
    KEY idx_dev_cvi_alarm_chn_code (device_code)
) COMMENT 'adm_dev_cvi_alarm_chn';
CREATE TABLE IF NOT EXISTS adm_dev_box_alarm_unit (
    id              BIGINT      NOT NULL AUTO_INCREMENT,
    device_code     VARCHAR(64) NOT NULL,
    unit_seq        INT,
    unit_type       INT,
    channel_count   INT,
    domain_id       BIGINT,
    PRIMARY KEY (id),
    KEY idx_dev_box_alarm_unit_code (device_code)
) COMMENT 'adm_dev_box_alarm_unit';
CREATE TABLE IF NOT EXISTS adm_dev_box_alarm_chn (
    id           BIGINT      NOT NULL AUTO_INCREMENT,
    device_code  VARCHAR(64) NOT NULL,
    unit_type    INT,
    unit_seq     INT,
    channel_seq  INT,
    channel_name VARCHAR(256),
    channel_type VARCHAR(16),
    status       INT,
    capability   VARCHAR(64),
    domain_id    BIGINT,
    sn           VARCHAR(128),
    is_on        TINYINT(1),
    PRIMARY KEY (id),
    KEY idx_dev_box_alarm_chn_code (device_code)
) COMMENT 'adm_dev_box_alarm_chn';
CREATE TABLE IF NOT EXISTS adm_dev_audiolight_alarm_unit (
    id              BIGINT      NOT NULL AUTO_INCREMENT,
    device_code     VARCHAR(64) NOT NULL,
    unit_seq        INT,
    unit_type       INT,
    channel_count   INT,
    domain_id       BIGINT,
    PRIMARY KEY (id),
    KEY idx_dev_audiolight_alarm_unit_code (device_code)
) COMMENT 'adm_dev_audiolight_alarm_unit';
CREATE TABLE IF NOT EXISTS adm_dev_audiolight_alarm_chn (
    id           BIGINT      NOT NULL AUTO_INCREMENT,
    device_code  VARCHAR(64) NOT NULL,
    unit_type    INT,
    unit_seq     INT,
    channel_seq  INT,
    channel_name VARCHAR(256),
    channel_type VARCHAR(16),
    status       INT,
    capability   VARCHAR(64),
    domain_id    BIGINT,
    sn           VARCHAR(128),
    is_on        TINYINT(1),
    PRIMARY KEY (id),
    KEY idx_dev_audiolight_alarm_chn_code (device_code)
) COMMENT 'adm_dev_audiolight_alarm_chn';
CREATE TABLE IF NOT EXISTS adm_dev_lift_control_unit (
    id              BIGINT      NOT NULL AUTO_INCREMENT,
    device_code     VARCHAR(64) NOT NULL,
    unit_seq        INT,
    unit_type       INT,
    channel_count   INT,
    domain_id       BIGINT,
    PRIMARY KEY (id),
    KEY idx_dev_lift_control_unit_code (device_code)
) COMMENT 'adm_dev_lift_control_unit';
CREATE TABLE IF NOT EXISTS adm_dev_lift_control_chn (
    id           BIGINT      NOT NULL AUTO_INCREMENT,
    device_code  VARCHAR(64) NOT NULL,
    unit_type    INT,
    unit_seq     INT,
    channel_seq  INT,
    channel_name VARCHAR(256),
    channel_type VARCHAR(16),
    status       INT,
    capability   VARCHAR(64),
    domain_id    BIGINT,
    sn           VARCHAR(128),
    is_on        TINYINT(1),
    PRIMARY KEY (id),
    KEY idx_dev_lift_control_chn_code (device_code)
) COMMENT 'adm_dev_lift_control_chn';
CREATE TABLE IF NOT EXISTS adm_dev_ext (
    id                       BIGINT      NOT NULL AUTO_INCREMENT,
    device_code              VARCHAR(64) NOT NULL,
    software_version         VARCHAR(128),
    sip_id                   VARCHAR(64),
    sip_pwd                  VARCHAR(64),
    device_uuid              VARCHAR(32),
    lift_enable              INT,
    unit_enable              INT,
    building_enable          INT,
    parking_statistics_mode  INT,
    support_protocol_version INT,
    PRIMARY KEY (id),
    KEY idx_dev_ext_code (device_code)
) COMMENT 'adm_dev_ext';
CREATE TABLE IF NOT EXISTS adm_dev_encoder_chn_ext (
    device_code VARCHAR(64) NOT NULL,
    unit_seq    INT         NOT NULL,
    channel_seq INT         NOT NULL,
    roadway     VARCHAR(16),
    PRIMARY KEY (device_code, unit_seq, channel_seq)
) COMMENT 'adm_dev_encoder_chn_ext';
CREATE TABLE IF NOT EXISTS adm_collection_chn_org (
    id          BIGINT      NOT NULL AUTO_INCREMENT,
    device_code VARCHAR(64) NOT NULL,
    unit_type   INT,
    unit_seq    INT,
    channel_seq INT,
    org_id      BIGINT,
    sort        BIGINT,
    PRIMARY KEY (id),
    KEY idx_collection_chn_org_code (device_code)
) COMMENT 'adm_collection_chn_org';
CREATE TABLE IF NOT EXISTS adm_record_stream (
    id              BIGINT      NOT NULL AUTO_INCREMENT,
    device_code     VARCHAR(64) NOT NULL,
    unit_seq        INT,
    channel_seq     INT,
    stream_type     INT,
    record_type     INT,
    device_code_seq VARCHAR(128),
    PRIMARY KEY (id),
    KEY idx_record_stream_code (device_code)
) COMMENT 'adm_record_stream';
CREATE TABLE IF NOT EXISTS adm_dev_lift_control_floor (
    id              BIGINT      NOT NULL AUTO_INCREMENT,
    device_code     VARCHAR(64) NOT NULL,
    channel_seq     INT,
    channel_id      VARCHAR(128),
    floor_name      VARCHAR(128),
    floor_serial_no INT,
    PRIMARY KEY (id),
    KEY idx_lift_control_floor_code (device_code)
) COMMENT 'adm_dev_lift_control_floor';
ALTER TABLE adm_dev_timezone ADD COLUMN IF NOT EXISTS sync_status INT;
CREATE TABLE IF NOT EXISTS adm_dev_screenctrlin_unit (id BIGINT NOT NULL AUTO_INCREMENT, device_code VARCHAR(64), PRIMARY KEY (id)) COMMENT 'adm_dev_screenctrlin_unit';
CREATE TABLE IF NOT EXISTS adm_dev_screenctrlin_chn (id BIGINT NOT NULL AUTO_INCREMENT, device_code VARCHAR(64), PRIMARY KEY (id)) COMMENT 'adm_dev_screenctrlin_chn';
CREATE TABLE IF NOT EXISTS adm_dev_screenctrlout_unit (id BIGINT NOT NULL AUTO_INCREMENT, device_code VARCHAR(64), PRIMARY KEY (id)) COMMENT 'adm_dev_screenctrlout_unit';
CREATE TABLE IF NOT EXISTS adm_dev_screenctrlout_chn (id BIGINT NOT NULL AUTO_INCREMENT, device_code VARCHAR(64), PRIMARY KEY (id)) COMMENT 'adm_dev_screenctrlout_chn';
CREATE TABLE IF NOT EXISTS adm_dev_voice_unit (id BIGINT NOT NULL AUTO_INCREMENT, device_code VARCHAR(64), PRIMARY KEY (id)) COMMENT 'adm_dev_voice_unit';
CREATE TABLE IF NOT EXISTS adm_dev_voice_chn (id BIGINT NOT NULL AUTO_INCREMENT, device_code VARCHAR(64), PRIMARY KEY (id)) COMMENT 'adm_dev_voice_chn';
CREATE TABLE IF NOT EXISTS adm_dev_transcoder_unit (id BIGINT NOT NULL AUTO_INCREMENT, device_code VARCHAR(64), PRIMARY KEY (id)) COMMENT 'adm_dev_transcoder_unit';
CREATE TABLE IF NOT EXISTS adm_dev_transcoder_chn (id BIGINT NOT NULL AUTO_INCREMENT, device_code VARCHAR(64), PRIMARY KEY (id)) COMMENT 'adm_dev_transcoder_chn';
CREATE TABLE IF NOT EXISTS adm_dev_dyn_unit (id BIGINT NOT NULL AUTO_INCREMENT, device_code VARCHAR(64), PRIMARY KEY (id)) COMMENT 'adm_dev_dyn_unit';
CREATE TABLE IF NOT EXISTS adm_dev_dyn_chn (id BIGINT NOT NULL AUTO_INCREMENT, device_code VARCHAR(64), PRIMARY KEY (id)) COMMENT 'adm_dev_dyn_chn';
CREATE TABLE IF NOT EXISTS adm_vqd_task_chn (id BIGINT NOT NULL AUTO_INCREMENT, device_code VARCHAR(64), PRIMARY KEY (id)) COMMENT 'adm_vqd_task_chn';
CREATE TABLE IF NOT EXISTS adm_dev_chn_alarm_info (id BIGINT NOT NULL AUTO_INCREMENT, device_code VARCHAR(64), PRIMARY KEY (id)) COMMENT 'adm_dev_chn_alarm_info';
CREATE TABLE IF NOT EXISTS adm_chn_gis_relation (id BIGINT NOT NULL AUTO_INCREMENT, device_code VARCHAR(64), PRIMARY KEY (id)) COMMENT 'adm_chn_gis_relation';
CREATE TABLE IF NOT EXISTS adm_dev_chn_area (id BIGINT NOT NULL AUTO_INCREMENT, device_code VARCHAR(64), PRIMARY KEY (id)) COMMENT 'adm_dev_chn_area';
CREATE TABLE IF NOT EXISTS adm_chn_owner (id BIGINT NOT NULL AUTO_INCREMENT, device_code VARCHAR(64), PRIMARY KEY (id)) COMMENT 'adm_chn_owner';
CREATE TABLE IF NOT EXISTS opt_pre_point (id BIGINT NOT NULL AUTO_INCREMENT, device_code VARCHAR(64), PRIMARY KEY (id)) COMMENT 'opt_pre_point';
CREATE TABLE IF NOT EXISTS adm_disk_group_chn_relation (id BIGINT NOT NULL AUTO_INCREMENT, device_code VARCHAR(64), PRIMARY KEY (id)) COMMENT 'adm_disk_group_chn_relation';
CREATE TABLE IF NOT EXISTS adm_role_chn_privilege (id BIGINT NOT NULL AUTO_INCREMENT, device_code VARCHAR(64), PRIMARY KEY (id)) COMMENT 'adm_role_chn_privilege';
CREATE TABLE IF NOT EXISTS ac_door_config (id BIGINT NOT NULL AUTO_INCREMENT, device_code VARCHAR(64), PRIMARY KEY (id)) COMMENT 'ac_door_config';
CREATE TABLE IF NOT EXISTS ac_time_template_position (id BIGINT NOT NULL AUTO_INCREMENT, device_code VARCHAR(64), PRIMARY KEY (id)) COMMENT 'ac_time_template_position';
CREATE TABLE IF NOT EXISTS adm_latest_gps_info (id BIGINT NOT NULL AUTO_INCREMENT, device_code VARCHAR(64), PRIMARY KEY (id)) COMMENT 'adm_latest_gps_info';
CREATE TABLE IF NOT EXISTS adm_acs_extract_time (id BIGINT NOT NULL AUTO_INCREMENT, device_code VARCHAR(64), PRIMARY KEY (id)) COMMENT 'adm_acs_extract_time';
CREATE TABLE IF NOT EXISTS adm_c_pchn_relation (id BIGINT NOT NULL AUTO_INCREMENT, p_device_code VARCHAR(64), PRIMARY KEY (id)) COMMENT 'adm_c_pchn_relation';
CREATE TABLE IF NOT EXISTS adm_pos_enc_relation (id BIGINT NOT NULL AUTO_INCREMENT, a_device_code VARCHAR(64), e_device_code VARCHAR(64), PRIMARY KEY (id)) COMMENT 'adm_pos_enc_relation';
ALTER TABLE adm_device_storage_config ADD COLUMN IF NOT EXISTS alarm_record_position INT;
ALTER TABLE adm_resource_gis_relation ADD COLUMN IF NOT EXISTS gps_x VARCHAR(32);
ALTER TABLE adm_resource_gis_relation ADD COLUMN IF NOT EXISTS gps_y VARCHAR(32);
ALTER TABLE adm_resource_gis_relation ADD COLUMN IF NOT EXISTS visible_distance VARCHAR(32);
ALTER TABLE adm_resource_gis_relation ADD COLUMN IF NOT EXISTS visible_angle VARCHAR(32);
ALTER TABLE adm_resource_gis_relation ADD COLUMN IF NOT EXISTS range_type VARCHAR(16);
CREATE TABLE IF NOT EXISTS adm_timezone (id BIGINT NOT NULL AUTO_INCREMENT, timezone_name VARCHAR(128), timezone_offset VARCHAR(16), description VARCHAR(128), memo VARCHAR(128), dst_begin_date VARCHAR(16), dst_begin_time VARCHAR(16), dst_end_date VARCHAR(16), dst_end_time VARCHAR(16), PRIMARY KEY (id)) COMMENT 'adm_timezone';
CREATE TABLE IF NOT EXISTS adm_led_partition (id BIGINT NOT NULL AUTO_INCREMENT, device_code VARCHAR(64), unit_seq INT, channel_seq INT, max_num INT, led_partition_name VARCHAR(128), PRIMARY KEY (id)) COMMENT 'adm_led_partition';
CREATE TABLE IF NOT EXISTS adm_park_space (id BIGINT NOT NULL AUTO_INCREMENT, device_code VARCHAR(64), unit_seq INT, parking_space_seq INT, parking_space_name VARCHAR(128), encoder_channel_seq INT, PRIMARY KEY (id)) COMMENT 'adm_park_space';
CREATE TABLE IF NOT EXISTS adm_park_space_car_rel (id BIGINT NOT NULL AUTO_INCREMENT, space_id BIGINT, PRIMARY KEY (id)) COMMENT 'adm_park_space_car_rel';
CREATE TABLE IF NOT EXISTS adm_park_space_layer_rel (id BIGINT NOT NULL AUTO_INCREMENT, space_id BIGINT, PRIMARY KEY (id)) COMMENT 'adm_park_space_layer_rel';
CREATE TABLE IF NOT EXISTS adm_park_space_led_rel (id BIGINT NOT NULL AUTO_INCREMENT, space_id BIGINT, PRIMARY KEY (id)) COMMENT 'adm_park_space_led_rel';
CREATE TABLE IF NOT EXISTS adm_park_layer_channel (id BIGINT NOT NULL AUTO_INCREMENT, device_code VARCHAR(64), channel_id VARCHAR(128), PRIMARY KEY (id)) COMMENT 'adm_park_layer_channel';
CREATE TABLE IF NOT EXISTS adm_alarm_status (id BIGINT NOT NULL AUTO_INCREMENT, device_code VARCHAR(64), channel_type VARCHAR(8), channel_seq VARCHAR(16), status_update_time BIGINT, PRIMARY KEY (id)) COMMENT 'adm_alarm_status';
CREATE TABLE IF NOT EXISTS adm_device_upgrade_task (id BIGINT NOT NULL AUTO_INCREMENT, task_id BIGINT, plan_name VARCHAR(128), device_code VARCHAR(64), state INT, PRIMARY KEY (id)) COMMENT 'adm_device_upgrade_task';
CREATE TABLE IF NOT EXISTS adm_shop_dev_chn_rule (id BIGINT NOT NULL AUTO_INCREMENT, channel_id VARCHAR(128), PRIMARY KEY (id)) COMMENT 'adm_shop_dev_chn_rule';
CREATE TABLE IF NOT EXISTS adm_shop_area_chn (id BIGINT NOT NULL AUTO_INCREMENT, device_code VARCHAR(64), channel_seq INT, PRIMARY KEY (id)) COMMENT 'adm_shop_area_chn';
CREATE TABLE IF NOT EXISTS adm_patch_plan_chn (id BIGINT NOT NULL AUTO_INCREMENT, channel_id VARCHAR(128), PRIMARY KEY (id)) COMMENT 'adm_patch_plan_chn';
CREATE TABLE IF NOT EXISTS adm_file_patch_plan_chn (id BIGINT NOT NULL AUTO_INCREMENT, channel_id VARCHAR(128), PRIMARY KEY (id)) COMMENT 'adm_file_patch_plan_chn';
CREATE TABLE IF NOT EXISTS adm_video_wall_screen_chn (id BIGINT NOT NULL AUTO_INCREMENT, wall_id BIGINT, device_code VARCHAR(64), channel_seq INT, PRIMARY KEY (id)) COMMENT 'adm_video_wall_screen_chn';
CREATE TABLE IF NOT EXISTS obms_visitor_door_right (id BIGINT NOT NULL AUTO_INCREMENT, visitor_name VARCHAR(128), channel_id VARCHAR(128), PRIMARY KEY (id)) COMMENT 'obms_visitor_door_right';
CREATE TABLE IF NOT EXISTS adm_dev_door_sub_controller (id BIGINT NOT NULL AUTO_INCREMENT, device_code VARCHAR(64), sub_controller_seq INT, sub_controller_name VARCHAR(128), property VARCHAR(64), PRIMARY KEY (id)) COMMENT 'adm_dev_door_sub_controller';
CREATE TABLE IF NOT EXISTS adm_person_door_right (id BIGINT NOT NULL AUTO_INCREMENT, person_id VARCHAR(64), node_code VARCHAR(128), node_type INT, floors VARCHAR(256), update_time DATETIME, PRIMARY KEY (id)) COMMENT 'adm_person_door_right';
CREATE TABLE IF NOT EXISTS adm_resource_bind (id BIGINT NOT NULL AUTO_INCREMENT, channel_id VARCHAR(128), bind_channel_id VARCHAR(128), PRIMARY KEY (id)) COMMENT 'adm_resource_bind';
CREATE TABLE IF NOT EXISTS adm_stay_number_rule (id BIGINT NOT NULL AUTO_INCREMENT, channel_id VARCHAR(128), abnormal TINYINT(1), PRIMARY KEY (id)) COMMENT 'adm_stay_number_rule';
CREATE TABLE IF NOT EXISTS adm_unauth_dev (device_code VARCHAR(64) NOT NULL, device_name VARCHAR(256), device_ip VARCHAR(128), device_port INT, device_category INT, device_type VARCHAR(16), user_id BIGINT, PRIMARY KEY (device_code)) COMMENT 'adm_unauth_dev';
-- ipms: entry record columns of the record pages; the capture's driving direction (8 in, 9 out)
ALTER TABLE ipms_vehicle_enter_record ADD COLUMN IF NOT EXISTS original_car_num VARCHAR(32);
ALTER TABLE ipms_vehicle_enter_record ADD COLUMN IF NOT EXISTS force_exit_record_id BIGINT;
ALTER TABLE ipms_vehicle_enter_record ADD COLUMN IF NOT EXISTS access_authority INT;
ALTER TABLE ipms_entrance_capture ADD COLUMN IF NOT EXISTS car_direct VARCHAR(8);

-- ipms: vehicles present in the lots, one row per open entry record (id = the entry's id)
CREATE TABLE IF NOT EXISTS ipms_vehicle_enter_temp (
    id             BIGINT      NOT NULL,
    car_num        VARCHAR(32),
    parking_lot_id BIGINT,
    enter_time     BIGINT,
    alarm_status   INT         NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) COMMENT 'ipms_vehicle_enter_temp';

-- ipms: vehicles an operator took out of the lot (force exit)
CREATE TABLE IF NOT EXISTS ipms_vehicle_force_exit_record (
    id              BIGINT       NOT NULL AUTO_INCREMENT,
    enter_record_id BIGINT,
    car_num         VARCHAR(32),
    parking_lot_id  BIGINT,
    channel_id      VARCHAR(128),
    capture_id      BIGINT,
    enter_time      BIGINT,
    exit_time       BIGINT,
    operator_id     BIGINT,
    alarm_status    INT,
    PRIMARY KEY (id)
) COMMENT 'ipms_vehicle_force_exit_record';

-- ipms: parking space detector records pointing at the entry of the vehicle on the space
CREATE TABLE IF NOT EXISTS ipms_detector_record (
    id              BIGINT NOT NULL AUTO_INCREMENT,
    enter_record_id BIGINT,
    PRIMARY KEY (id)
) COMMENT 'ipms_detector_record';

-- ipms: positions, points and the points' channels: ipms_park_position, ipms_park_point, ipms_park_point_rel_channel above

-- ipms: parking layers (layout pictures) and the resources placed on them (type 1 a position)
CREATE TABLE IF NOT EXISTS ipms_layer (
    id          BIGINT       NOT NULL AUTO_INCREMENT,
    picture_url VARCHAR(512),
    PRIMARY KEY (id)
) COMMENT 'ipms_layer';
CREATE TABLE IF NOT EXISTS ipms_layer_resource (
    id            BIGINT       NOT NULL AUTO_INCREMENT,
    layer_id      BIGINT       NOT NULL,
    resource_key  VARCHAR(128) NOT NULL,
    resource_type INT          NOT NULL,
    PRIMARY KEY (id)
) COMMENT 'ipms_layer_resource';
-- obms: super passwords: the password RSA-encrypted (hex), the channels and devices it is stored on
-- (JSON arrays), the record numbers the devices gave it, failed pushes kept for a resume, the RSA key pairs by type
CREATE TABLE IF NOT EXISTS obms_super_password (
    id           BIGINT       NOT NULL AUTO_INCREMENT,
    name         VARCHAR(128) NOT NULL,
    password     VARCHAR(1024),
    channels     TEXT,
    device_codes TEXT,
    PRIMARY KEY (id)
) COMMENT 'obms_super_password';
CREATE TABLE IF NOT EXISTS obms_super_password_recno (
    id                BIGINT      NOT NULL AUTO_INCREMENT,
    super_password_id VARCHAR(64) NOT NULL,
    device_code       VARCHAR(64) NOT NULL,
    channel_id        VARCHAR(128),
    rec_no            INT,
    PRIMARY KEY (id),
    KEY idx_super_password_recno_password (super_password_id),
    KEY idx_super_password_recno_device (device_code)
) COMMENT 'obms_super_password_recno';
CREATE TABLE IF NOT EXISTS obms_ac_common_task (
    id            BIGINT      NOT NULL AUTO_INCREMENT,
    task_type     VARCHAR(32) NOT NULL,
    business_code VARCHAR(64) NOT NULL,
    param         TEXT,
    PRIMARY KEY (id),
    KEY idx_ac_common_task_type_code (task_type, business_code)
) COMMENT 'obms_ac_common_task';
CREATE TABLE IF NOT EXISTS adm_config_rsa_key (
    type        INT  NOT NULL,
    public_key  TEXT NOT NULL,
    private_key TEXT NOT NULL,
    PRIMARY KEY (type)
) COMMENT 'adm_config_rsa_key';
CREATE TABLE IF NOT EXISTS obms_person_door_right (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  person_id VARCHAR(64) NOT NULL,
  node_code VARCHAR(128) NOT NULL,
  node_type INT,
  floors VARCHAR(1024),
  update_time DATETIME,
  KEY idx_obms_person_door_right_person (person_id)
) COMMENT 'obms_person_door_right';

-- obms: first-card settings of door channels and their persons (FirstCardService)
CREATE TABLE IF NOT EXISTS obms_first_card (
    id          BIGINT       NOT NULL AUTO_INCREMENT,
    device_code VARCHAR(64)  NOT NULL,
    channel_id  VARCHAR(128),
    channel_seq INT,
    enable      INT,
    status      VARCHAR(8),
    PRIMARY KEY (id),
    KEY idx_first_card_device (device_code)
) COMMENT 'obms_first_card';
CREATE TABLE IF NOT EXISTS obms_first_card_person (
    first_card_id BIGINT      NOT NULL,
    person_id     VARCHAR(64) NOT NULL,
    PRIMARY KEY (first_card_id, person_id)
) COMMENT 'obms_first_card_person';

-- obms: anti-passback settings of devices, their read routes and persons (AntiPassBackService)
CREATE TABLE IF NOT EXISTS obms_anti_pass_back (
    id                  BIGINT       NOT NULL AUTO_INCREMENT,
    name                VARCHAR(128),
    device_code         VARCHAR(64)  NOT NULL,
    enable              INT,
    anti_pass_back_mode VARCHAR(8),
    execution_intensity VARCHAR(8),
    reset_time          VARCHAR(32),
    route_position      INT,
    PRIMARY KEY (id),
    KEY idx_anti_pass_back_device (device_code)
) COMMENT 'obms_anti_pass_back';
CREATE TABLE IF NOT EXISTS obms_anti_pass_back_route (
    anti_pass_back_id BIGINT NOT NULL,
    read_route        VARCHAR(1024),
    sort              INT
) COMMENT 'obms_anti_pass_back_route';
CREATE TABLE IF NOT EXISTS obms_anti_pass_back_person (
    anti_pass_back_id BIGINT      NOT NULL,
    person_id         VARCHAR(64) NOT NULL,
    PRIMARY KEY (anti_pass_back_id, person_id)
) COMMENT 'obms_anti_pass_back_person';
-- obms: persons: the person row's other columns, cards, fingerprints, face pictures and their features,
-- access groups
ALTER TABLE obms_person ADD COLUMN IF NOT EXISTS sip_id VARCHAR(64);
ALTER TABLE obms_person ADD COLUMN IF NOT EXISTS householder INT;
ALTER TABLE obms_person ADD COLUMN IF NOT EXISTS access_type INT;
ALTER TABLE obms_person ADD COLUMN IF NOT EXISTS combination_password VARCHAR(256);
ALTER TABLE obms_person ADD COLUMN IF NOT EXISTS guest_use_times INT;
ALTER TABLE obms_person ADD COLUMN IF NOT EXISTS allow_login_device INT;
ALTER TABLE obms_person ADD COLUMN IF NOT EXISTS start_time DATETIME;
ALTER TABLE obms_person ADD COLUMN IF NOT EXISTS end_time DATETIME;
ALTER TABLE obms_person ADD COLUMN IF NOT EXISTS card_num INT NOT NULL DEFAULT 0;
ALTER TABLE obms_person ADD COLUMN IF NOT EXISTS fingerprint_num INT;
ALTER TABLE obms_person ADD COLUMN IF NOT EXISTS person_pic VARCHAR(512);
ALTER TABLE obms_person ADD COLUMN IF NOT EXISTS tel VARCHAR(256);
ALTER TABLE obms_person ADD COLUMN IF NOT EXISTS id_no VARCHAR(256);
CREATE TABLE IF NOT EXISTS obms_person_card (
    id          BIGINT      NOT NULL AUTO_INCREMENT,
    person_id   VARCHAR(64) NOT NULL,
    card_no     VARCHAR(64) NOT NULL,
    duress_flag INT         NOT NULL DEFAULT 0,
    main_flag   INT         NOT NULL DEFAULT 0,
    PRIMARY KEY (id),
    KEY idx_person_card_person (person_id),
    KEY idx_person_card_no (card_no)
) COMMENT 'obms_person_card';
CREATE TABLE IF NOT EXISTS obms_person_fingerprint (
    id          BIGINT      NOT NULL AUTO_INCREMENT,
    person_id   VARCHAR(64) NOT NULL,
    fingerprint TEXT,
    PRIMARY KEY (id),
    KEY idx_person_fingerprint_person (person_id)
) COMMENT 'obms_person_fingerprint';
CREATE TABLE IF NOT EXISTS obms_person_face_picture (
    id           BIGINT      NOT NULL AUTO_INCREMENT,
    person_id    VARCHAR(64) NOT NULL,
    face_picture VARCHAR(512),
    PRIMARY KEY (id),
    KEY idx_person_face_picture_person (person_id)
) COMMENT 'obms_person_face_picture';
CREATE TABLE IF NOT EXISTS obms_person_face_eigen (
    id           BIGINT      NOT NULL AUTO_INCREMENT,
    person_id    VARCHAR(64) NOT NULL,
    face_picture VARCHAR(512),
    eigen        TEXT,
    PRIMARY KEY (id),
    KEY idx_person_face_eigen_person (person_id)
) COMMENT 'obms_person_face_eigen';
CREATE TABLE IF NOT EXISTS obms_person_access_group (
    person_id       VARCHAR(64) NOT NULL,
    access_group_id BIGINT      NOT NULL,
    PRIMARY KEY (person_id, access_group_id)
) COMMENT 'obms_person_access_group';
-- admin: subsystems (plugins) that register with the platform: access key and secret of the signature
ALTER TABLE adm_subsystem ADD COLUMN IF NOT EXISTS sub_name VARCHAR(128);
ALTER TABLE adm_subsystem ADD COLUMN IF NOT EXISTS access_key VARCHAR(128);
ALTER TABLE adm_subsystem ADD COLUMN IF NOT EXISTS secret_key VARCHAR(128);
ALTER TABLE adm_subsystem ADD COLUMN IF NOT EXISTS version VARCHAR(64);
ALTER TABLE adm_subsystem ADD COLUMN IF NOT EXISTS activated VARCHAR(8);
-- the subsystems of SubsystemEnum; the access key is the code, the secret of the signature the code too
INSERT IGNORE INTO adm_subsystem (id, code, sub_name, access_key, secret_key) VALUES (1, 'energy', 'subsystem.name.energy', 'energy', 'energy');

-- admin: start-up and scheduled work
CREATE TABLE IF NOT EXISTS adm_disk_group_chn (id BIGINT NOT NULL AUTO_INCREMENT, disk_group_id BIGINT, channel_id VARCHAR(128), PRIMARY KEY (id)) COMMENT 'adm_disk_group_chn';
CREATE TABLE IF NOT EXISTS adm_record_lock (id BIGINT NOT NULL AUTO_INCREMENT, channel_id VARCHAR(128), end_time BIGINT, version INT, PRIMARY KEY (id)) COMMENT 'adm_record_lock';
CREATE TABLE IF NOT EXISTS adm_file_record_plan (id BIGINT NOT NULL AUTO_INCREMENT, channel_id VARCHAR(128), time_template_id BIGINT, status INT, PRIMARY KEY (id)) COMMENT 'adm_file_record_plan';
CREATE TABLE IF NOT EXISTS adm_alarm_restrain_rule (id BIGINT NOT NULL AUTO_INCREMENT, alarm_type INT, period INT, max_count INT, PRIMARY KEY (id)) COMMENT 'adm_alarm_restrain_rule';
CREATE TABLE IF NOT EXISTS adm_alarm_plan_template (id BIGINT NOT NULL AUTO_INCREMENT, name VARCHAR(128), is_default INT, PRIMARY KEY (id)) COMMENT 'adm_alarm_plan_template';
CREATE TABLE IF NOT EXISTS adm_face_detection_search (id BIGINT NOT NULL AUTO_INCREMENT, create_time BIGINT, PRIMARY KEY (id)) COMMENT 'adm_face_detection_search';
CREATE TABLE IF NOT EXISTS adm_human_search (id BIGINT NOT NULL AUTO_INCREMENT, create_time BIGINT, PRIMARY KEY (id)) COMMENT 'adm_human_search';
CREATE TABLE IF NOT EXISTS adm_data_subscribe (id BIGINT NOT NULL AUTO_INCREMENT, subscriber VARCHAR(128), data_type VARCHAR(64), url VARCHAR(512), PRIMARY KEY (id)) COMMENT 'adm_data_subscribe';
CREATE TABLE IF NOT EXISTS adm_radar_region (id BIGINT NOT NULL AUTO_INCREMENT, channel_id VARCHAR(128), points VARCHAR(2048), PRIMARY KEY (id)) COMMENT 'adm_radar_region';
CREATE TABLE IF NOT EXISTS adm_device_upgrade_plan (id BIGINT NOT NULL AUTO_INCREMENT, name VARCHAR(128), start_time BIGINT, enable INT, PRIMARY KEY (id)) COMMENT 'adm_device_upgrade_plan';
CREATE TABLE IF NOT EXISTS adm_case_file (id BIGINT NOT NULL AUTO_INCREMENT, path VARCHAR(512), state INT, PRIMARY KEY (id)) COMMENT 'adm_case_file';
CREATE TABLE IF NOT EXISTS adm_info_publish (id BIGINT NOT NULL AUTO_INCREMENT, content VARCHAR(2048), publish_time DATETIME, state INT, PRIMARY KEY (id)) COMMENT 'adm_info_publish';
CREATE TABLE IF NOT EXISTS adm_eec_file_record (id BIGINT NOT NULL AUTO_INCREMENT, name VARCHAR(255), url VARCHAR(512), PRIMARY KEY (id), UNIQUE KEY uk_adm_eec_file_record_name (name)) COMMENT 'adm_eec_file_record';
CREATE TABLE IF NOT EXISTS adm_file_issue_task (id BIGINT NOT NULL AUTO_INCREMENT, path VARCHAR(512), state INT, PRIMARY KEY (id)) COMMENT 'adm_file_issue_task';
CREATE TABLE IF NOT EXISTS adm_record_file (id BIGINT NOT NULL AUTO_INCREMENT, channel_id VARCHAR(128), create_time DATETIME, PRIMARY KEY (id)) COMMENT 'adm_record_file';
CREATE TABLE IF NOT EXISTS adm_record_statistics (stat_date DATE NOT NULL, record_count BIGINT, PRIMARY KEY (stat_date)) COMMENT 'adm_record_statistics';
ALTER TABLE adm_user ADD COLUMN IF NOT EXISTS call_pwd VARCHAR(32);
ALTER TABLE adm_dev_encoder_chn ADD COLUMN IF NOT EXISTS sort BIGINT;
ALTER TABLE iams_config ADD COLUMN IF NOT EXISTS config_par2 VARCHAR(2048);
ALTER TABLE iams_config ADD COLUMN IF NOT EXISTS config_par3 VARCHAR(255);
-- face libraries: the persons of the libraries are the platform's persons (obms_person) with their face
-- data; pending person changes per device and channel
ALTER TABLE obms_person ADD COLUMN IF NOT EXISTS first_name VARCHAR(128);
ALTER TABLE obms_person ADD COLUMN IF NOT EXISTS last_name VARCHAR(128);
ALTER TABLE obms_person ADD COLUMN IF NOT EXISTS gender INT;
ALTER TABLE obms_person ADD COLUMN IF NOT EXISTS birthday DATE;
ALTER TABLE obms_person ADD COLUMN IF NOT EXISTS nationality VARCHAR(16);
ALTER TABLE obms_person ADD COLUMN IF NOT EXISTS memo VARCHAR(512);
ALTER TABLE obms_person ADD COLUMN IF NOT EXISTS person_pic VARCHAR(512);
ALTER TABLE obms_person ADD COLUMN IF NOT EXISTS image_size BIGINT;
-- cascaded domains: the lower platforms, their organisations, devices and channels
CREATE TABLE IF NOT EXISTS adm_domain (
    id             BIGINT       NOT NULL AUTO_INCREMENT,
    name           VARCHAR(128),
    ip             VARCHAR(128) NOT NULL,
    port           INT,
    username       VARCHAR(64),
    password       VARCHAR(128),
    type           INT,
    org_code       VARCHAR(64),
    status         INT          NOT NULL DEFAULT 0,
    offline_reason INT,
    server_code    VARCHAR(64),
    PRIMARY KEY (id)
) COMMENT 'adm_domain';
ALTER TABLE adm_org ADD COLUMN IF NOT EXISTS sort BIGINT;
ALTER TABLE adm_org ADD COLUMN IF NOT EXISTS create_date DATETIME;
ALTER TABLE adm_org ADD COLUMN IF NOT EXISTS update_date DATETIME;
ALTER TABLE adm_dev ADD COLUMN IF NOT EXISTS device_port INT;
ALTER TABLE adm_dev_encoder_chn ADD COLUMN IF NOT EXISTS capability VARCHAR(256);
ALTER TABLE adm_dev_encoder_chn ADD COLUMN IF NOT EXISTS gps_x DOUBLE;
ALTER TABLE adm_dev_encoder_chn ADD COLUMN IF NOT EXISTS gps_y DOUBLE;
ALTER TABLE adm_dev_encoder_chn ADD COLUMN IF NOT EXISTS domain_id BIGINT;
ALTER TABLE adm_dev ADD COLUMN IF NOT EXISTS gps_x DOUBLE;
ALTER TABLE adm_dev ADD COLUMN IF NOT EXISTS gps_y DOUBLE;
-- admin: face capture records and face recognition records (FaceDetectionController)
CREATE TABLE IF NOT EXISTS adm_face_detection_record (
    id                BIGINT       NOT NULL AUTO_INCREMENT,
    code              VARCHAR(64),
    channel_id        VARCHAR(128),
    begin_time        BIGINT,
    face_image_url    VARCHAR(512),
    picture_url       VARCHAR(512),
    person_id         VARCHAR(64),
    person_similarity INT,
    gender            INT,
    age               INT,
    emotion           INT,
    glasses           INT,
    beard             INT,
    mask              INT,
    fringe            INT,
    eye               INT,
    mouth             INT,
    PRIMARY KEY (id),
    KEY idx_face_detection_record_time (begin_time)
) COMMENT 'adm_face_detection_record';
CREATE TABLE IF NOT EXISTS adm_face_recognition_record (
    id         BIGINT       NOT NULL AUTO_INCREMENT,
    code       VARCHAR(64),
    channel_id VARCHAR(128),
    begin_time BIGINT,
    person_id  VARCHAR(64),
    PRIMARY KEY (id)
) COMMENT 'adm_face_recognition_record';

-- ipms: the columns of the parking-lot configuration on databases made with the smaller, earlier tables
ALTER TABLE ipms_park_position ADD COLUMN IF NOT EXISTS remark VARCHAR(256);
ALTER TABLE ipms_park_point ADD COLUMN IF NOT EXISTS parking_lot_id BIGINT;
ALTER TABLE ipms_park_point ADD COLUMN IF NOT EXISTS car_direct VARCHAR(4);
ALTER TABLE ipms_park_point ADD COLUMN IF NOT EXISTS multiple_cameras INT;
ALTER TABLE ipms_park_point ADD COLUMN IF NOT EXISTS coordinate_time VARCHAR(16);
ALTER TABLE ipms_park_point ADD COLUMN IF NOT EXISTS remark VARCHAR(256);
ALTER TABLE ipms_park_point_rel_channel ADD COLUMN IF NOT EXISTS position_id BIGINT;
ALTER TABLE ipms_park_point_rel_channel ADD COLUMN IF NOT EXISTS parking_lot_id BIGINT;
ALTER TABLE ipms_park_point_rel_channel ADD COLUMN IF NOT EXISTS channel_type VARCHAR(4);
ALTER TABLE ipms_park_point_rel_channel ADD COLUMN IF NOT EXISTS channel_flag VARCHAR(4);
-- ipms: the lane cameras (channel type 1) as the capture flow, the lot permissions and the vehicle tasks
-- read them, where the lots write them: direction 0 on an entry lane (car direct 8), else 1; on a lane of two cameras
-- the other is the partner, a multiple-camera lane (multiple cameras 1) has both flags, the camera flag marks the main
-- one (a single camera has it too)
CREATE OR REPLACE VIEW ipms_lane_camera AS
SELECT t.*, t.multiple_cameras = 1 AND t.another_channel_id IS NOT NULL AS multiple_camera_flag,
    t.multiple_cameras <> 1 OR t.another_channel_id IS NULL OR t.channel_flag = '1' AS camera_flag
FROM (SELECT c.channel_id, c.parking_lot_id, IF(p.car_direct = '8', 0, 1) AS direction,
        IFNULL(p.multiple_cameras, 0) AS multiple_cameras, IFNULL(c.channel_flag, '1') AS channel_flag,
        (SELECT MIN(o.channel_id) FROM ipms_park_point_rel_channel o WHERE o.point_id = c.point_id
            AND o.channel_type = '1' AND o.channel_id <> c.channel_id) AS another_channel_id
    FROM ipms_park_point_rel_channel c JOIN ipms_park_point p ON p.id = c.point_id WHERE c.channel_type = '1') t;
-- adm_domain made with an earlier, shorter shape: the cascaded domains' columns
ALTER TABLE adm_domain ADD COLUMN IF NOT EXISTS username VARCHAR(64);
ALTER TABLE adm_domain ADD COLUMN IF NOT EXISTS password VARCHAR(128);
ALTER TABLE adm_domain ADD COLUMN IF NOT EXISTS type INT;
ALTER TABLE adm_domain ADD COLUMN IF NOT EXISTS org_code VARCHAR(64);
ALTER TABLE adm_domain ADD COLUMN IF NOT EXISTS status INT NOT NULL DEFAULT 0;
ALTER TABLE adm_domain ADD COLUMN IF NOT EXISTS offline_reason INT;
-- obms: areas of access points (AreaService): three digits of code per level under the root 001;
-- global_status: 1/2/3 doors normal/always open/always closed, 4/5/6 lifts authorised/free/locked
CREATE TABLE IF NOT EXISTS obms_area (
    id            BIGINT       NOT NULL AUTO_INCREMENT,
    area_code     VARCHAR(64)  NOT NULL,
    area_name     VARCHAR(128) NOT NULL,
    icon          VARCHAR(64),
    remark        VARCHAR(256),
    map_id        BIGINT,
    global_status VARCHAR(16),
    PRIMARY KEY (id),
    UNIQUE KEY uk_obms_area_code (area_code)
) COMMENT 'obms_area';
INSERT IGNORE INTO obms_area (area_code, area_name) VALUES ('001', 'Root');
-- obms: map layers the areas and points lie on (pId: the map a layer is placed on, at gps_x/gps_y)
CREATE TABLE IF NOT EXISTS obms_map_info (
    id    BIGINT       NOT NULL AUTO_INCREMENT,
    p_id  BIGINT,
    name  VARCHAR(128),
    gps_x VARCHAR(32),
    gps_y VARCHAR(32),
    PRIMARY KEY (id)
) COMMENT 'obms_map_info';
-- obms: video channels bound to access channels (shown as the points' related objects)
CREATE TABLE IF NOT EXISTS obms_bind_channel (
    src_channel_id   VARCHAR(128) NOT NULL,
    dst_channel_id   VARCHAR(128) NOT NULL,
    dst_channel_name VARCHAR(128),
    PRIMARY KEY (src_channel_id, dst_channel_id)
) COMMENT 'obms_bind_channel';
ALTER TABLE obms_passage_rule_resource ADD COLUMN IF NOT EXISTS resource_name VARCHAR(256);
ALTER TABLE adm_dev_encoder_chn ADD COLUMN IF NOT EXISTS reader_id VARCHAR(64);
ALTER TABLE adm_resource_gis_relation ADD COLUMN IF NOT EXISTS gps_x VARCHAR(32);
ALTER TABLE adm_resource_gis_relation ADD COLUMN IF NOT EXISTS gps_y VARCHAR(32);
ALTER TABLE obms_point ADD COLUMN IF NOT EXISTS map_id BIGINT;
ALTER TABLE obms_point ADD COLUMN IF NOT EXISTS gps_x VARCHAR(32);
ALTER TABLE obms_point ADD COLUMN IF NOT EXISTS gps_y VARCHAR(32);
-- admin: resources placed on maps (a device or channel, map 0: the GIS map), with the domain of a domain's resource
CREATE TABLE IF NOT EXISTS adm_res_gis_relation (
    id          BIGINT       NOT NULL AUTO_INCREMENT,
    resource_id VARCHAR(128) NOT NULL,
    map_id      BIGINT,
    domain_id   BIGINT,
    PRIMARY KEY (id),
    KEY idx_res_gis_relation_resource (resource_id)
) COMMENT 'adm_res_gis_relation';

-- ipms: the parking statistics mode of a camera channel (1 plate, 2 count, 3 mixed) for the detector picker
ALTER TABLE adm_dev_encoder_chn ADD COLUMN IF NOT EXISTS parking_statistics_mode INT;

-- ipms: the lot of a layer; vehicles of special spaces, of entrances, and the lots of vehicle search rules
ALTER TABLE ipms_layer ADD COLUMN IF NOT EXISTS parking_lot_id BIGINT;
CREATE TABLE IF NOT EXISTS ipms_special_space_rel_car (
    parking_lot_id BIGINT,
    detector_code  VARCHAR(64)
) COMMENT 'ipms_special_space_rel_car';
CREATE TABLE IF NOT EXISTS ipms_car_rel_position (
    parking_lot_id BIGINT,
    position_id    BIGINT
) COMMENT 'ipms_car_rel_position';
CREATE TABLE IF NOT EXISTS ipms_rule_rel_park (
    parking_lot_id BIGINT
) COMMENT 'ipms_rule_rel_park';

-- obms: interlock settings of access controllers and their channel groups; remote verification of door channels;
-- the direction of access points (advanced passage rules)
CREATE TABLE IF NOT EXISTS obms_inter_door_lock (
    id             BIGINT       NOT NULL AUTO_INCREMENT,
    name           VARCHAR(128),
    device_code    VARCHAR(64)  NOT NULL,
    enable         INT,
    route_position INT,
    PRIMARY KEY (id)
) COMMENT 'obms_inter_door_lock';
CREATE TABLE IF NOT EXISTS obms_inter_door_lock_group (
    inter_door_lock_id BIGINT NOT NULL,
    group_info         VARCHAR(512),
    sort               INT
) COMMENT 'obms_inter_door_lock_group';
CREATE TABLE IF NOT EXISTS obms_remote_verification (
    id               BIGINT      NOT NULL AUTO_INCREMENT,
    device_code      VARCHAR(64),
    channel_id       VARCHAR(128),
    channel_seq      INT,
    enable           INT,
    time_template_id BIGINT,
    PRIMARY KEY (id)
) COMMENT 'obms_remote_verification';
ALTER TABLE obms_point ADD COLUMN IF NOT EXISTS direction VARCHAR(8);

-- ipms: the stays of vehicles on the detectors' spaces (exit_time null while the vehicle stands there)
ALTER TABLE ipms_detector_record ADD COLUMN IF NOT EXISTS parking_lot_id BIGINT;
ALTER TABLE ipms_detector_record ADD COLUMN IF NOT EXISTS channel_id VARCHAR(128);
ALTER TABLE ipms_detector_record ADD COLUMN IF NOT EXISTS car_num VARCHAR(32);
ALTER TABLE ipms_detector_record ADD COLUMN IF NOT EXISTS enter_time BIGINT;
ALTER TABLE ipms_detector_record ADD COLUMN IF NOT EXISTS exit_time BIGINT;

-- ipms: hourly and daily statistics of the parking lots
CREATE TABLE IF NOT EXISTS ipms_parking_lot_hour_statistics (
    id                              BIGINT      NOT NULL AUTO_INCREMENT,
    parking_lot_id                  BIGINT      NOT NULL,
    record_time                     VARCHAR(19),
    record_time_utc                 BIGINT,
    enter_vehicle_count             BIGINT,
    exit_vehicle_count              BIGINT,
    present_vehicle_count           BIGINT,
    present_vehicle_count_cal_space BIGINT,
    total_parking_space_count       BIGINT,
    parking_turnover                DOUBLE,
    parking_utilization_rate        DOUBLE,
    PRIMARY KEY (id),
    KEY idx_lot_hour_statistics (parking_lot_id, record_time_utc)
) COMMENT 'ipms_parking_lot_hour_statistics';

CREATE TABLE IF NOT EXISTS ipms_parking_lot_day_statistics (
    id                              BIGINT      NOT NULL AUTO_INCREMENT,
    parking_lot_id                  BIGINT      NOT NULL,
    record_time                     VARCHAR(19),
    record_time_utc                 BIGINT,
    enter_vehicle_count             BIGINT,
    exit_vehicle_count              BIGINT,
    present_vehicle_count           BIGINT,
    present_vehicle_count_cal_space BIGINT,
    total_parking_space_count       BIGINT,
    parking_turnover                DOUBLE,
    parking_utilization_rate        DOUBLE,
    PRIMARY KEY (id),
    KEY idx_lot_day_statistics (parking_lot_id, record_time_utc)
) COMMENT 'ipms_parking_lot_day_statistics';
-- obms access records extracted from the devices: the device's record number
ALTER TABLE obms_access_record ADD COLUMN IF NOT EXISTS rec_no BIGINT;
CREATE UNIQUE INDEX IF NOT EXISTS uk_access_record_device_rec ON obms_access_record (device_code, rec_no);
-- obms dictionary: item type 8 = access-control event types (code = the record's event_type, name = i18n key,
-- par1 = the event group: 5 normal openings)
CREATE TABLE IF NOT EXISTS obms_sys_code (
    id        BIGINT       NOT NULL AUTO_INCREMENT,
    item_type VARCHAR(16)  NOT NULL,
    item_code VARCHAR(16)  NOT NULL,
    item_name VARCHAR(128),
    item_par1 VARCHAR(16),
    PRIMARY KEY (id),
    UNIQUE KEY uk_obms_sys_code_item (item_type, item_code)
) COMMENT 'obms_sys_code';
INSERT IGNORE INTO obms_sys_code (item_type, item_code, item_name, item_par1) VALUES
    ('8', '1', 'ac.event.open.card', '5'), ('8', '2', 'ac.event.open.password', '5'),
    ('8', '3', 'ac.event.open.fingerprint', '5'), ('8', '4', 'ac.event.open.face', '5'),
    ('8', '5', 'ac.event.open.qrcode', '5'), ('8', '6', 'ac.event.open.remote', '5');

CREATE TABLE IF NOT EXISTS obms_acs_device_extract_time (
    device_code        VARCHAR(64) NOT NULL,
    server_code        VARCHAR(64),
    extract_start_time BIGINT,
    extract_end_time   BIGINT,
    PRIMARY KEY (device_code)
) COMMENT 'obms_acs_device_extract_time';
CREATE TABLE IF NOT EXISTS obms_access_alarm_record (
    id          BIGINT      NOT NULL AUTO_INCREMENT,
    device_code VARCHAR(64) NOT NULL,
    rec_no      BIGINT,
    channel_id  VARCHAR(64),
    person_code VARCHAR(64),
    alarm_type  INT,
    alarm_time  BIGINT,
    PRIMARY KEY (id),
    UNIQUE KEY uk_access_alarm_record_device_rec (device_code, rec_no)
) COMMENT 'obms_access_alarm_record';
-- obms: visitors, their history, default rights, visitor locations, the persons of platform users
CREATE TABLE IF NOT EXISTS obms_visitor (
    visitor_id              BIGINT       NOT NULL AUTO_INCREMENT,
    person_id               VARCHAR(64),
    visitor_name            VARCHAR(128),
    card_no                 VARCHAR(64),
    tel                     VARCHAR(32),
    visited_name            VARCHAR(128),
    visited_org_name        VARCHAR(128),
    expect_arrival_time_utc BIGINT,
    expect_leave_time_utc   BIGINT,
    arrival_time_utc        BIGINT,
    status                  INT,
    face_picture            VARCHAR(512),
    PRIMARY KEY (visitor_id),
    KEY idx_obms_visitor_person (person_id)
) COMMENT 'obms_visitor';
CREATE TABLE IF NOT EXISTS obms_visitor_history_record (
    id                      BIGINT       NOT NULL AUTO_INCREMENT,
    visitor_id              BIGINT,
    person_id               VARCHAR(64),
    visitor_name            VARCHAR(128),
    card_no                 VARCHAR(64),
    tel                     VARCHAR(32),
    visited_name            VARCHAR(128),
    visited_org_name        VARCHAR(128),
    expect_arrival_time_utc BIGINT,
    expect_leave_time_utc   BIGINT,
    arrival_time_utc        BIGINT,
    status                  INT,
    face_picture            VARCHAR(512),
    record_time_utc         BIGINT,
    PRIMARY KEY (id)
) COMMENT 'obms_visitor_history_record';
CREATE TABLE IF NOT EXISTS obms_visitor_default_right (
    id         BIGINT       NOT NULL AUTO_INCREMENT,
    channel_id VARCHAR(128) NOT NULL,
    type       INT          NOT NULL,
    floors     VARCHAR(512),
    PRIMARY KEY (id)
) COMMENT 'obms_visitor_default_right';
CREATE TABLE IF NOT EXISTS obms_visitor_location (
    id          BIGINT       NOT NULL AUTO_INCREMENT,
    location_id VARCHAR(128) NOT NULL,
    type        INT          NOT NULL,
    PRIMARY KEY (id)
) COMMENT 'obms_visitor_location';
CREATE TABLE IF NOT EXISTS obms_user_person (
    user_id   BIGINT      NOT NULL,
    person_id VARCHAR(64) NOT NULL,
    PRIMARY KEY (user_id)
) COMMENT 'obms_user_person';
-- admin: the root organisation (Constants.ORG_ROOT_CODE), where devices without an organisation go; the device tree's
-- keyword search shows it as the current site
INSERT IGNORE INTO adm_org (org_code, org_name) VALUES ('001', 'Root');
