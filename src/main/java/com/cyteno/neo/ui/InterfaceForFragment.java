package com.cyteno.neo.ui;

/**
 * One-method contract through which a host asks a fragment to update itself.
 */
public interface InterfaceForFragment {
    void updateFragment();
}
