/*
 * Builds request URLs and runs each request in its own AsyncTaskLoader, handing the downloaded
 * text to a callback. Each request uses a loader id from ApiEnum. onLoadFinished calls onSuccess
 * for non-null text and onError for null, then destroys the loader. The access request picks its
 * host from the stored country code, while the config request uses its enum URL as it stands. Both
 * methods return at once, with no callback, when the LoaderManager is null.
 */
package com.oblevan.gameshub.Service;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;

import com.oblevan.gameshub.C;
import com.oblevan.gameshub.Service.FilesLoader.FilesLoader;
import com.oblevan.gameshub.Service.SharedPreferencesServicer.SharedPreferencesServicer;

public class ElariApi{
    static String BASE_URL = "https://dev-skill.api-one.example/";
    static String BASE_URL_EU = "https://skills.api-two.example/";
    static String WAPCLICK_BASE_URL = "https://skills.api-three.example/";
    static String DEBUG_APIKEY = "ApiKey=debug";
    /**
     * A quoted pair plus a trailing comma, "ApiKey":"debug", ready to go before further body
     * fields.
     */
    static String DEBUG_POSTBODY_APIKEY = toJsonStr("ApiKey","debug") + ",";

    private static String toJsonStr(String key, String val){
        return "\"" + key + "\":\"" + val + "\"";
    }

    /**
     * Ints are quoted too: toJsonStr("n", 5) gives "n":"5".
     */
    private static String toJsonStr(String key, int val){
        return "\"" + key + "\":\"" + val + "\"";
    }

    /**
     * Booleans stay bare JSON literals: toJsonStr("f", true) gives "f":true.
     */
    private static String toJsonStr(String key, boolean val){
        return "\"" + key + "\":" + val ;
    }

    public static String getBaseUrl(Context c){
        String res = BASE_URL;
        // The country defaults to "ru" when none is stored; "ru" or "by" in any case picks
        // BASE_URL, and any other code picks BASE_URL_EU.
        String country = SharedPreferencesServicer.getSimplePreferences(c,C.SPF_SESSION_COUNTRY_CODE,C.SPF_KEY_COUNTRY_CODE,"ru");
        if(country.toLowerCase().equals("ru") || country.toLowerCase().equals("by"))
            res = BASE_URL;
        else
            res = BASE_URL_EU;
        return res;
    }

    /**
     * cid must be a decimal integer, because it offsets the loader id and Integer.parseInt throws
     * otherwise; a null or empty cid returns without calling the callback.
     */
    public static void elariGetAccess(final LoaderManager lm, final Context cnt, final iElariApiCallBAck callback, final String imei, final String cid) {
        if (lm != null) {
            if (cid == null || cid.isEmpty())
                return;

            // Example: cid "25" gives 400001 + 25 = 400026, so requests for different cids run
            // side by side, while a repeat for the same cid replaces the earlier loader.
            final int loaderId = ApiEnum.ELARI_SCH_SET_GROUP_TO_CONTEN.loaderId + Integer.parseInt(cid);
            lm.restartLoader(loaderId, null, new LoaderManager.LoaderCallbacks<String>() {
                @Override
                public Loader<String> onCreateLoader(int id, Bundle args) {
                    return new AsyncTaskLoader<String>(cnt) {
                        @Override
                        public String loadInBackground() {
                            String resultUrl = getBaseUrl(cnt) + ApiEnum.ELARI_SCH_SET_GROUP_TO_CONTEN.url;
                            // The enum URL already ends in a query string, so parameters are
                            // appended with &, and an empty imei leaves out man_id.
                            resultUrl += (imei == null || imei.equals("") ? "" : "&man_id=" + imei);
                            resultUrl += (cid == null || cid.equals("") ? "" : "&cid=" + cid );
                            resultUrl += "&dev_type=" + Service.getDeviceType();
                            return FilesLoader.downloadJson(resultUrl);
                        }
                    };
                }

                @Override
                public void onLoadFinished(Loader<String> loader, String json) {
                    if (callback != null) {
                        if (json != null) {
                            callback.onSuccess(json);
                        } else {
                            callback.onError();
                        }
                    }
                    lm.destroyLoader(loaderId);
                }

                @Override
                public void onLoaderReset(Loader<String> loader) {
                }
            }).forceLoad();
        }
    }

    public static void getConfFile(final LoaderManager lm, final Context cnt, final iElariApiCallBAck callback) {
        if (lm != null) {

            // A fixed id of 400000: a second call made while one is still running replaces the
            // first.
            final int loaderId = ApiEnum.ELARI_GET_CONFIG_FILE.loaderId ;
            lm.restartLoader(loaderId, null, new LoaderManager.LoaderCallbacks<String>() {
                @Override
                public Loader<String> onCreateLoader(int id, Bundle args) {
                    return new AsyncTaskLoader<String>(cnt) {
                        @Override
                        public String loadInBackground() {
                            // An absolute URL taken from the enum, not prefixed with getBaseUrl.
                            String resultUrl = ApiEnum.ELARI_GET_CONFIG_FILE.url;
                            return FilesLoader.downloadJson(resultUrl);
                        }
                    };
                }

                @Override
                public void onLoadFinished(Loader<String> loader, String json) {
                    // With a null callback the result is discarded, but the loader is still
                    // destroyed.
                    if (callback != null) {
                        if (json != null) {
                            callback.onSuccess(json);
                        } else {
                            callback.onError();
                        }
                    }
                    lm.destroyLoader(loaderId);
                }

                @Override
                public void onLoaderReset(Loader<String> loader) {
                }
            }).forceLoad();
        }
    }

    ///ENUMS=============================================================
    public enum ApiEnum {
        /**
         * The third value is the loader id passed to restartLoader. The access request adds the
         * cid to its own, so the config file's stays below that range.
         */
        ELARI_SCH_SET_GROUP_TO_CONTEN      ("GET", "ecp/access?" + DEBUG_APIKEY, 400001),
        ELARI_GET_CONFIG_FILE(               "GET", C.DOWNLOAD_FILE_URL, 400000);

        /**
         * The path and query appended to getBaseUrl for the access request, or the full URL for
         * the config file.
         */
        String url;
        String methodType;
        int loaderId;
        ApiEnum(String method, String url, int loaderId) {
            this.url = url;
            this.methodType = method;
            this.loaderId = loaderId;
        }
    }

    //CALLBACK INTERFACE=======================================
    public interface iElariApiCallBAck{
        /**
         * Called on the main thread when the download returned null.
         */
        void onError();
        /**
         * Receives the non-null downloaded text.
         */
        void onSuccess(String result);
    }
}
