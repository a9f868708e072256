package com.bosch.myspin.keyboardlib;

import com.bosch.myspin.keyboardlib.uielements.MySpinKeyboardEnExtension;
import com.bosch.myspin.keyboardlib.uielements.keyboardinterface.KeyboardExtension;
import com.bosch.myspin.keyboardlib.utils.KbLogger;

import java.util.ArrayList;

/**
 * Creates keyboards by their id.
 */
public final class KeyboardFactory {

    private KeyboardFactory() {
    }

    /**
     * Creates the keyboards of the ids in their order, leaving out unknown ids.
     */
    public static ArrayList<KeyboardExtension> create(String[] ids, int color) {
        ArrayList<KeyboardExtension> keyboards = new ArrayList<>();
        for (String id : ids) {
            KeyboardExtension keyboard = create(id, color);
            if (keyboard != null) {
                keyboards.add(keyboard);
            }
        }
        return keyboards;
    }

    /**
     * @param color focus colour of the keyboard
     * @return the keyboard with the id, or {@code null} for an unknown id.
     */
    public static KeyboardExtension create(String id, int color) {
        if (MySpinKeyboardEnExtension.ID.equals(id)) {
            return new MySpinKeyboardEnExtension(color);
        }
        KbLogger.logWarning("KeyboardFactory/create, unknown keyboard: " + id);
        return null;
    }
}
