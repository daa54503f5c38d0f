package com.talradex.worldwifi.data;

/**
 * Kind of VPN connection a profile describes.
 */
public enum VpnType {
    /**
     * The only kind; a profile carries the EAP username and password for it.
     */
    IKEV2_EAP
}
