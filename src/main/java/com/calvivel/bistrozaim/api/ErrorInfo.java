/*
 * Holds an error code with an optional message. The one-argument constructor leaves message null,
 * so getMessage can return null.
 */
package com.calvivel.bistrozaim.api;

public class ErrorInfo {
    private int code;
    private String message;

    public ErrorInfo(int code, String message){
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public int getCode(){
        return code;
    }

    public ErrorInfo(int code) {
        this.code = code;
    }

}
