// Stand-in for the DigitalPersona U.are.U fingerprint device SDK (not on any registry; no reader is ever attached):
// a fingerprint minutiae record and its views.
package com.digitalpersona.uareu;

public interface Fmd {

    enum Format { ANSI_378_2004, ISO_19794_2_2005, DP_PRE_REG_FEATURES, DP_REG_FEATURES, DP_VER_FEATURES }

    interface Fmv {
        int getFingerPosition();

        int getViewNumber();

        int getImpressionType();

        int getQuality();

        int getMinutiaCnt();

        byte[] getData();

        byte[] getExtBlockData();
    }

    int getCbeffId();

    int getCaptureEquipmentCompliance();

    int getCaptureEquipmentId();

    int getWidth();

    int getHeight();

    int getResolution();

    int getViewCnt();

    Format getFormat();

    Fmv[] getViews();

    byte[] getData();
}
