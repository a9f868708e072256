/*
 * A checked exception that only passes its message to Exception.
 */
package com.bosch.myspin.serversdk.utils;

class ServiceLookupException extends Exception {
    ServiceLookupException(final String message) {
        super(message);
    }
}
