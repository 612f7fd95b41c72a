// Stand-in for the DigitalPersona U.are.U fingerprint device SDK (not on any registry; no reader is ever attached):
// the feature extraction and matching engine.
package com.digitalpersona.uareu;

public interface Engine {

    class Candidate {
    }

    class PreEnrollmentFmd {
        public Fmd fmd;
        public int view_index;
    }

    interface EnrollmentCallback {
        PreEnrollmentFmd GetFmd(Fmd.Format format);
    }

    Fmd CreateFmd(Fid fid, Fmd.Format format) throws UareUException;

    Candidate[] Identify(Fmd fmd, int view_index, Fmd[] fmds, int threshold, int candidates) throws UareUException;

    Fmd CreateEnrollmentFmd(Fmd.Format format, EnrollmentCallback callback) throws UareUException;
}
