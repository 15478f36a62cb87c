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
}
