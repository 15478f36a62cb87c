/*
 * Runs an export in two phases. execute() works on the request thread: it collects picture names
 * through dealPicPath, chooses between xlsx and zip, reads the session and returns the file's name
 * and URL, then submits a task to the export pool. The task writes the sheet into a hidden work
 * folder, downloads pictures through the picture pool, packs a zip when needed and moves the
 * result into the export folder only at the end. Interruption is checked between rows and between
 * steps, and deleteAll runs on the work folder however the task ends.
 */
package com.lanlavo.common.util.excel;

import com.lanlavo.common.auth.AuthManager;
import com.lanlavo.common.importExportUtil.DataColumn;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.commons.base.bean.ExportFileBean;
import com.lanlavo.commons.util.FileUtil;
import com.lanlavo.commons.util.ReflectUtil;
import com.lanlavo.commons.util.ResourceBundleUtil;
import com.lanlavo.commons.util.SpringContextUtils;
import com.lanlavo.commons.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadPoolExecutor;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.springframework.core.env.Environment;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Exports beans to an Excel file in the background: execute() names the file and gives its URL at once, a task of
 * the export pool writes the sheet (one column per DataColumn, texts by the data transform), downloads the pictures
 * that dealPicPath named (picture pool) and, with pictures or a password, packs all into a zip (AES with the
 * password). The file appears under lanlavo.export.path when it is complete. The task belongs to the session (login
 * token) of the request; cancelling the session's tasks, or interrupting its thread (named
 * export-vehicle-capture-session-&lt;session&gt;), stops it without a file.
 */
public abstract class ExportExcelExtractor<T> {

    /** the session-named thread prefix of a running export */
    public static final String THREAD_PREFIX = "export-vehicle-capture-session-";

    private static final EnhancedLogger logger = EnhancedLogger.getBusinessLogger();

    /**
     * The text of a column's value.
     */
    public interface DataTransf {
        /**
         * writeExcel passes the DataColumn's field name as colName, so one transform can format
         * each column differently.
         */
        String transf(Object value, String colName);
    }

    private final String fileName;

    private final String messageType;

    private final List<DataColumn> headList;

    private final List<T> list;

    private final ThreadPoolExecutor picturePool;

    private final ThreadPoolExecutor exportPool;

    /**
     * Used only to build the session name when the request carries no token.
     */
    private Long userId;

    /**
     * Chooses the language of the sheet name and column titles through ResourceBundleUtil.
     */
    private Locale locale = Locale.ENGLISH;

    /**
     * An i18n key for the sheet name; when null, the raw fileName becomes the sheet name.
     */
    private String title;

    /**
     * When null, each cell shows the value's toString(), or "" for null.
     */
    private DataTransf dataTransf;

    /**
     * A non-empty password forces a zip and turns on AES encryption in pack.
     */
    private String encryptPass;

    public ExportExcelExtractor(String fileName, String messageType, List<DataColumn> headList, List<T> list,
            ThreadPoolExecutor picturePool, ThreadPoolExecutor exportPool) {
        this.fileName = fileName;
        this.messageType = messageType;
        this.headList = headList;
        this.list = list;
        this.picturePool = picturePool;
        this.exportPool = exportPool;
    }

