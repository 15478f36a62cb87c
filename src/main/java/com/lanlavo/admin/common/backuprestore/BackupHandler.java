/*
 * Builds password-protected backups of the databases and selected files by running external dump
 * scripts, then packing the SQL output, listed files and a properties summary into a .dbk zip. A
 * caller gets the lazily created singleton and calls backup. backup hashes the password and writes
 * the info file. It then gathers file paths from the menu-tree cache and resolves the database set
 * from module properties plus the subschema file. Finally it dumps each database, snapshots the
 * sub-table config files and zips everything into a directory chosen by backup type. The Windows
 * server directory is resolved once at construction and prefixes every Windows script and config
 * path. backupBigData and cleanBasicDBFile run other per-database scripts over the same database
 * set.
 */
package com.lanlavo.admin.common.backuprestore;

import com.lanlavo.admin.biz.backuprestore.bean.BackupMenuTreeFilePath;
import com.lanlavo.admin.biz.license.bean.LicenseInfo;
import com.lanlavo.admin.biz.license.bean.LicenseItem;
import com.lanlavo.admin.biz.license.service.LicenseService;
import com.lanlavo.admin.biz.version.bean.Version;
import com.lanlavo.admin.biz.version.service.VersionService;
import com.lanlavo.admin.cache.Cache;
import com.lanlavo.admin.cache.CacheManager;
import com.lanlavo.admin.common.CacheName;
import com.lanlavo.admin.common.Constants;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.constants.BackupRestoreConsts;
import com.lanlavo.admin.constants.LicenseModuleEnum;
import com.lanlavo.admin.util.ConfigReader;
import com.lanlavo.admin.util.EncryptionUtils;
import com.lanlavo.commons.util.FileUtil;
import com.lanlavo.admin.util.ModulePropertiesUtils;
import com.lanlavo.commons.enums.OSCategory;
import com.lanlavo.commons.exception.UtilException;
import com.lanlavo.commons.exception.ValidationException;
import com.lanlavo.commons.util.DateUtil;
import com.lanlavo.commons.util.ReaderWriterUtils;
import com.lanlavo.commons.util.RuntimeUtils;
import com.lanlavo.commons.util.SpringContextUtils;
import com.lanlavo.commons.util.StringUtil;
import com.lanlavo.commons.util.ZipUtils;
import com.mchange.lang.IntegerUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.output.FileWriterWithEncoding;
import org.apache.commons.lang3.StringUtils;

public class BackupHandler {

    private static EnhancedLogger logger = EnhancedLogger.getLogger(BackupHandler.class);

    /**
     * Holds the single instance; volatile so that the double-checked locking in getInstance
     * publishes a fully constructed object to other threads.
     */
    private static volatile BackupHandler backupHandler = null;

    /**
     * Both services are looked up from the Spring context when the instance is built, so the
     * context must be ready before the first getInstance call.
     */
    private LicenseService licenseService = SpringContextUtils.getBean(LicenseService.class);

    private VersionService versionService = SpringContextUtils.getBean(VersionService.class);

    /**
     * Install root on Windows: the part of the working directory before WEBCLIENT. It stays null
     * on other systems, where only the fixed Linux paths are read.
     */
    private volatile String dssServerWindowsDir;

    public static BackupHandler getInstance() {
        if (backupHandler == null) {
            synchronized (BackupHandler.class) {
                if (backupHandler == null) {
                    backupHandler = new BackupHandler();
                }
            }
        }
        return backupHandler;
    }

    private BackupHandler() {
        this.getDssServerDir();
    }

