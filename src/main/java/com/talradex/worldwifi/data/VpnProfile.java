package com.talradex.worldwifi.data;

/**
 * One VPN connection: gateway, type and EAP credentials, plus the alias of the CA certificate
 * chosen for it (null trusts any known CA). The id tells the profiles apart while they are in
 * memory.
 */
public class VpnProfile {

    /**
     * Starts at 0, so the first profile made in a process gets id 1.
     */
    private static long lastId;

    /**
     * Ids live only in memory and restart with each process, so an id only finds a profile from
     * the same run.
     */
    private final long id = ++lastId;
    private String name;
    private String gateway;
    private VpnType vpnType;
    private String username;
    private String password;
    private String certificateAlias;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public void setVpnType(VpnType vpnType) {
        this.vpnType = vpnType;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCertificateAlias() {
        return certificateAlias;
    }

    public void setCertificateAlias(String certificateAlias) {
        this.certificateAlias = certificateAlias;
    }
}