    /**
     * Names the pictures of the bean in the export (FileUtil.renameURL), recording url -> name in picPaths.
     */
    public void dealPicPath(T bean, Map picPaths) {
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ExportExcelExtractor<T> initDataTransf(DataTransf dataTransf) {
        this.dataTransf = dataTransf;
        return this;
    }

    public ExportExcelExtractor<T> setEncryptPass(String encryptPass) {
        this.encryptPass = encryptPass;
        return this;
    }

    public ExportFileBean execute() {
        Environment environment = SpringContextUtils.getContext().getEnvironment();
        // Without lanlavo.export.path, files go to a lanlavo-export folder in the JVM temp
        // directory.
        File exportDir = new File(environment.getProperty("lanlavo.export.path",
                System.getProperty("java.io.tmpdir") + "/lanlavo-export"));
        String urlPrefix = environment.getProperty("lanlavo.export.url", "/export");

        Map<String, String> picPaths = new LinkedHashMap<>();
        // Runs on the caller's thread before the task is submitted, so picPaths is complete and no
        // longer changes once the pool thread reads it.
        for (T bean : list) {
            dealPicPath(bean, picPaths);
        }
        // Any picture or any password means a zip; otherwise the plain xlsx is the result.
        boolean zip = !picPaths.isEmpty() || StringUtil.isNotEmpty(encryptPass);
        // For example, fileName capture gives capture_<14 timestamp digits>_<8 hex chars>. The
        // UUID part keeps two exports started in the same second from colliding.
        String baseName = fileName + "_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + "_"
                + UUID.randomUUID().toString().substring(0, 8);
        // Read here because RequestContextHolder is bound to the request thread, and the pool
        // thread has no request.
        String session = currentSession();

        ExportFileBean bean = new ExportFileBean();
        // The name and URL are fixed before any writing, so the caller can show the link while the
        // file does not exist yet.
        bean.setFileName(baseName + (zip ? ".zip" : ".xlsx"));
        bean.setFileUrl(urlPrefix + "/" + bean.getFileName());
        bean.setSession(session);
        bean.setRecordCount(list.size());

        ExportFutureTask task = new ExportFutureTask(session, () -> {
            Thread thread = Thread.currentThread();
            String name = thread.getName();
            // The session-named thread lets the session's running export be found by name and
            // interrupted.
            thread.setName(THREAD_PREFIX + session);
            try {
                write(exportDir, baseName, bean.getFileName(), zip, picPaths);
            } catch (InterruptedException e) {
                logger.warn("export {} cancelled", bean.getFileName());
            } catch (Exception e) {
                logger.error("export " + bean.getFileName() + " failed", e);
            } finally {
                // Pool threads are reused, so the session name must not stay on the thread for the
                // next task.
                thread.setName(name);
            }
            return null;
        });
        exportPool.submit(task);
        return bean;
    }

    /**
     * For example, a request without the token header and userId 7 gives "user-7".
     */
    private String currentSession() {
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        if (attributes instanceof ServletRequestAttributes) {
            String token = ((ServletRequestAttributes) attributes).getRequest().getHeader(AuthManager.TOKEN_HEADER);
            if (null != token) {
                return token;
            }
        }
        return "user-" + userId;
    }

    private void write(File exportDir, String baseName, String targetName, boolean zip, Map<String, String> picPaths)
            throws Exception {
        // The leading dot keeps the work folder apart from finished files. The half-written result
        // never appears under its final name in exportDir.
        File workDir = new File(exportDir, "." + baseName);
        workDir.mkdirs();
        try {
            File excel = new File(workDir, baseName + ".xlsx");
            writeExcel(excel);
            File result = excel;
            if (zip) {
                downloadPictures(workDir, picPaths);
                // Checked after the downloads, because waiting on the picture pool can take long.
                checkInterrupted();
                result = new File(workDir, targetName);
                pack(workDir, result);
            }
            checkInterrupted();
            // The move is the only step that makes a file visible; REPLACE_EXISTING overwrites a
            // file of the same name.
            Files.move(result.toPath(), new File(exportDir, targetName).toPath(), StandardCopyOption.REPLACE_EXISTING);
            logger.info("export done ({}): {} records to {}", messageType, list.size(), targetName);
        } finally {
            // Runs on success, failure and cancel alike, removing the xlsx, the pictures and a zip
            // that was not moved.
            deleteAll(workDir);
        }
    }

    private void writeExcel(File excel) throws Exception {
        // The streaming workbook keeps 100 rows in memory and flushes older ones to temporary
        // files; dispose() removes those files.
        try (SXSSFWorkbook workbook = new SXSSFWorkbook(100); OutputStream out = new FileOutputStream(excel)) {
            Sheet sheet = workbook.createSheet(null == title ? fileName : ResourceBundleUtil.get(title, locale));
            Row head = sheet.createRow(0);
            for (int i = 0; i < headList.size(); i++) {
                head.createCell(i).setCellValue(ResourceBundleUtil.get(headList.get(i).getTitleKey(), locale));
            }
            // Row 0 holds the titles, so data starts at row 1 and follows the list order.
            int rowNo = 1;
            for (T bean : list) {
                // Checked per row, so a cancel stops a long list without waiting for the whole
                // sheet.
                checkInterrupted();
                Row row = sheet.createRow(rowNo++);
                for (int i = 0; i < headList.size(); i++) {
                    String field = headList.get(i).getField();
                    Object value = ReflectUtil.getFiledValue(bean, field);
                    // A transform may return null, which the next line writes as an empty cell.
                    String text = null == dataTransf ? (null == value ? "" : value.toString())
                            : dataTransf.transf(value, field);
                    row.createCell(i).setCellValue(null == text ? "" : text);
                }
            }
            workbook.write(out);
            workbook.dispose();
        }
    }

    /**
     * Downloads run in parallel on the picture pool, while the export thread waits. A separate
     * pool avoids the single export thread waiting on work queued behind itself. A failed download
     * is only logged, so the zip lacks that picture.
     */
    private void downloadPictures(File workDir, Map<String, String> picPaths) throws Exception {
        FileUtil fileUtil = new FileUtil();
        List<Future<?>> futures = new ArrayList<>();
        for (Map.Entry<String, String> picture : picPaths.entrySet()) {
            futures.add(picturePool.submit(() -> {
                try {
                    // The picture lands in the work folder under the name dealPicPath gave it, so
                    // pack includes it.
                    fileUtil.downLoadImg(picture.getKey(), new File(workDir, picture.getValue()).getPath(), null);
                } catch (Exception e) {
                    logger.warn("picture {} not downloaded: {}", picture.getKey(), e.getMessage());
                }
            }));
        }
        // Waits for each download in submit order.
        try {
            for (Future<?> future : futures) {
                future.get();
            }
        } catch (InterruptedException e) {
            // Interrupts the downloads still running so they stop with the export, then passes the
            // interruption on to the task.
            futures.forEach(f -> f.cancel(true));
            throw e;
        }
    }

    /**
     * Zips everything in the work folder into target, which itself lies in that folder.
     */
    private void pack(File workDir, File target) throws IOException {
        ZipParameters parameters = new ZipParameters();
        boolean encrypt = StringUtil.isNotEmpty(encryptPass);
        if (encrypt) {
            parameters.setEncryptFiles(true);
            parameters.setEncryptionMethod(EncryptionMethod.AES);
        }
        // zip4j gets the password only when encrypting; otherwise the entries are stored without
        // encryption.
        try (ZipFile zipFile = encrypt ? new ZipFile(target, encryptPass.toCharArray()) : new ZipFile(target)) {
            File[] files = workDir.listFiles();
            for (File file : files) {
                // The zip being written shows up in the listing, so it is skipped to keep it out
                // of itself.
                if (file.equals(target)) {
                    continue;
                }
                if (file.isDirectory()) {
                    zipFile.addFolder(file, parameters);
                } else {
                    zipFile.addFile(file, parameters);
                }
            }
        }
    }

    /**
     * isInterrupted() leaves the flag set, so later checks and blocking calls see the interruption
     * too.
     */
    private static void checkInterrupted() throws InterruptedException {
        if (Thread.currentThread().isInterrupted()) {
            throw new InterruptedException();
        }
    }

    /**
     * Children go first because File.delete() removes a directory only when it is empty.
     */
    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (null != children) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }

    /**
     * The export task of a session, as it waits in the export pool.
     */
    public static class ExportFutureTask extends FutureTask<Object> {

        /**
         * The login token, or "user-<id>", that the task belongs to, so a session's tasks can be
         * told apart.
         */
        private final String session;

        public ExportFutureTask(String session, java.util.concurrent.Callable<Object> callable) {
            super(callable);
            this.session = session;
        }

        public String getSession() {
            return session;
        }
    }
}
