/*
 * Holds app-wide constants (config file names, remote URLs, shared-preferences file and key names)
 * and builds config file paths inside the app cache directory. Each SPF_SESSION constant names a
 * preferences file and its SPF_KEY partner the key within it.
 */
package com.oblevan.gameshub;

import android.content.Context;

import java.io.File;

public class C {
    public static boolean NEED_LOG = false;
    public static String CODE_VERSION = "1.0.5";
    public static String CONFIG_FILE_NAME = "gameshub_setings_v_2.json";
    public static String CONFIG_FILE_NAME_ZIP = "gameshub_setings_v_2.zip";
    public static String URL_TO_CONFIG_FILE = "https://storage.example/files/gameshub_setings_v_2.zip";
    public static String DOWNLOAD_FILE_URL = "https://skills.example/ecp/gameshub?ApiKey=YOUR_API_KEY";
    public static String SPF_SESSION_CONF_FILE = "pref_session";
    public static String SPF_KEY_CONF_FILE = "path_to_conf_file";
    public static String SPF_SESSION_CURRENT_GROUP = "current_group_session";
    public static String SPF_KEY_CURRENT_GROUP = "current_group";
    public static String SPF_SESSION_COUNTRY_CODE = "country_code_session";
    public static String SPF_KEY_COUNTRY_CODE = "country_code";


    /**
     * With a context this returns the cache directory plus a separator, so ConfigFilePath gives
     * D/gameshub_setings_v_2.json for cache directory D; with a null context it returns an empty
     * string and callers get the bare file name.
     */
    public static String getBasePath(Context cnt) {
        return ((cnt != null) ? cnt.getCacheDir() + File.separator : "");
    }

    public static String ConfigFilePath(Context cnt) {
        return getBasePath(cnt) + CONFIG_FILE_NAME;
    }

    public static String ConfigFilePathZip(Context cnt) {
        return getBasePath(cnt) + CONFIG_FILE_NAME_ZIP;
    }


}
