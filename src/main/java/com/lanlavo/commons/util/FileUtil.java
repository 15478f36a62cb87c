package com.lanlavo.commons.util;

import com.lanlavo.commons.auth.TokenInfo;
import com.lanlavo.commons.exception.UtilException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

/**
 * File helpers shared by the parts.
 */
public class FileUtil {

    /**
     * 下载图片，带上用户的令牌
     */
    public void downLoadImg(String url, String targetPath, TokenInfo tokenInfo) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (tokenInfo != null) {
                connection.setRequestProperty("X-Subject-Token", tokenInfo.getToken());
            }
            File target = new File(targetPath);
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            try (InputStream in = connection.getInputStream()) {
                Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            throw new IllegalStateException("download " + url + " failed", e);
        }
    }

    /**
     * 临时文件的日期目录, 默认今天
     */
    public static String getTemporaryDateDir(Date date) {
        return new SimpleDateFormat("yyyyMMdd").format(date == null ? new Date() : date);
    }

    /**
     * The name a picture gets in an export (its number in the export and its extension); records url (with the
     * params as query) -> name in picPaths, the pictures the export downloads.
     */
    public static String renameURL(String url, java.util.Map<String, String> params, java.util.Map picPaths) {
        StringBuilder full = new StringBuilder(url);
        if (params != null && !params.isEmpty()) {
            full.append(url.contains("?") ? "&" : "?");
            full.append(params.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue())
                    .collect(java.util.stream.Collectors.joining("&")));
        }
        Object known = picPaths.get(full.toString());
        if (known != null) {
            return known.toString();
        }
        String path = url.contains("?") ? url.substring(0, url.indexOf('?')) : url;
        int dot = path.lastIndexOf('.');
        String extension = dot > path.lastIndexOf('/') && dot >= 0 ? path.substring(dot) : ".jpg";
        String name = "pictures/" + (picPaths.size() + 1) + extension;
        picPaths.put(full.toString(), name);
        return name;
    }

    /**
     * The file at the path, made (with its folders) when absent.
     */
    /**
     * A new empty file at the path (its folders made; an old file there replaced); null when it cannot be made.
     */
    public static File createNewFile(String path) {
        File file = new File(path);
        try {
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            java.nio.file.Files.deleteIfExists(file.toPath());
            return file.createNewFile() ? file : null;
        } catch (IOException e) {
            return null;
        }
    }

    public static File createOrGetFile(String path) throws IOException {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        if (!file.exists()) {
            file.createNewFile();
        }
        return file;
    }

    /**
     * The text of the file (UTF-8, without the line break at its end), null when there is no such file.
     */
    public static String readFileContent(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).replaceAll("[\\r\\n]+$", "");
        } catch (IOException e) {
            throw new UtilException(e);
        }
    }

    /**
     * The lines of the file (UTF-8), none when there is no such file.
     */
    public static ArrayList<String> readFileContent2List(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return new ArrayList<>();
        }
        try {
            return new ArrayList<>(Files.readAllLines(file.toPath(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UtilException(e);
        }
    }

    /**
     * Copies the file over the target.
     */
    public static void copyFile(File source, File target) {
        try {
            Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UtilException(e);
        }
    }

    /**
     * Deletes the files of the folder last changed more than the given days ago.
     */
    public static void deleteFilebyTime(File dir, int days) {
        File[] files = dir.listFiles(File::isFile);
        if (files == null) {
            return;
        }
        long limit = System.currentTimeMillis() - days * 24L * 60 * 60 * 1000;
        for (File file : files) {
            if (file.lastModified() < limit) {
                file.delete();
            }
        }
    }

    /**
     * The files, newest (last changed) first.
     */
    public static File[] sortFileByLastModifyTime(File[] files) {
        File[] sorted = files.clone();
        Arrays.sort(sorted, Comparator.comparingLong(File::lastModified).reversed());
        return sorted;
    }

    /** the folder (under the web root, ends with /) an export of the module is written to: /webapps/<module>/<secondDir>/<fileName>/ */
    public static String creatTargetUrl(String fileName, String secondDir, String module) {
        return "/webapps/" + module + "/" + secondDir + "/" + fileName + "/";
    }

    /** the path with Windows separators turned into / */
    public static String replaceAllWinKit(String path) {
        return path.replace('\\', '/');
    }

    /** the files under the folder (and its sub-folders) whose names end with one of the extensions */
    public static java.util.List<File> getFilesWithExt(String dir, java.util.List<String> exts) {
        java.util.List<File> result = new ArrayList<>();
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return result;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                result.addAll(getFilesWithExt(file.getAbsolutePath(), exts));
            } else if (exts.stream().anyMatch(ext -> file.getName().toLowerCase().endsWith(ext))) {
                result.add(file);
            }
        }
        return result;
    }

    /** the folders between the upload folder tempFolder and the file name of the path ("" or "sub/") */
    public static String getMiddlePath(String absolutePath, String tempFolder, String fileName) {
        String marker = tempFolder + File.separator;
        int index = absolutePath.indexOf(marker);
        return absolutePath.substring(index + marker.length(), absolutePath.length() - fileName.length());
    }

    /** deletes the file, or the folder with everything in it */
    public static void deleteFiles(String path) {
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFiles(child.getAbsolutePath());
            }
        }
        file.delete();
    }

    /** Whether a file or folder is at the path. */
    public static boolean existFile(String path) {
        return new File(path).exists();
    }

    /** the file's bytes in base64 */
    public static String encoderBase64File(String path) {
        try {
            return java.util.Base64.getEncoder().encodeToString(Files.readAllBytes(new File(path).toPath()));
        } catch (IOException e) {
            throw new UtilException(e);
        }
    }

    /** writes the stream to dir/fileName (creating dir); false when it cannot */
    public static boolean saveFile(InputStream in, String dir, String fileName) {
        try {
            File folder = new File(dir);
            folder.mkdirs();
            Files.copy(in, new File(folder, fileName).toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                // nothing left to do
            }
        }
    }

    /** the extension with its dot, lower case (".zip"), null without one */
    public static String getExtName(String fileName) {
        if (fileName == null || fileName.lastIndexOf('.') < 0) {
            return null;
        }
        return fileName.substring(fileName.lastIndexOf('.')).toLowerCase();
    }
}
