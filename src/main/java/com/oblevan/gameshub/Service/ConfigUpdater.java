/*
 * Refreshes the app's settings: a background loader deletes the local config file and fetches a
 * new one, then checkConfFile reads the file when that loader finishes. If the file can't be read,
 * the same JSON is requested through ElariApi.getConfFile. If that request fails or returns
 * invalid JSON, any usable stored settings are kept, and otherwise defaults from assets are used.
 * Each path compares the new Settings version with the Settings JSON stored in shared preferences.
 * When nothing is stored or the versions differ, it calls Service.updateGamesList and stores the
 * new JSON. Every entry point needs a non-null LoaderManager, shared with ElariApi's requests.
 */
package com.oblevan.gameshub.Service;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;

import com.google.gson.Gson;
import com.oblevan.gameshub.C;
import com.oblevan.gameshub.GamesHubSettings.Settings;
import com.oblevan.gameshub.Service.FilesLoader.FilesLoader;
import com.oblevan.gameshub.Service.SharedPreferencesServicer.SharedPreferencesServicer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigUpdater {

    /**
     * Loader id for the config download, kept apart from the 400000-range ids ElariApi uses,
     * because restartLoader replaces any loader that already holds the same id.
     */
    public static int LOADER_NEW_CODE_VERSION = 100;

    private void downloadConfFile(Context cnt){
        String downloadFileUrl = C.URL_TO_CONFIG_FILE;
        // The old file is deleted before fetching, so unless the download recreates it,
        // checkConfFile finds no file and falls back to the server copy.
        File confFile = new File(C.ConfigFilePath(cnt));
        if(confFile.exists())
            confFile.delete();

        // The archive is written to the zip path, while checkConfFile reads ConfigFilePath, so the
        // file that gets read depends on what saveFileFromCDN does with the archive.
        FilesLoader.saveFileFromCDN(cnt,downloadFileUrl,true,"Download conf file",
                            C.ConfigFilePathZip(cnt), C.getBasePath(cnt),C.CONFIG_FILE_NAME_ZIP);
    }
    public void updateConfig(final Context cnt
            , final LoaderManager lm) {
        // With a null LoaderManager the call does nothing: no download and no check.
        if (lm != null) {
            lm.restartLoader(LOADER_NEW_CODE_VERSION, null, new LoaderManager.LoaderCallbacks<String>() {
                @Override
                public Loader<String> onCreateLoader(int id, Bundle args) {
                    return new AsyncTaskLoader<String>(cnt) {
                        @Override
                        public String loadInBackground() {
                            // Runs on a worker thread and returns null, so only the fact that it
                            // finished matters to onLoadFinished.
                            downloadConfFile(cnt);
                            return null;
                        }
                    };
                }

                @Override
                public void onLoadFinished(Loader<String> loader, String json) {
                    // Runs on the main thread after every download attempt, whether it succeeded
                    // or failed, so the file read and the version check happen here.
                    checkConfFile(cnt,lm);
                }

                @Override
                public void onLoaderReset(Loader<String> loader) {
                }
            }).forceLoad();
        }
    }

    /**
     * A missing or unreadable file defers to the server copy, while file text that isn't valid
     * JSON is dropped with no further action.
     */
    private void checkConfFile(final Context cnt, final LoaderManager lm){
        String json_str = loadJSONFromFile(cnt,C.ConfigFilePath(cnt));
        JSONObject rootObj;
        if (json_str == null) {
            updateConfFileFromServer(lm,cnt);
            return;
        } else {
            rootObj = getJsonObj(json_str);
            Gson gson = new Gson();
            if (rootObj != null) {
                // An empty string marks that nothing is stored yet, which makes oldSetting null
                // and forces an update.
                String storedJson = SharedPreferencesServicer.getSimplePreferences(cnt,C.SPF_SESSION_CONF_FILE, C.SPF_KEY_CONF_FILE, "");
                try {
                    Settings oldSetting = storedJson.equals("") ? null : gson.fromJson(storedJson, Settings.class);
                    Settings newSetting = gson.fromJson(json_str, Settings.class);
                    // For example, if the stored JSON reports one version and the file reports
                    // another, equals is false, so the games list is rebuilt and the file's JSON
                    // replaces the stored one; equal versions leave both untouched.
                    if(oldSetting == null || !oldSetting.getVersion().equals(newSetting.getVersion())){
                        Service.updateGamesList(cnt,lm,newSetting);
                        SharedPreferencesServicer.setSimplePreferences(cnt,C.SPF_SESSION_CONF_FILE, C.SPF_KEY_CONF_FILE, rootObj != null ? rootObj.toString() : "");
                    }
                } catch (Exception ex) {
                    // Any failure while parsing or comparing, such as a null version, still stores
                    // the new JSON, and no games list update follows.
                    SharedPreferencesServicer.setSimplePreferences(cnt,C.SPF_SESSION_CONF_FILE, C.SPF_KEY_CONF_FILE, rootObj != null ? rootObj.toString() : "");
                }
            }
        }
    }

    /**
     * Uses the same version rule as checkConfFile; a download failure or invalid JSON goes to
     * setDefaultSettings instead.
     */
    private void updateConfFileFromServer(final LoaderManager lm, final Context cnt){
        ElariApi.getConfFile(lm, cnt, new ElariApi.iElariApiCallBAck() {

            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    JSONObject rootObj = getJsonObj(result);
                    Gson gson = new Gson();
                    if (rootObj != null) {
                        String storedJson = SharedPreferencesServicer.getSimplePreferences(cnt,C.SPF_SESSION_CONF_FILE, C.SPF_KEY_CONF_FILE, "");
                        try {
                            Settings oldSetting = storedJson.equals("") ? null : gson.fromJson(storedJson, Settings.class);
                            Settings newSetting = gson.fromJson(result, Settings.class);
                            if(oldSetting == null || !oldSetting.getVersion().equals(newSetting.getVersion())){
                                Service.updateGamesList(cnt,lm,newSetting);
                                SharedPreferencesServicer.setSimplePreferences(cnt,C.SPF_SESSION_CONF_FILE, C.SPF_KEY_CONF_FILE, rootObj != null ? rootObj.toString() : "");
                            }
                        } catch (Exception ex) {
                            SharedPreferencesServicer.setSimplePreferences(cnt, C.SPF_SESSION_CONF_FILE, C.SPF_KEY_CONF_FILE, rootObj != null ? rootObj.toString() : "");
                        }
                    } else {
                        setDefaultSettings(cnt,lm);
                    }
                }
            }

            @Override
            public void onError() {
                setDefaultSettings(cnt,lm);
            }
        });
    }

    /**
     * Keeps the stored settings if they parse into a Settings object; when nothing is stored,
     * parsing gives null or parsing throws, it loads the asset defaults.
     */
    void setDefaultSettings(Context cnt, LoaderManager lm) {
        Gson gson = new Gson();
        String storedJson = SharedPreferencesServicer.getSimplePreferences(cnt,C.SPF_SESSION_CONF_FILE, C.SPF_KEY_CONF_FILE, "");
        if (storedJson == null || storedJson.isEmpty())
            saveDefaultSettings(cnt,lm);
        else {
            try {
                Settings oldSetting = storedJson.equals("") ? null : gson.fromJson(storedJson, Settings.class);
                if(oldSetting == null)
                    saveDefaultSettings(cnt, lm);
            }catch (Exception ex)  {
                saveDefaultSettings(cnt, lm);
            }
        }
    }

    /**
     * Stores the asset text as it is and rebuilds the games list from it, so later downloads
     * compare their version against the defaults' version.
     */
    private void saveDefaultSettings(Context cnt, LoaderManager lm){
        String res = Service.readFileFromAssets(cnt, "default_conf_file_value.txt");
        Gson gson = new Gson();
        Settings newSetting = gson.fromJson(res, Settings.class);
        SharedPreferencesServicer.setSimplePreferences(cnt,C.SPF_SESSION_CONF_FILE, C.SPF_KEY_CONF_FILE, res);
        Service.updateGamesList(cnt,lm,newSetting);
    }

    /**
     * Returns null for null input, and for text that JSONObject rejects after logging it; callers
     * treat null as an unusable config.
     */
    private JSONObject getJsonObj(String json_str) {
        if(json_str == null)
            return null;
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject(json_str);
        } catch (JSONException exc) {
        }
        if (rootObj == null) {
            Logger.log("Не получилось разобрать JSON конфигурационного файла");
            return null;
        }
        return rootObj;
    }

    /**
     * The context is unused. Any IOException, including a missing file, yields null.
     */
    private String  loadJSONFromFile(Context context, String filePath ){
        String json = null;
        try {
            File f = new File(filePath);
            FileInputStream is = new FileInputStream(f);
            // available() is taken as the whole file length, so a single read fills the buffer,
            // which is then decoded as UTF-8.
            int size= is.available();
            byte[] buffer= new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer,"UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return  null;
        }
        return json;
    }
}
