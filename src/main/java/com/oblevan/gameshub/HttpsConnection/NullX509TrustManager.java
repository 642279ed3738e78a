package com.oblevan.gameshub.HttpsConnection;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class NullX509TrustManager implements HostnameVerifier {
    @Override
    public boolean verify(String hostname, SSLSession session) {
        // Delegate to the platform verifier so the certificate must match the host
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
