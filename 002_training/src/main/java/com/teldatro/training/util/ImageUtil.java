package com.teldatro.training.util;

import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.training.delegate.DelegateHelper;
import com.teldatro.training.model.SysParams;
import com.teldatro.training.service.SysParamsRemoteService;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Picture addresses: file-server paths to URLs, and users' head pictures.
 */
@Component
public class ImageUtil {

    /**
     * Set by init so the static methods can reach the Spring bean. It stays null until this
     * component has been initialised.
     */
    private static SysParamsRemoteService sSysParamsRemoteService;

    @Autowired
    private SysParamsRemoteService sysParamsRemoteService;

    @PostConstruct
    public void init() {
        // Static callers running before this line would use a null service.
        sSysParamsRemoteService = sysParamsRemoteService;
    }

    /**
     * A path of the file server (system parameters fileServerAddress and fileServerPort) becomes
     * its URL, with /extend/shopweb/snapshot served as /snapshot; a URL (http...) or blank stays.
     */
    public static String makePicUrl(String srcPath) {
        // The "http" prefix also matches "https".
        if (srcPath == null || srcPath.isEmpty() || srcPath.startsWith("http")) {
            return srcPath;
        }
        SysParams sysParams = sSysParamsRemoteService.getSysParams();
        String filePath = srcPath.replace("/extend/shopweb/snapshot", "/snapshot");
        // The path is appended right after the port, so it must start with "/".
        return "http://" + sysParams.getFileServerAddress() + ":" + sysParams.getFileServerPort() + filePath;
    }

    /** A path of the file store (OSS) becomes its URL; a URL (http...) or blank stays. */
    public static String makePicUrlNew(String srcPath) {
        return DcStorageUrlUtils.urlConvert(srcPath);
    }

    /** The user's head picture URL, or null when the user or picture is unknown. */
    public static String getUserPicByUserId(Integer userId) {
        if (userId == null) {
            return null;
        }
        // The user is looked up again on every call.
        UsersPojo user = DelegateHelper.getUserUtilService().selectUser(userId);
        // An empty thumbnail path counts as unknown and gives null, not a URL.
        if (user == null || user.getThumbUrl() == null || user.getThumbUrl().isEmpty()) {
            return null;
        }
        return makePicUrl(user.getThumbUrl());
    }
}
