package com.talradex.worldwifi.fragments;

// Marker interface without members.
public interface Marker2 {

}
