package com.oblevan.gameshub.Service.FilesLoader;

import android.content.Context;

import com.oblevan.gameshub.HttpsConnection.NullX509TrustManager;
import com.oblevan.gameshub.Service.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.net.ssl.HttpsURLConnection;

/**
 * Plain HTTP(S) GETs: a JSON answer as text, or a file from the CDN saved and unzipped.
 */
public class FilesLoader {

    /**
     * The body of a GET, or null on any failure or an answer other than 200.
     */
    public static String downloadJson(String url) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            download(url, out);
            return out.toString("UTF-8");
        } catch (IOException ex) {
            Logger.log("downloadJson " + url + ": " + ex);
            return null;
        }
    }

    /**
     * Saves url at filePath and, with unzip, unpacks the zip's entries into dirPath. Nothing is
     * left at filePath when the download fails.
     */
    public static void saveFileFromCDN(Context cnt, String url, boolean unzip, String title,
                                       String filePath, String dirPath, String fileName) {
        File file = new File(filePath);
        try {
            try (OutputStream out = new FileOutputStream(file)) {
                download(url, out);
            }
            if (unzip)
                unzip(file, dirPath);
        } catch (IOException ex) {
            Logger.log(title + " (" + fileName + "): " + ex);
            file.delete();
        }
    }

    private static void download(String url, OutputStream out) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        if (con instanceof HttpsURLConnection)
            ((HttpsURLConnection) con).setHostnameVerifier(new NullX509TrustManager());
        con.setConnectTimeout(15000);
        con.setReadTimeout(15000);
        try {
            if (con.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new IOException("HTTP " + con.getResponseCode());
            copy(con.getInputStream(), out);
        } finally {
            con.disconnect();
        }
    }

    private static void unzip(File zip, String dirPath) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                if (entry.isDirectory())
                    continue;
                // Only the entry's own name: nothing is written outside dirPath.
                try (OutputStream out = new FileOutputStream(new File(dirPath, new File(entry.getName()).getName()))) {
                    copy(in, out);
                }
            }
        }
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; )
            out.write(buffer, 0, n);
    }
}
