/*
 * Checked exception holding just a message, passed straight to Exception.
 */
package com.evlerex.jslauncher.exception;

public class TrainingException extends Exception {

    public TrainingException(String msg) {
        super(msg);
    }

}
