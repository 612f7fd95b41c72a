// Stand-in for the DigitalPersona U.are.U fingerprint device SDK (not on any registry; no reader is ever attached):
// the entry points, giving an always-empty reader collection and an engine that always fails.
package com.digitalpersona.uareu;

import java.util.ArrayList;

public class UareUGlobal {

    private static class Lectors extends ArrayList<Reader> implements ReaderCollection {
        @Override
        public void GetReaders() {
            clear();
        }
    }

    public static ReaderCollection GetReaderCollection() throws UareUException {
        return new Lectors();
    }

    public static Engine GetEngine() {
        return new Engine() {
            @Override
            public Fmd CreateFmd(Fid fid, Fmd.Format format) throws UareUException {
                throw new UareUException(-1);
            }

            @Override
            public Candidate[] Identify(Fmd fmd, int view_index, Fmd[] fmds, int threshold, int candidates) throws UareUException {
                throw new UareUException(-1);
            }

            @Override
            public Fmd CreateEnrollmentFmd(Fmd.Format format, EnrollmentCallback callback) throws UareUException {
                throw new UareUException(-1);
            }
        };
    }
}
