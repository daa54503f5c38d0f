/*
 * Orders strings alphabetically without regard to case by delegating to
 * String.compareToIgnoreCase; a null on either side throws NullPointerException.
 */
package com.talradex.worldwifi.fragments;

import java.util.Comparator;

/**
 * <p>
 * Compares strings ignoring case.
 * </p>
 */
class CaseInsensitiveComparator implements Comparator<String> {

    final AccountManagementFragment fragment;

    CaseInsensitiveComparator(AccountManagementFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int compare(String lhs, String rhs) {
        return lhs.compareToIgnoreCase(rhs);
    }
}