    /**
     * @param backupType 备份类型1：手动备份 ；2：自动备份 3：系统备份
     * @return 手动备份的fileUrl
     */
    public String backup(String password, int backupType, String limit) {
        File backInfoFile = null;
        List<File> backupSqlFiles = null;
        String fileUrl = null;
        List<File> subTableCfgBakList = new ArrayList<>();
        try {
            // The MD5 digest, not the raw password, becomes the zip password, so the archive opens
            // only with that same digest.
            String passwordMD5 = EncryptionUtils.encryptWithMD5(password);
            backInfoFile = createBackInfoFile();
            // The info file path is added to the cached paths so that it is zipped along with
            // them.
            Set<String> filePaths = getBackupFilePaths(backInfoFile.getAbsolutePath());
            String serverDbs = ModulePropertiesUtils.getPropertiesByKey("module.database");
            // Comma-separated list; the set drops repeats, and appendOtherDbs may add more names
            // to it.
            Set<String> dbs = new HashSet<>(Arrays.asList(serverDbs.split(",")));
            this.appendOtherDbs(dbs);
            backupSqlFiles = generateBackupSqlFile(dbs);
            // Sub-table config files join the SQL dumps at the archive root; their .bak copies are
            // recorded in subTableCfgBakList for the finally block.
            backupSqlFiles.addAll(getSubTableCfg(dbs, subTableCfgBakList));
            File zipFile = generateBackupZipFile(filePaths, backupSqlFiles, passwordMD5, backupType, limit);
            // Only manual backups (type 1) return a download URL. Automatic and system backups
            // return null, as does any failure, because exceptions are logged here and not
            // rethrown.
            if (backupType == 1) {
                fileUrl = "/upload/file/backup/tmp/" + zipFile.getName();
            }
        } catch (Exception e) {
            logger.error(String.format("backup failed with type{%s}", backupType), e);
        } finally {
            try {
                // This list also holds the live sub-table config files, so these deletes remove
                // them too; the rename loop below puts the .bak copies back under the original
                // names.
                if (backupSqlFiles != null) {
                    for (File backupSqlFile : backupSqlFiles) {
                        boolean flag = backupSqlFile.delete();
                        if (!flag) {
                            logger.error(String.format("unable to delete file{%s}", backupSqlFile.getName()));
                        }
                    }
                }
                if (backInfoFile != null) {
                    boolean flag = backInfoFile.delete();
                    if (!flag) {
                        logger.error(String.format("unable to delete file{%s}", backInfoFile.getName()));
                    }
                }
                // Stripping ".bak" from each copy's path restores the config file deleted above.
                for (File file : subTableCfgBakList) {
                    file.renameTo(new File(file.getPath().replace(".bak", "")));
                }
            } catch (Exception e) {
                logger.error(e);
            }
            // 释放锁
            BackupRestoreLock.getInstance().resetStatus();
        }
        return fileUrl;
    }

    /**
     * Runs the big-data script for each database. A failure throws from bigDataBackup out of the
     * loop, so later databases are skipped and only the error is logged.
     */
    public void backupBigData() {
        try {
            String serverDbs = ModulePropertiesUtils.getPropertiesByKey("module.database");
            Set<String> dbs = new HashSet<>(Arrays.asList(serverDbs.split(",")));
            this.appendOtherDbs(dbs);
            for (String db : dbs) {
                logger.recordTime();
                logger.info(String.format("start to backup %s db big data.", db));
                this.bigDataBackup(db);
                logger.infoWithTimeCost(String.format("finish backup %s big data!", db));
            }
        } catch (Exception e) {
            logger.error("backup big data failed!", e);
        }
    }

    /**
     * Writes version fields and per-module license figures to the properties file at
     * BACK_INFO_PATH and returns that file; backup zips it and then deletes it.
     */
    private File createBackInfoFile() throws IOException {
        String backInfoPath = BackupRestoreConsts.BACK_INFO_PATH;
        File file = FileUtil.createOrGetFile(backInfoPath);

        Properties properties = new Properties();
        String softVersion = getSoftVersion();
        properties.put("soft.version", softVersion);
        String DBVersion = getDBVersion();
        properties.put("db.version", DBVersion);
        String DSSVersion = getDSSVersion();
        properties.put("dss.version", DSSVersion);
        String productName = getProductName();
        properties.put("product.name", productName);

        LicenseInfo licenseInfo = licenseService.getLicenseInfo();
        List<LicenseItem> items = licenseInfo.getAllItems();
        for (LicenseItem item : items) {
            LicenseModuleEnum module = item.getModule();
            // APP and CLIENT modules are left out of the summary.
            if (module == LicenseModuleEnum.APP || module == LicenseModuleEnum.CLIENT) {
                continue;
            }
            String value = null;
            // Modules that display a channel count record how many channels are used; the rest
            // record their status. Both go under the key license.count.module.<code>.
            if (module.isDisplayChannelCount()) {
                value = String.valueOf(licenseService.getUsedCount(module));
            } else {
                value = String.valueOf(item.getStatus());
            }
            properties.put("license.count.module." + module.getCode(), value);
        }

        setProperty(properties, backInfoPath);
        return file;
    }

