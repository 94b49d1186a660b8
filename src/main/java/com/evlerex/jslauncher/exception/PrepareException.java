/*
 * Checked exception that carries only a message, handed to Exception.
 */
package com.evlerex.jslauncher.exception;

public class PrepareException extends Exception {

    public PrepareException(String s) {
        super(s);
    }
}
