// Stand-in for the DigitalPersona U.are.U fingerprint device SDK (not on any registry; no reader is ever attached):
// the SDK's error, with its code.
package com.digitalpersona.uareu;

public class UareUException extends Exception {

    private final int code;

    public UareUException(int code) {
        super("U.are.U: no hay dispositivo (código " + code + ")");
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