    /**
     * Reads the version text and keeps the part after the last slash, so "a/b/2.1" yields "2.1";
     * text without a slash is returned whole.
     */
    private String getDBVersion(){
        String path = "";
        if(OSCategory.LINUX == OSCategory.currentOS()) {
            path = "/opt/DB/version.txt";
        }else{
            path = ConfigReader.getString("db.version.path");
        }
        String versionStr = FileUtil.readFileContent(path);
        String[] versionParts = versionStr.split("/");
        if (versionParts.length > 0){
            return versionParts[versionParts.length - 1];
        }
        logger.info("current db-version: " + versionStr);
        return "";
    }

    /**
     * Expects key=value text. It returns the value with a leading run of any two characters plus a
     * backslash removed, so "version=..\3.0" gives "3.0"; null content gives an empty string.
     */
    private String getDSSVersion() {
        String path = "";
        if (OSCategory.LINUX == OSCategory.currentOS()) {
            path = "/opt/dss/version.txt";
        } else {
            path = ConfigReader.getString("version.path");
        }
        String temp = FileUtil.readFileContent(path);
        if (temp != null) {
            String[] temps = temp.split("=");
            if (!StringUtil.isBlank(temps[1])) {
                return temps[1].replaceFirst("..\\\\","");
            }
        }
        return "";

    }

    /**
     * The version and product-name getters both read VersionService and fall back to an empty
     * string when no version is recorded.
     */
    private String getSoftVersion() {
        Version version = versionService.getVersion();
        if (version != null) {
            return version.getModuleVersion();
        }
        return "";
    }

    private String getProductName() {
        Version version = versionService.getVersion();
        if (version != null) {
            return version.getProductName();
        }
        return "";
    }

    /**
     * Stores the properties with an empty header comment. Write errors are logged, not thrown, so
     * the backup continues with whatever the file holds.
     */
    private void setProperty(Properties properties, String filePath) {
        try (FileOutputStream fos = new FileOutputStream(filePath)) {
            properties.store(fos, "");
        } catch (FileNotFoundException e) {
            logger.error("setProperty failed!", e);
        } catch (IOException e) {
            logger.error("setProperty failed!", e);
        }
    }

    /**
     * Merges every path list stored in the menu-tree cache under ALL_BACKUP_FILE_DIR_KEY with the
     * extra paths. An empty cache leaves only the extras, and the set removes repeats.
     */
    private Set<String> getBackupFilePaths(String... filePath) {
        Set<String> paths = new HashSet<>();
        Cache cache = CacheManager.getInstance().getCache(CacheName.BACKUP_MENU_TREE.getName());
        Serializable obj = cache.get("ALL_BACKUP_FILE_DIR_KEY");
        if (obj != null) {
            BackupMenuTreeFilePath bmtfp = (BackupMenuTreeFilePath) obj;
            Map<String, List<String>> backupFilePathMap = bmtfp.getBackupFilePathMap();
            for (List<String> pathList : backupFilePathMap.values()) {
                paths.addAll(pathList);
            }
        }

        for (String path : filePath) {
            paths.add(path);
        }

        return paths;
    }

    /**
     * Creates or overwrites one <db>_backup.sql per database in the manual backup directory and
     * fills it through backupSql, which also closes the writer; a dump failure escapes as
     * UtilException.
     */
    private List<File> generateBackupSqlFile(Set<String> dbs) throws IOException {

        File backupDir = getTmpFileOutputDir();

        List<File> backUpFiles = new ArrayList<>();
        for (String db : dbs) {
            String backupSQLFile = db + "_" + "backup.sql";
            File f = new File(backupDir, backupSQLFile);
            if (!f.exists()) {
                boolean flag = f.createNewFile();
                if (!flag) {
                    logger.error("failed to create file: " + f.getName());
                }
            }

            FileWriterWithEncoding writer = new FileWriterWithEncoding(f, "UTF8");
            this.backupSql(writer, db);

            backUpFiles.add(f);
        }

        return backUpFiles;
    }

