package com.tallavan.miposboss.util;

/**
 * An encryption failure: a code, where it happened (class and method) and a message.
 */
public class EncException extends Exception {

    private int code;
    private String className;
    private String methodName;

    public EncException(int code, String className, String methodName, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
        this.className = className;
        this.methodName = methodName;
    }

    @Override
    public String toString() {
        return "EncException[" + code + "] " + className + "." + methodName + ": " + getMessage();
    }
}
