package com.talradex.worldwifi.logic;

import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.TreeMap;

/**
 * Loads the trusted CA certificates the VPN profiles can use: those imported into the local
 * certificate store (e.g. the one sent at sign-in) and Android's own CA store.
 */
public class TrustedCertificateLoader {

    private static TrustedCertificateLoader instance;

    /**
     * A TreeMap keeps the aliases sorted. An alias found in both stores keeps the Android store's
     * certificate, because that store is loaded second.
     */
    private final TreeMap<String, X509Certificate> certificates = new TreeMap<>();
    private boolean loaded;

    public static synchronized TrustedCertificateLoader getInstance() {
        if (instance == null) {
            instance = new TrustedCertificateLoader();
        }
        return instance;
    }

    /**
     * Drops the loaded certificates, so that one just imported is seen.
     */
    public synchronized void reload() {
        certificates.clear();
        loaded = false;
    }

    /**
     * Loads the certificates unless they are loaded already.
     */
    public synchronized void refresh() {
        if (loaded) {
            return;
        }
        // Set before loading, so a store that fails is not tried again until reload() is called.
        loaded = true;
        load("LocalCertificateStore");
        load("AndroidCAStore");
    }

    /**
     * Certificates by alias, loaded first if needed (which can take a while).
     */
    public synchronized TreeMap<String, X509Certificate> getCertificates() {
        refresh();
        // Returns the live map rather than a copy, so a later reload() empties what the caller
        // holds.
        return certificates;
    }

    private void load(String type) {
        try {
            KeyStore store = KeyStore.getInstance(type);
            // A null stream and null password load these stores from the system rather than from a
            // file.
            store.load(null, null);
            for (String alias : Collections.list(store.aliases())) {
                certificates.put(alias, (X509Certificate) store.getCertificate(alias));
            }
        } catch (Exception e) {
            // A store that is missing or unreadable adds no certificates.
        }
    }
}
