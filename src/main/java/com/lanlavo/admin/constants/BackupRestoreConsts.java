/*
 * Constants for backup and restore: the backup archive suffix and file-name pattern, the keys read
 * from the backup info properties file, paths built from Tomcat's catalina.home, and the names of
 * the Windows batch and Linux shell jobs that do each backup and restore step. Path constants that
 * include TOMCAT_PATH_CONFIG_KEY are built once, when the class is initialised, from the system
 * property as it is at that moment.
 */
package com.lanlavo.admin.constants;

import java.io.File;

public class BackupRestoreConsts {

    /** 压缩文件后缀 **/
    public static final String BACKUP_ZIP_SUFFIX = ".dbk";

    /** tomcat安装路径 **/
    public static final String TOMCAT_PATH_CONFIG_KEY = System.getProperty("catalina.home");

    /**
     * Ends with a separator so a web app name can be appended directly; e.g. catalina.home
     * "/opt/tomcat" on Linux gives "/opt/tomcat/webapps/".
     */
    public static final String TOMCAT_WEBAPP_PATH = TOMCAT_PATH_CONFIG_KEY + File.separator + "webapps" + File.separator;

    /** 备份信息文件名称 **/
    public static final String BACK_INFO_FILE_NAME = "backup.properties";

    /** 备份信息文件路径 **/
    public static final String BACK_INFO_PATH = TOMCAT_PATH_CONFIG_KEY + File.separator + BACK_INFO_FILE_NAME;

    /** 软件版本型号key **/
    public static final String SOFT_VERSION = "soft.version";

    /** db版本信息key **/
    public static final String DB_VERSION = "db.version";

    /** dss版本key **/
    public static final String DSS_VERSION = "dss.version";

    /** 产品名称key **/
    public static final String PRODUCT_NAME = "product.name";

    /** 产品模块授权数量key前缀 **/
    public static final String PREFIX_LICENSE_COUNT_MODULE = "license.count.module.";

    /** 备份菜单树配置文件路径 **/
    public static final String BACKUP_MENU_TREE_CLASSPATH = "classpath:/WEB-INF/classes/backupMenuTree.properties";

    public static final String BACKUP_FILE_DIR_SUFFIX = ".filePath";

    /**
     * Literal token, unlike the MessageFormat-style "{0}" used in SUB_TABLE_PATH-like patterns, so
     * it has to be replaced by plain string substitution rather than by index formatting.
     */
    public static final String PATH_TOMCAT_PLACEHOLDER = "{tomcat}";

    /**
     * Its value equals its own name; it is a key string, not a path.
     */
    public static final String ALL_BACKUP_FILE_DIR_KEY = "ALL_BACKUP_FILE_DIR_KEY";

    /**
     * Shares the "module." naming style of the license.count.module. prefix above.
     */
    public static final String BACKUP_DB_KEY = "module.database";

    /**
     * Bare file name with no directory part.
     */
    public static final String BACKUP_SQL_DUMP_FILENAME = "backup.sql";

    /** 分表备份配置文件路径 **/
    public static final String SUB_TABLE_PATH = "/bak/db_backup/sub_table.cfg";

    /** 其他库的分表备份配置文件路径 **/
    public static final String OTHER_DB_SUB_TABLE_PATH = "/bak/db_backup/sub_table_{0}.cfg";

    /** 备份文件名称 **/
    public static final String BACKUP_ZIP_FILENAME = "backup_{0}" + BACKUP_ZIP_SUFFIX;

    /** 数据归档处理脚本名称 **/
    public static final String DROP_BASIC_BACKUP_FILE_PROCESS_NAME = "db_data_archive_job.bat";

    /** 备份方式 手动(1) 自动(2) 系统(3)  **/
    public static final int BACKUP_TYPE_MANUAL = 1;
    /**
     * The three backup types are the distinct ints 1, 2 and 3, so they can be stored or compared
     * as plain numbers.
     */
    public static final int BACKUP_TYPE_AUTO = 2;
    /**
     * Highest of the three backup type codes.
     */
    public static final int BACKUP_TYPE_SYSTEM = 3;

    /** python中备份文件存放路径 **/
    public static final String BACKUP_FILE_DIR_IN_PYTHON = "bak" + File.separator + "db_backup";