    /**
     * Manual backup directory from backup.manual.path, created if absent. Manual archives are
     * written here as well as the SQL files.
     */
    private File getTmpFileOutputDir() {
        String path = ConfigReader.getString("backup.manual.path");

        File dir = new File(path);
        if (!dir.exists()) {
            boolean flag = dir.mkdirs();
            if (!flag) {
                logger.error("failed to mkdirs: " + path);
            }
        }
        return dir;
    }

    /**
     * Runs the basic-data script for one database and copies the dml file chosen by
     * basicDataBackup into the writer line by line, ending each line with CRLF.
     */
    private void backupSql(Writer writer, String dbName) {

        logger.recordTime();
        logger.info("start to backup db");

        BufferedReader br = null;
        boolean isCopyBack = false;
        File backupFileDir = null;
        File tmpBakFileDir = null;
        try {
            String bakFilePath = this.getBackFilePath();
            String tmpBakFilePath = bakFilePath + "_tmp";

            backupFileDir = new File(bakFilePath);
            tmpBakFileDir = new File(tmpBakFilePath);
            // An existing dump directory is moved aside to a _tmp sibling so the script writes
            // into a fresh directory. A leftover _tmp is deleted first, because moveDirectory
            // refuses an existing target.
            if (backupFileDir.exists() && backupFileDir.isDirectory()) {
                if (tmpBakFileDir.exists()) {
                    FileUtils.forceDelete(tmpBakFileDir);
                }
                isCopyBack = true;
                //临时备份文件
                FileUtils.moveDirectory(backupFileDir, tmpBakFileDir);
            }

            backupFileDir = new File(bakFilePath);
            if (!backupFileDir.exists()) {
                backupFileDir.mkdirs();
            }
            File sqlFile = basicDataBackup(dbName);
            if (sqlFile == null || !sqlFile.exists()) {
                logger.error("backup failed! current sql file can not be find.");
                throw new UtilException("backup failure, the sql file can't be found!");
            }

            logger.info("start to write sql file");
            br = new BufferedReader(new InputStreamReader(new FileInputStream(sqlFile), StandardCharsets.UTF_8));
            String sqlLine;
            while ((sqlLine = br.readLine()) != null) {
                writer.write(sqlLine);
                writer.write("\r\n");
            }

            writer.flush();

            logger.infoWithTimeCost("finish backup.");
        } catch (Exception e) {
            logger.error("backup sql error!", e);
            // Any failure, including a missing dump file, is rethrown as UtilException once the
            // finally block has restored the directory.
            throw new UtilException(e);
        } finally {
            ReaderWriterUtils.close(writer);
            ReaderWriterUtils.close(br);
            try {
                // Merges the new dump files into the saved directory, deletes the fresh one, then
                // moves the saved one back under the original name, so earlier dumps survive next
                // to the new ones.
                if (isCopyBack) {
                    //复制回原目录
                    FileUtils.copyDirectory(backupFileDir, tmpBakFileDir);
                    FileUtils.forceDelete(backupFileDir);
                    FileUtils.moveDirectory(tmpBakFileDir, backupFileDir);
                }
            } catch (IOException e) {
                logger.error(e);
            }
        }
    }

    /**
     * On Windows it cuts the decoded class-path root just before WEBCLIENT and appends the dump
     * folder; elsewhere the folder sits under the filesystem root.
     */
    private String getBackFilePath() throws UnsupportedEncodingException {
        String bakFilePath;
        if (OSCategory.WINDOWS == OSCategory.currentOS()) {
            String filePath = Thread.currentThread().getContextClassLoader().getResource("/").getPath();
            filePath = URLDecoder.decode(filePath, Constants.ENCODING);
            int index = filePath.indexOf("WEBCLIENT");
            bakFilePath = filePath.substring(0, index) + BackupRestoreConsts.BACKUP_FILE_DIR_IN_PYTHON;
        } else {
            bakFilePath = File.separator + BackupRestoreConsts.BACKUP_FILE_DIR_IN_PYTHON;
        }
        return bakFilePath;
    }

