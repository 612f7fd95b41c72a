// Stand-in for the DigitalPersona U.are.U fingerprint device SDK (not on any registry; no reader is ever attached):
// a fingerprint reader.
package com.digitalpersona.uareu;

public interface Reader {

    enum Priority { COOPERATIVE }

    enum ImageProcessing { IMG_PROC_DEFAULT }

    enum CaptureQuality { GOOD, CANCELED }

    enum ReaderStatus { READY, BUSY, NEED_CALIBRATION, FAILURE }

    class Status {
        public ReaderStatus status;
    }

    class Capabilities {
        public int[] resolutions;
    }

    class CaptureResult {
        public Fid image;
        public CaptureQuality quality;
    }

    void Open(Priority priority) throws UareUException;

    void Close() throws UareUException;

    Status GetStatus() throws UareUException;

    Capabilities GetCapabilities();

    CaptureResult Capture(Fid.Format format, ImageProcessing proc, int resolution, int timeout) throws UareUException;

    void CancelCapture() throws UareUException;
}
