package com.bosch.myspin.keyboardlib;

/**
 * Interface to corresponding AppTasks registered on the vehicle device, by the Mobile App.
 */

interface AppTaskRegistry {
    /**
     * One task of this app. finish ends it and drops it from recents.
     */
    interface AppTaskEntry {

        /**
         * @return true if the base intent of the AppTask has the mySPIN MAIN action, false otherwise.
         */
        boolean hasMainAction();

        /**
         * Finishes this AppTask and removes it from the recent tasks.
         */
        void finish();
    }
}
