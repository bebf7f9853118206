/*
 * Stand-in for the device's five-band equalizer under Robolectric, whose own shadow reports a level
 * range of [0,0], centre frequencies of 0 and no level for a band never set: here the range is
 * -1500..1500 mB, the bands are centred at 60 Hz, 230 Hz, 910 Hz, 3.6 kHz and 14 kHz, and a band
 * never set is at 0. Registered for every run in robolectric.properties.
 */
package torrilix.matthiensen.host;

import android.media.audiofx.Equalizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

@Implements(Equalizer.class)
public class EqualizerDevice extends ShadowEqualizer {
    private static final int[] CENTER_MILLIHERTZ = {60000, 230000, 910000, 3600000, 14000000};

    @Override
    protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
        ByteBuffer p = parameter.duplicate().order(ByteOrder.nativeOrder());
        switch (p.getInt(0)) {
            case Equalizer.PARAM_LEVEL_RANGE:
                return Optional.of((ByteBuffer) value(4).putShort((short) -1500).putShort((short) 1500).rewind());
            case Equalizer.PARAM_BAND_LEVEL:
                return Optional.of((ByteBuffer) value(2).putShort((short) 0).rewind());
            case Equalizer.PARAM_CENTER_FREQ:
                return Optional.of((ByteBuffer) value(4).putInt(CENTER_MILLIHERTZ[p.getInt(4)]).rewind());
            default:
                return super.getDefaultParameter(parameter);
        }
    }

    private static ByteBuffer value(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.nativeOrder());
    }
}