    /**
     * Plain folder name with no separators.
     */
    public static final String TOMCAT_FILE_NAME = "WEBCLIENT";

    /** 备份处理 **/
    public static final String BACKUP_PROCESS_NAME = "db_backup_basic_job.bat";
    /**
     * Windows job for basic data, alongside the basic job above and the business job below.
     */
    public static final String BACKUP_DATA_PROCESS_NAME = "db_backup_basic_data_job.bat";
    /**
     * Windows job for business data; the Linux form is BACKUP_BIG_DATA_PROCESS_NAME_LINUX.
     */
    public static final String BACKUP_BIG_DATA_PROCESS_NAME = "db_backup_business_job.bat";
    /**
     * Linux entries are whole shell command lines that change into /opt/mysql/bin and then run the
     * script, joined by ';'. They need a shell to run, not a direct exec of one path.
     */
    public static final String BACKUP_PROCESS_NAME_LINUX = "cd /opt/mysql/bin;./db_backup_basic_job.sh";
    /**
     * Same cd-then-run form as the basic job, for the basic data script.
     */
    public static final String BACKUP_DATA_PROCESS_NAME_LINUX = "cd /opt/mysql/bin;./db_backup_basic_data_job.sh";
    /**
     * Same cd-then-run form, for the business script.
     */
    public static final String BACKUP_BIG_DATA_PROCESS_NAME_LINUX = "cd /opt/mysql/bin;./db_backup_business_job.sh";

    /** 恢复处理 **/
    public static final String BEFORE_RECOVER_PROCESS_NAME = "db_recovery_basic_data_job_1.bat";
    /**
     * Restore runs as three numbered scripts, _1 before, _2 main and _3 after, each with a .bat
     * and a Linux command form.
     */
    public static final String BEFORE_RECOVER_PROCESS_NAME_LINUX = "cd /opt/mysql/bin;./db_recovery_basic_data_job_1.sh";
    /**
     * Step 2 of restore, after the _1 script.
     */
    public static final String RECOVER_PROCESS_NAME = "db_recovery_basic_data_job_2.bat";
    /**
     * Linux form of step 2, with the same /opt/mysql/bin prefix.
     */
    public static final String RECOVER_PROCESS_NAME_LINUX = "cd /opt/mysql/bin;./db_recovery_basic_data_job_2.sh";
    /**
     * Step 3, the last of the restore scripts.
     */
    public static final String AFTER_RECOVER_PROCESS_NAME = "db_recovery_basic_data_job_3.bat";
    /**
     * Linux form of step 3.
     */
    public static final String AFTER_RECOVER_PROCESS_NAME_LINUX = "cd /opt/mysql/bin;./db_recovery_basic_data_job_3.sh";

    /**
     * 系统备份文件默认保留的个数
     */
    public static final int BACKUP_FILE_DEFAULT_NUMBER = 6;

    /** 系统自动备份 系统备份开始默认时间 默认零点 **/
    public static final String  SYSTEM_BACKUP_TIME = "00:00:00";

    /** 上级目录符号 **/
    public static final String PARENT_DIR_SYMBOL = "..";

    /** 恢复完成后清空 业务表数据 **/
    public static final String CLEAN_TABLE_AFTER_RESTORE = TOMCAT_PATH_CONFIG_KEY + File.separator + "webapps" + File.separator + "brms" + File.separator + "WEB-INF" + File.separator + "classes" + File.separator + "business_table.ini";

    /** 1G的字节长度 **/
    public static final Long ONE_G = 1024L * 1024L * 1024L;

    /** 备份文件手动上传目录 **/
    public static final String BACKUP_MANUAL_UPLOAD = "/upload/file/backup/tmp/";

    /** 保存当前软件版本 keyname **/
    public static final String CURRENT_PLATFORM_VERSION_LOCAL = "backupRestore.current.platform.version";

    /** 保存备份文件版本 keyname **/
    public static final String BACKUP_FILE_VERSION_LOCAL = "backupRestore.backup.file.version";

    /** 备份完成后，db名称 保存文件名后缀 **/
    public static final String DB_NAME_FILE_PREFIX = ".subschema";

}