    /**
     * Runs once on Windows from user.dir, so "C:\srv\WEBCLIENT\bin" gives "C:\srv\". If WEBCLIENT
     * is absent, indexOf returns -1, substring throws, and the directory becomes empty.
     */
    private void getDssServerDir() {
        if (StringUtils.isBlank(dssServerWindowsDir)) {
            try {
                if (OSCategory.WINDOWS == OSCategory.currentOS()) {
                    String filePath = System.getProperty("user.dir");
                    filePath = URLDecoder.decode(filePath, Constants.ENCODING);
                    int index = filePath.indexOf("WEBCLIENT");
                    dssServerWindowsDir = filePath.substring(0, index);
                }
            } catch (Exception e) {
                logger.error("get sql script dir failed!", e);
                dssServerWindowsDir = StringUtils.EMPTY;
            }
        }
    }

    private void bigDataBackup(String dbName) {
        String[] command = null;
        if (OSCategory.WINDOWS == OSCategory.currentOS()) {
            command = new String[]{dssServerWindowsDir + "bin/" + "db_backup_business_job.bat", dbName};
        } else {
            // On Linux the command is a single string that changes into /opt/mysql/bin before
            // running the script with the database name.
            String str = "cd /opt/mysql/bin;./db_backup_business_job.sh " + dbName;
            command = new String[]{str};
        }
        int result = -1;
        try {
            result = RuntimeUtils.execReturnResult(command);
        } catch (Exception e) {
            logger.error("Execute command failed!", e);
        }
        // Throws UtilException when the script exits non-zero or could not run at all, because
        // result then stays at -1.
        if (result != 0) {
            logger.error(String.format("execute command{%s} failed! result = %s", Arrays.toString(command), result));
            throw new UtilException("Execute back up big data failed!");
        }
    }

    /**
     * Runs the basic-data dump script, then lists the dump folder for names containing dml. It
     * returns the first entry after FileUtil.sortFileByLastModifyTime orders them, or null when
     * the folder or such files are missing.
     */
    private File basicDataBackup(String dbName) {
        String[] command;
        String bakFilePath;
        File sqlFile = null;
        if (OSCategory.WINDOWS == OSCategory.currentOS()) {
            command = new String[]{dssServerWindowsDir + "bin/" + "db_backup_basic_data_job.bat", dbName};
            bakFilePath = dssServerWindowsDir + BackupRestoreConsts.BACKUP_FILE_DIR_IN_PYTHON;
        } else {
            String str = "cd /opt/mysql/bin;./db_backup_basic_data_job.sh " + dbName;
            command = new String[]{str};
            bakFilePath = File.separator + BackupRestoreConsts.BACKUP_FILE_DIR_IN_PYTHON;
        }
        int result = -1;
        try {
            result = RuntimeUtils.execReturnResult(command);
        } catch (Exception e) {
            logger.error("Execute command failed!", e);
        }
        if (result != 0) {
            logger.error(String.format("execute command{%s} failed! result = %s", Arrays.toString(command), result));
            throw new UtilException("Execute back up basic data failed!");
        }
        File bakFile = new File(bakFilePath);
        if (bakFile.exists() && bakFile.isDirectory()) {
            FileFilter filter = pathname -> pathname.getName().contains("dml");
            File[] sqlFiles = bakFile.listFiles(filter);
            if (sqlFiles != null && sqlFiles.length > 0) {
                sqlFiles = FileUtil.sortFileByLastModifyTime(sqlFiles);
                sqlFile = sqlFiles[0];
            }
        }
        return sqlFile;
    }

    /**
     * Keeps the first limit .dbk files in the order FileUtil.sortFileByLastModifyTime gives and
     * deletes the rest. With limit 6 and 9 files, indexes 6 to 8 are removed. Files of other types
     * are never touched.
     */
    private void deleteLimitBackupFile(File backupFileDir, int limit) {
        File[] backFiles = backupFileDir.listFiles();
        backFiles = FileUtil.sortFileByLastModifyTime(backFiles);
        List<File> files = Arrays.stream(backFiles).filter(file -> file.getName().endsWith("dbk")).collect(Collectors.toList());
        int fileSize = files.size();
        if (fileSize > limit) {
            for (int i = limit; i < fileSize; i++) {
                File delFile = files.get(i);
                boolean flag = delFile.delete();
                if (!flag) {
                    logger.error("failed to delete file: " + delFile.getName());
                }
            }
        }
    }

