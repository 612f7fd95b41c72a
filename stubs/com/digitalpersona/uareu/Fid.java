// Stand-in for the DigitalPersona U.are.U fingerprint device SDK (not on any registry; no reader is ever attached):
// a fingerprint image.
package com.digitalpersona.uareu;

public interface Fid {

    enum Format { ANSI_381_2004 }
}
