/*
 * Tests the voice path at 8000 samples per second in both directions. Microphone samples are
 * GSM-encoded and must reach another client while the talk button is held. A GSM frame sent by
 * another client must be played through AudioTrack while the talk bar names the speaker. tone
 * builds the 440 Hz signal, toneShare measures how pure the decoded audio still is, and
 * voiceFrames cuts the voice frames out of a client's raw bytes.
 */
package torrilix.matthiensen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;

import anywheresoftware.b4a.keywords.constants.Colors;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.torvovan.GSMCodec;

import torrilix.matthiensen.host.RadioServer;

@RunWith(RobolectricTestRunner.class)
public class VoiceTest extends RadioAppTest {
    private static final double HZ = 440;
    private final ShadowAudioTrack.OnAudioDataWrittenListener[] played = {null};

    @After
    public void stopListening() {
        ShadowAudioRecord.clearSource();
        if (played[0] != null)
            ShadowAudioTrack.removeAudioDataListener(played[0]);
    }

    static short[] tone(int from, int count) {
        short[] s = new short[count];
        for (int i = 0; i < count; i++)
            s[i] = (short) (8000 * Math.sin(2 * Math.PI * HZ * (from + i) / 8000.0));
        return s;
    }

    /** How much of the samples' energy lies at the tone's frequency (1 for a pure tone). */
    static double toneShare(short[] s) {
        double re = 0, im = 0, all = 0;
        for (int i = 0; i < s.length; i++) {
            re += s[i] * Math.cos(2 * Math.PI * HZ * i / 8000.0);
            im += s[i] * Math.sin(2 * Math.PI * HZ * i / 8000.0);
            all += s[i] * (double) s[i];
        }
        // re and im form the one-bin Fourier sum at 440 Hz. For a pure tone of amplitude A over N
        // samples, re squared plus im squared is about (A N / 2) squared, and all is about A
        // squared times N / 2, so the ratio is close to 1. Noise or other frequencies add to all
        // but not to the bin, which pulls the ratio toward 0.
        return 2 * (re * re + im * im) / (s.length * all);
    }

    private void touch(Button b, int action) {
        b.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 1, 1, 0));
    }

    private int talkbarColor() {
        return ((ColorDrawable) app._talkbar.getObject().getBackground()).getColor();
    }

    /** The voice frames among the blocks a client received. */
    static List<byte[]> voiceFrames(byte[] in) {
        List<byte[]> frames = new ArrayList<byte[]>();
        for (int i = 0; i < in.length;) {
            if (in[i] == 0)
                i++;
            else if (in[i] == 2 && i + 3 + RadioServer.FRAME_BYTES <= in.length) {
                frames.add(Arrays.copyOfRange(in, i + 3, i + 3 + RadioServer.FRAME_BYTES));
                i += 3 + RadioServer.FRAME_BYTES;
            } else {
                // Any other block is text ending in CR LF and is skipped up to and past that LF.
                // For example, the bytes 0, then 2, x, y and a frame yield one frame, copied from
                // index 4.
                while (i < in.length && !(in[i] == '\n' && in[i - 1] == '\r'))
                    i++;
                i++;
            }
        }
        return frames;
    }

    @Test
    public void holdingSendTalksAToneToTheOthers() throws Exception {
        Button send = StartTest.find(StartTest.page(app, 0), Button.class, "Sprechen");
        touch(send, MotionEvent.ACTION_DOWN);
        // Before any connection, pressing the button does not start recording.
        assertFalse(main._recording);
        touch(send, MotionEvent.ACTION_UP);

        int[] position = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                ByteBuffer.wrap(data, offset, size).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer()
                        .put(tone(position[0], size / 2));
                position[0] += size / 2;
                try {
                    // size bytes hold size / 2 samples, which last size / 16 ms at 8000 per
                    // second, so reads pace like real hardware: 3200 bytes are 1600 samples and
                    // 200 ms.
                    Thread.sleep(size / 16);
                } catch (InterruptedException e) {
                    return 0;
                }
                return size;
            }
        });
        RadioClient other = connectWith(1)[0];
        touch(send, MotionEvent.ACTION_DOWN);
        assertEquals(Colors.Green, talkbarColor());
        waitFor(() -> voiceFrames(other.bytes()).size() >= 2);
        touch(send, MotionEvent.ACTION_UP);
        waitFor(() -> !main._recording);
        assertEquals(Colors.Transparent, talkbarColor());

        GSMCodec codec = new GSMCodec();
        codec.create();
        short[] heard = new short[1600];
        // The second frame received is decoded into 1600 samples, 200 ms of audio, and the first
        // 160 are left out of the purity check.
        codec.decode(voiceFrames(other.bytes()).get(1), heard);
        codec.destroy();
        assertTrue(toneShare(Arrays.copyOfRange(heard, 160, 1600)) > 0.8);
        other.close();
    }

    @Test
    public void aFrameFromAnotherClientIsPlayedAndNamesItsSpeaker() throws Exception {
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        played[0] = (track, data, format) -> {
            synchronized (written) {
                written.write(data, 0, data.length);
            }
        };
        ShadowAudioTrack.addAudioDataListener(played[0]);
        RadioClient other = connectWith(1)[0];
        GSMCodec codec = new GSMCodec();
        codec.create();
        // Another client's voice frame is sent as CR LF followed by the GSM bytes of a 1600-sample
        // tone.
        byte[] frame = new byte[RadioServer.FRAME_BYTES + 2];
        frame[0] = '\r';
        frame[1] = '\n';
        byte[] gsm = new byte[RadioServer.FRAME_BYTES];
        codec.encode(tone(0, 1600), gsm);
        codec.destroy();
        System.arraycopy(gsm, 0, frame, 2, gsm.length);
        other.send(frame);

        waitFor(() -> app._talkbar.getText().equals("Letzter Kontakt: C2"));
        assertEquals(Colors.Red, talkbarColor());
        short[] samples = new short[1600];
        synchronized (written) {
            ByteBuffer.wrap(written.toByteArray()).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
        }
        assertTrue(toneShare(Arrays.copyOfRange(samples, 160, 1600)) > 0.8);
        // The talk bar turns back to transparent by itself some time after the frame was played.
        waitFor(() -> talkbarColor() == Colors.Transparent);
        other.close();
    }
}
