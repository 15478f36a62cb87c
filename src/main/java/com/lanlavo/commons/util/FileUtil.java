package com.lanlavo.commons.util;

import com.lanlavo.commons.auth.TokenInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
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
}
