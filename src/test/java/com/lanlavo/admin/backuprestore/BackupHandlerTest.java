package com.lanlavo.admin.backuprestore;

import com.lanlavo.LanlavoTestBase;
import com.lanlavo.admin.common.backuprestore.BackupHandler;
import com.lanlavo.admin.util.ConfigReader;
import com.lanlavo.admin.util.EncryptionUtils;
import com.lanlavo.admin.util.ModulePropertiesUtils;
import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Backups through the database scripts' stand-ins (stubs/mysql_bin, laid out where the installed product has them).
 */
class BackupHandlerTest extends LanlavoTestBase {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @BeforeAll
    static void installStandIns() throws Exception {
        // inheritIO shows the installer's output in the test log; a non-zero exit fails the class
        // before any test runs.
        Process process = new ProcessBuilder("python3", "stubs/mysql_bin/install.py").inheritIO().start();
        assertEquals(0, process.waitFor());
    }

    private static List<File> dbkFiles(File dir) {
        // listFiles returns null when the folder is missing or cannot be read; that case becomes
        // an empty list.
        File[] files = dir.listFiles((d, name) -> name.endsWith(".dbk"));
        return files == null ? List.of() : Arrays.asList(files);
    }

    @Test
    void autoBackupWritesProtectedArchiveWithTheRowsAndKeepsTheNewest() throws Exception {
        // The code is "B" plus the last eight digits of nanoTime, so the dump can be searched for
        // this row.
        String code = "B" + System.nanoTime() % 100000000;
        jdbcTemplate.update("INSERT INTO adm_dictionary (TYPE_CODE, CODE, NAME, SORT) VALUES ('9999', ?, 'dict.backup', 0)", code);
        File autoDir = new File(ConfigReader.getString("backup.auto.path"));
        autoDir.mkdirs();
        // Earlier .dbk files are removed so the count below sees only this test's files.
        for (File old : dbkFiles(autoDir)) {
            old.delete();
        }
        long now = System.currentTimeMillis();
        for (int i = 1; i <= 3; i++) {
            File old = new File(autoDir, "backup_old" + i + ".dbk");
            Files.write(old.toPath(), new byte[]{1});
            old.setLastModified(now - i * 3600_000L);
        }

        // With these arguments exactly two .dbk files must remain: the new archive and
        // backup_old1; backup_old2 and backup_old3 are removed.
        BackupHandler.getInstance().backup("pw-" + code, 2, "2");

        List<String> kept = dbkFiles(autoDir).stream().map(File::getName).sorted().collect(Collectors.toList());
        assertEquals(2, kept.size(), kept.toString());
        assertTrue(kept.contains("backup_old1.dbk"), kept.toString());
        File archive = dbkFiles(autoDir).stream().filter(f -> !f.getName().contains("old")).findFirst().orElse(null);
        assertNotNull(archive);
        assertTrue(archive.getName().matches("backup_\\d{4}-\\d{2}-\\d{2}\\.dbk"), archive.getName());

        Path out = Files.createTempDirectory("backup");
        // The archive opens with the MD5 form of the password from EncryptionUtils, not the plain
        // password.
        try (ZipFile zip = new ZipFile(archive, EncryptionUtils.encryptWithMD5("pw-" + code).toCharArray())) {
            zip.extractAll(out.toString());
        }
        // module.database may list several names separated by commas; the dump file is named after
        // the first.
        String db = ModulePropertiesUtils.getPropertiesByKey("module.database").split(",")[0];
        String sql = new String(Files.readAllBytes(out.resolve(db + "_backup.sql")), StandardCharsets.UTF_8);
        assertTrue(sql.contains("'" + code + "'"), "the dump holds the new row");
        assertTrue(out.resolve("sub_table.cfg").toFile().isFile());
        Properties info = new Properties();
        try (FileInputStream in = new FileInputStream(out.resolve("backup.properties").toFile())) {
            info.load(in);
        }
        // The license count written into backup.properties must equal the row count of
        // adm_dev_encoder_chn.
        Integer channels = jdbcTemplate.queryForObject("SELECT COUNT(*) FROM adm_dev_encoder_chn", Integer.class);
        assertEquals(String.valueOf(channels), info.getProperty("license.count.module.1001"));
        assertEquals("lanlavo", info.getProperty("dss.version"));
        // the archive needs the password
        assertThrows(ZipException.class, () -> {
            try (ZipFile zip = new ZipFile(archive, "wrong".toCharArray())) {
                zip.extractAll(Files.createTempDirectory("backup-wrong").toString());
            }
        });
    }

    @Test
    void manualBackupIsServedFromTheUploadFolder() {
        // A manual backup returns a URL under the upload path, and a file of the same name must
        // exist in backup.manual.path.
        String url = BackupHandler.getInstance().backup("manual", 1, null);
        assertNotNull(url);
        assertTrue(url.startsWith("/upload/file/backup/tmp/backup_"), url);
        String name = url.substring(url.lastIndexOf('/') + 1);
        assertTrue(new File(ConfigReader.getString("backup.manual.path"), name).isFile());
    }

    @Test
    void bigDataBackupDumpsTheMonthlyShards() throws Exception {
        String value = "S" + System.nanoTime() % 100000000;
        // A table whose name ends like a monthly shard, holding a unique value to look for in the
        // business dump.
        jdbcTemplate.execute("CREATE TABLE IF NOT EXISTS adm_backup_probe_202612 (v VARCHAR(32))");
        jdbcTemplate.update("INSERT INTO adm_backup_probe_202612 (v) VALUES (?)", value);
        // Start is one second back, so a dump whose file time is rounded down to the second still
        // passes the check.
        long start = System.currentTimeMillis() - 1000;

        BackupHandler.getInstance().backupBigData();

        String db = ModulePropertiesUtils.getPropertiesByKey("module.database").split(",")[0];
        File[] dumps = new File("/bak/db_backup/business").listFiles(
                (d, name) -> name.startsWith(db + "_business_"));
        assertNotNull(dumps);
        File newest = Arrays.stream(dumps).max(Comparator.comparingLong(File::lastModified)).orElse(null);
        assertNotNull(newest);
        // The newest business dump must come from this run and hold the probe value.
        assertTrue(newest.lastModified() >= start);
        assertTrue(new String(Files.readAllBytes(newest.toPath()), StandardCharsets.UTF_8).contains("'" + value + "'"));
    }

    @Test
    void cleanUpKeepsTheNewestBasicDataBackups() throws Exception {
        String db = ModulePropertiesUtils.getPropertiesByKey("module.database").split(",")[0];
        File folder = new File("/bak/db_backup");
        folder.mkdirs();
        long now = System.currentTimeMillis();
        File oldest = null;
        for (int i = 1; i <= 4; i++) {
            File dml = new File(folder, db + "_dml_1999010100000" + i + ".sql");
            Files.write(dml.toPath(), new byte[]{1});
            // The four dumps are 11 to 14 days old; the last one written, 14 days old, is the
            // oldest.
            dml.setLastModified(now - (10 + i) * 86_400_000L);
            oldest = dml;
        }

        BackupHandler.getInstance().cleanBasicDBFile();

        File[] left = folder.listFiles((d, name) -> name.startsWith(db + "_dml_") && name.endsWith(".sql"));
        assertNotNull(left);
        // Three dml dumps remain in the folder and the oldest one is gone.
        assertEquals(3, left.length);
        assertFalse(oldest.exists());
    }
}
