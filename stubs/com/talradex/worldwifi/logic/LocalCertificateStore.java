/*
 * Stand-in for the VPN engine's local certificate store: the JCA key store type
 * "LocalCertificateStore" that holds the CA certificates the app imports (VpnConfig) and lists
 * (TrustedCertificateLoader). The engine's own store keeps them in files; this one keeps them in memory for
 * the life of the process. An imported certificate gets the alias "local:" plus the SHA-1 of its
 * encoding, whatever alias the caller gives.
 */
package com.talradex.worldwifi.logic;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.cert.Certificate;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;

/**
 * The provider of the "LocalCertificateStore" key store type; see the comment at the top.
 */
public class LocalCertificateStore extends Provider {

    public LocalCertificateStore() {
        super("LocalCertificateStore", 1.0, "Local CA certificate store");
        put("KeyStore.LocalCertificateStore", Spi.class.getName());
    }

    /**
     * The store itself: certificate entries only.
     */
    public static class Spi extends KeyStoreSpi {
        private static final Map<String, Certificate> certificates = Collections.synchronizedMap(new TreeMap<String, Certificate>());

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
            try {
                StringBuilder hash = new StringBuilder("local:");
                for (byte b : MessageDigest.getInstance("SHA-1").digest(cert.getEncoded())) {
                    hash.append(String.format("%02x", b));
                }
                certificates.put(hash.toString(), cert);
            } catch (Exception e) {
                throw new KeyStoreException(e);
            }
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            return certificates.get(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(certificates.keySet());
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return certificates.containsKey(alias);
        }

        @Override
        public void engineDeleteEntry(String alias) {
            certificates.remove(alias);
        }

        @Override
        public int engineSize() {
            return certificates.size();
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return certificates.containsKey(alias);
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            for (Map.Entry<String, Certificate> entry : certificates.entrySet()) {
                if (entry.getValue().equals(cert)) {
                    return entry.getKey();
                }
            }
            return null;
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            return null;
        }

        @Override
        public Key engineGetKey(String alias, char[] password) {
            return null;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            return null;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
        }

        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }
    }
}