    /**
     * Lists sub_table.cfg and, only when more than one database is backed up, each existing
     * sub_table_<db>.cfg. Each file is copied to a .bak file recorded in subTableCfgBakList so
     * that backup can restore it later.
     */
    private List<File> getSubTableCfg(Set<String> dbs, List<File> subTableCfgBakList) throws UnsupportedEncodingException {
        List<File> files = new ArrayList<>();
        String unprocessedFilePath = Thread.currentThread().getContextClassLoader().getResource("").getPath();
        unprocessedFilePath = URLDecoder.decode(unprocessedFilePath, Constants.ENCODING);
        String filePath = "";
        if (OSCategory.WINDOWS == OSCategory.currentOS()) {
            // The leading slash is dropped before joining, so the decoded path
            // /D:/srv/WEBCLIENT/WEB-INF/classes/ gives /D:/srv/bak/db_backup/sub_table.cfg.
            filePath = unprocessedFilePath.substring(0, unprocessedFilePath.indexOf("WEBCLIENT")) + "/bak/db_backup/sub_table.cfg".substring(1);
        } else {
            filePath = "/bak/db_backup/sub_table.cfg";
        }
        logger.info("get subTableCfg" + filePath);
        File file = new File(filePath);
        files.add(file);
        File bakFile = new File(filePath + ".bak");
        FileUtil.copyFile(file, bakFile);
        subTableCfgBakList.add(bakFile);

        // With a single database only the main config file is listed; per-database files below are
        // skipped when they do not exist.
        if (!(dbs.size() > 1)) {
            return files;
        }

        for (String db : dbs) {
            String formatOtherDbSubTablePath = MessageFormat.format("/bak/db_backup/sub_table_{0}.cfg", db);
            if (OSCategory.WINDOWS == OSCategory.currentOS()) {
                filePath = unprocessedFilePath.substring(0, unprocessedFilePath.indexOf("WEBCLIENT")) + formatOtherDbSubTablePath.substring(1);
            } else {
                filePath = formatOtherDbSubTablePath;
            }

            file = new File(filePath);
            if (!file.exists()) {
                continue;
            }

            files.add(file);

            bakFile = new File(filePath + ".bak");
            FileUtil.copyFile(file, bakFile);
            subTableCfgBakList.add(bakFile);
        }

        return files;
    }

    /**
     * Builds the archive map and names the archive backup_<date>.dbk. It picks the output
     * directory by type and writes the zip with the given password. Every error becomes a
     * ValidationException, and the finally block prunes old archives for types 2 and 3 even after
     * a failure.
     */
    private File generateBackupZipFile(Set<String> filePaths, List<File> backupSqlFiles, String password,
                                       int backupType, String limit) {
        try {
            Map<File, String> fileMap = new HashMap<>();
            for (String path : filePaths) {
                File f = new File(path);
                // Each listed file goes into the archive under its parent path with
                // TOMCAT_PATH_CONFIG_KEY removed; entries from backupSqlFiles go to the archive
                // root.
                String value = f.getParent().replace(BackupRestoreConsts.TOMCAT_PATH_CONFIG_KEY, "");
                fileMap.put(f, value);
            }
            for (File backupSqlFile : backupSqlFiles) {
                fileMap.put(backupSqlFile, "");
            }

            String filename = "backup_{0}.dbk";
            String date = DateUtil.convertDate2String(new Date(), DateUtil.DEFAULT_DATE_FORMAT);
            // Two runs whose formatted dates match produce the same file name, which is why the
            // automatic branch deletes an existing one first.
            filename = MessageFormat.format(filename, date);
            File zipFile;
            // 3:系统备份 路径
            if (backupType == 3) {
                File systemBackupDir = getSystemBackupFileOutputDir();
                // System archives go to backup.system.path after FileUtil.deleteFilebyTime runs on
                // it with 7; the manual branch below passes 1 for its own directory.
                FileUtil.deleteFilebyTime(systemBackupDir, 7);
                zipFile = new File(systemBackupDir, filename);
            } else if (backupType == 2) {
                File autoBackupDir = getAutoBackupFileOutputDir();
                zipFile = new File(autoBackupDir, filename);
                if (zipFile.exists()) {
                    // 删除同名的历史备份文件
                    try {
                        zipFile.delete();
                    } catch (Exception e) {
                        logger.error(e);
                    }
                }
            } else {
                File backupDir = getTmpFileOutputDir();
                FileUtil.deleteFilebyTime(backupDir, 1);
                zipFile = new File(backupDir, filename);
            }
            String backupFilePath = zipFile.getAbsolutePath();
            ZipUtils.creatZipFileWithPassword(backupFilePath, Constants.ENCODING, fileMap, password);
            return zipFile;
        } catch (ClassNotFoundException e1) {
            logger.error(e1);
            throw new ValidationException(e1.getMessage());
        } catch (Exception e) {
            logger.error(e);
            throw new ValidationException(e.getMessage());
        } finally {
            if (backupType == 3) {
                File systemBackupDir = getSystemBackupFileOutputDir();
                // limit falls back to 6 when it does not parse as an integer.
                deleteLimitBackupFile(systemBackupDir, IntegerUtils.parseInt(limit, 6));
            } else if (backupType == 2) {
                File autoBackupDir = getAutoBackupFileOutputDir();
                deleteLimitBackupFile(autoBackupDir, IntegerUtils.parseInt(limit, 6));
            }
        }
    }

