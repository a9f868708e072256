package com.cyteno.neo.ui;

/**
 * Fragment contract plus four directional moves and an OK action.
 */
public interface InterfaceForMySpinFragment extends InterfaceForFragment {
    void moveUp();
    void moveDown();
    void moveNext();
    void movePrevious();
    void doOk();
}
