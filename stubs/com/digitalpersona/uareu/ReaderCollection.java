// Stand-in for the DigitalPersona U.are.U fingerprint device SDK (not on any registry; no reader is ever attached):
// the list of attached readers.
package com.digitalpersona.uareu;

import java.util.List;

public interface ReaderCollection extends List<Reader> {

    void GetReaders() throws UareUException;
}