    /**
     * Automatic and system archive directories come from backup.auto.path and backup.system.path
     * and are created when missing; mkdirs failures are only logged.
     */
    private File getAutoBackupFileOutputDir() {
        String path = ConfigReader.getString("backup.auto.path");
        File dir = new File(path);
        if (!dir.exists()) {
            boolean flag = dir.mkdirs();
            if (!flag) {
                logger.error("failed to mkdirs: " + path);
            }
        }
        return dir;
    }

    private File getSystemBackupFileOutputDir() {
        String path = ConfigReader.getString("backup.system.path");
        File dir = new File(path);
        if (!dir.exists()) {
            boolean flag = dir.mkdirs();
            if (!flag) {
                logger.error("failed to mkdirs: " + path);
            }
        }
        return dir;
    }

    /**
     * 如果存在，则添加其他数据库
     */
    public Set<String> appendOtherDbs(Set<String> dbs) {
        // Every line that is not blank and does not start with # is split on colons, and its
        // second field is added, so "s1:archive_db" adds archive_db. The same set is returned. The
        // file is .ini on Windows and .cfg on Linux.
        String dbConfigPath;
        if (OSCategory.WINDOWS == OSCategory.currentOS()) {
            dbConfigPath = dssServerWindowsDir +
                    "mysql" + File.separator +
                    "etc" + File.separator +
                    ".subschema" +
                    ".ini";
        } else {
            dbConfigPath = "/opt/mysql/etc/.subschema.cfg";
        }
        List<String> fileContentList = FileUtil.readFileContent2List(dbConfigPath);
        fileContentList.forEach(line -> {
            if (StringUtils.isBlank(line) || line.startsWith("#")) {
                return;
            }

            dbs.add(line.split(":")[1]);
        });

        return dbs;
    }

    /**
     * Runs the archive script for each database. Unlike backupBigData, a failing database is only
     * logged, and the loop moves on to the next one.
     */
    public void cleanBasicDBFile() {
        try {
            String serverDbs = ModulePropertiesUtils.getPropertiesByKey("module.database");
            Set<String> dbs = new HashSet<>(Arrays.asList(serverDbs.split(",")));
            this.appendOtherDbs(dbs);
            for (String dbName : dbs) {
                String[] command;
                if (OSCategory.WINDOWS == OSCategory.currentOS()) {
                    command = new String[]{dssServerWindowsDir + "bin/" + "db_data_archive_job.bat", dbName};
                } else {
                    command = new String[]{"cd /opt/mysql/bin;./db_data_archive_job.sh " + dbName};
                }
                int result = -1;
                try {
                    result = RuntimeUtils.execReturnResult(command);
                } catch (Exception e) {
                    logger.error("Execute command failed!", e);
                }
                if (result != 0) {
                    logger.error(String.format("execute command{%s} failed! result = %s", Arrays.toString(command), result));
                }
            }
        } catch (Exception e) {
            logger.error("Clean basic DB file error", e);
        }
    }
}
