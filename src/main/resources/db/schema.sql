-- The tables and columns the program's SQL uses (MySQL dialect, run on MariaDB at every start).
SELECT 1;

-- obms: passage tasks and advanced passage rules (access control, issue 17)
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
