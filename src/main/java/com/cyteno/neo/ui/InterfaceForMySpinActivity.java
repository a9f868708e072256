package com.cyteno.neo.ui;

/**
 * Activity contract plus a logging call and a back action.
 */
public interface InterfaceForMySpinActivity extends InterfaceForActivity {
    void log(String message);
    void doBack();
}
