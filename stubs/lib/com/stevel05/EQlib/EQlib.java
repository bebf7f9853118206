/* Stand-in for the EQlib library: hands on to android.media.audiofx.Equalizer, one for the app. */
package com.stevel05.EQlib;

import android.media.audiofx.Equalizer;

public class EQlib {
    private static Equalizer equalizer;

    public boolean IsAvailable() {
        return true;
    }

    public static boolean IsInitialized() {
        return equalizer != null;
    }

    public void Initialize2(int priority, int audioSession) {
        equalizer = new Equalizer(priority, audioSession);
    }

    public int GetCenterFreq(short band) {
        return equalizer.getCenterFreq(band);
    }

    public short[] GetBandLevelRange() {
        return equalizer.getBandLevelRange();
    }

    public short GetBandLevel(short band) {
        return equalizer.getBandLevel(band);
    }

    public void SetBandLevel(short band, short level) {
        equalizer.setBandLevel(band, level);
    }

    public static void Enable(boolean enabled) {
        equalizer.setEnabled(enabled);
    }

    public static void Release() {
        equalizer.release();
        equalizer = null;
    }
}
