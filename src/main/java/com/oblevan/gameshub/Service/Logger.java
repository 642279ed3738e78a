/*
 * Writes text at error level under the GamesHub tag, prefixed with C.CODE_VERSION, only while
 * C.NEED_LOG is true.
 */
package com.oblevan.gameshub.Service;

import android.util.Log;

import com.oblevan.gameshub.C;

public class Logger {
    public static void log(String text){
        if(C.NEED_LOG)
            Log.e("GamesHub",C.CODE_VERSION + ": " + text);
    }
}
