/*
 * Contract a host activity offers its fragments for switching modes, refreshing, showing toasts,
 * popups, dialogs and progress bars, and posting handler messages by key, optionally delayed.
 */
package com.cyteno.neo.ui;

public interface InterfaceForActivity {

    /**
     * Interface fields are implicitly public static final, so every implementer shares this one
     * value.
     */
    int POPUP_DELAY_TIMEOUT = 2000;

    void switchMode(int mode);
    void updateFragment();

    void showToast(String message, int type, int timeout);

    int showPopup(int type, String message);
    int showPopup(int type, String description, String message);
    int hidePopup();
    void hidePopup(int id);

    void openDialog(String description);
    void openDialog(String message, String description1, String description2);
    void openYesNoDialog(String message, int fromScreen);

    int showProgressBar(int type, int description1);
    int showProgressBar(int type, int description1, int max);
    int showProgressBar(int type, String description1);
    int showProgressBar(int type, String description1, int max);
    int hideProgressBar();

    void triggerHandler(int key, String message);
    void triggerHandler(int key, String message, int delay);
}
