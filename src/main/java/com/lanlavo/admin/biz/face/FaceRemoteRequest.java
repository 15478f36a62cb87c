package com.lanlavo.admin.biz.face;

import com.lanlavo.admin.restapi.api.v1s1.resource.vo.UploadImageVo;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * The face picture store: a local directory (setting lanlavo.face.picture-dir); pictures are named by URL path
 * /face/&lt;library id&gt;/&lt;name&gt;.jpg under it.
 */
@Component
public class FaceRemoteRequest {

    private static final String URL_PREFIX = "/face/";

    @Value("${lanlavo.face.picture-dir}")
    private String pictureDir;

    /** Stores the picture (base64) of a person of the library, removes the old one, and gives its URL path. */
    public UploadImageVo uploadImg(String fileData, String repositoryId, String oldPicture) throws IOException {
        byte[] data = Base64.getDecoder().decode(fileData);
        String url = URL_PREFIX + repositoryId + "/" + UUID.randomUUID().toString().replace("-", "") + ".jpg";
        Path path = toPath(url);
        Files.createDirectories(path.getParent());
        Files.write(path, data);
        if (StringUtils.isNotBlank(oldPicture)) {
            Files.deleteIfExists(toPath(oldPicture));
        }
        UploadImageVo vo = new UploadImageVo();
        vo.setFaceImageUrl(url);
        vo.setLength((long) data.length);
        return vo;
    }

    public void deleteFiles(List<String> urls) {
        for (String url : urls) {
            if (StringUtils.isBlank(url)) {
                continue;
            }
            try {
                Files.deleteIfExists(toPath(url));
            } catch (IOException e) {
                throw new IllegalStateException("cannot delete face picture " + url, e);
            }
        }
    }

    /** The file of a picture URL path. */
    public Path toPath(String url) {
        return Paths.get(pictureDir, url.startsWith(URL_PREFIX) ? url.substring(URL_PREFIX.length()) : url);
    }
}
