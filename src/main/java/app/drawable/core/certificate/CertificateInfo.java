package app.drawable.core.certificate;

import java.security.cert.X509Certificate;

/**
 * A trusted certificate with the alias it is stored under; shown as its subject.
 */
public class CertificateInfo {

    private final String alias;
    private final X509Certificate certificate;

    public CertificateInfo(String alias, X509Certificate certificate) {
        this.alias = alias;
        this.certificate = certificate;
    }

    public String getAlias() {
        return alias;
    }

    @Override
    public String toString() {
        // Needs a non-null certificate. The alias is not shown, so two entries with the same
        // subject look alike in a list.
        return certificate.getSubjectX500Principal().getName();
    }
}
