/*
 * Holds the details of one VPN connection and turns them into a VpnProfile of IKEv2 EAP type.
 * installCertificate separately parses the stored certificate text as X.509 and then has the
 * trusted-certificate loader reload and refresh.
 */
package app.account;

import com.talradex.worldwifi.data.VpnProfile;
import com.talradex.worldwifi.data.VpnType;
import com.talradex.worldwifi.logic.TrustedCertificateLoader;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class VpnConfig {
    private String name;
    private String gateway;

    private String username;
    private String password;
    private String identity;

    private String certificate;

    public VpnConfig(String name, String gateway, String username, String password, String identity, String certificate) {
        this.name = name;
        this.gateway = gateway;
        this.username = username;
        this.password = password;
        this.identity = identity;
        this.certificate = certificate;
    }

    /**
     * Null or empty certificate text means there is nothing to install. Every exception in the
     * body is printed and swallowed, so callers get no result either way.
     */
    public void installCertificate() {
        if(certificate == null || certificate.isEmpty()) {
            return;
        }

        try {
            final String TYPE_CA_CERTIFICATE = "X509";
            // getBytes uses the platform default charset. The X.509 factory accepts DER bytes or
            // Base64 text between BEGIN and END CERTIFICATE markers.
            InputStream certificateStream = new ByteArrayInputStream(certificate.getBytes());
            // Prep the certificate for import into key store
            CertificateFactory factory = CertificateFactory.getInstance(TYPE_CA_CERTIFICATE);
            X509Certificate cert = (X509Certificate) factory.generateCertificate(certificateStream);

            KeyStore localCACertStore = KeyStore.getInstance("LocalCertificateStore");

            // 1st param supposed to be an InputStream to the certificate file
            localCACertStore.load(null, null);
            localCACertStore.setCertificateEntry(null, cert);

            // reload the profiles
            TrustedCertificateLoader.getInstance().reload();
            TrustedCertificateLoader.getInstance().refresh();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes only the name that getName returns and that later toVpnProfile calls use.
     */
    public void setName(String name){
        this.name = name;
    }

    /**
     * Only name, gateway, username and password are copied. Identity and certificate stay in this
     * object.
     */
    public VpnProfile toVpnProfile() {
        VpnProfile profile = new VpnProfile();

        profile.setName(name);
        profile.setGateway(gateway);
        profile.setVpnType(VpnType.IKEV2_EAP);
        profile.setUsername(username);
        profile.setPassword(password);

        return profile;
    }

    public String getName() {
        return name;
    }
}
