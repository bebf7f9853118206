/*
 * Stand-in for B4A's AudioStreamer: records from Android's AudioRecord in the background, raising
 * RecordBuffer(Buffer) with each 100 ms of samples, and plays what is written through its AudioTrack.
 */
package anywheresoftware.b4a.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

import anywheresoftware.b4a.BA;

import java.util.Arrays;

public class AudioStreamer {
    private BA ba;
    private String eventName;
    private int sampleRate;
    private int channel;
    private int encoding;
    private AudioTrack track;
    private volatile AudioRecord record;

    public void Initialize(BA ba, String eventName, int sampleRate, boolean mono, int bitsPerSample,
            int volumeChannel) {
        this.ba = ba;
        this.eventName = eventName.toLowerCase(BA.cul);
        this.sampleRate = sampleRate;
        channel = mono ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO;
        encoding = bitsPerSample == 16 ? AudioFormat.ENCODING_PCM_16BIT : AudioFormat.ENCODING_PCM_8BIT;
        int outChannel = mono ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
        track = new AudioTrack(volumeChannel, sampleRate, outChannel, encoding,
                Math.max(AudioTrack.getMinBufferSize(sampleRate, outChannel, encoding), sampleRate),
                AudioTrack.MODE_STREAM);
    }

    public void StartPlaying() {
        track.play();
    }

    /**
     * This stub writes straight into the AudioTrack on the calling thread and waits while the
     * AudioTrack's buffer is full; B4A's AudioStreamer instead queues the data for a playing
     * thread of its own.
     */
    public boolean Write(byte[] data) {
        return track.write(data, 0, data.length) >= 0;
    }

    public void StartRecording() {
        final int chunk = sampleRate / 10 * (encoding == AudioFormat.ENCODING_PCM_16BIT ? 2 : 1);
        final AudioRecord r = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channel, encoding,
                Math.max(AudioRecord.getMinBufferSize(sampleRate, channel, encoding), chunk * 2));
        record = r;
        r.startRecording();
        new Thread() {
            public void run() {
                byte[] buffer = new byte[chunk];
                while (record == r) {
                    int n = r.read(buffer, 0, chunk);
                    if (n <= 0 || record != r)
                        break;
                    ba.raiseEventFromDifferentThread(AudioStreamer.this, null, 0, eventName + "_recordbuffer", false,
                            new Object[] {Arrays.copyOf(buffer, n)});
                }
                r.stop();
                r.release();
            }
        }.start();
    }

    public void StopRecording() {
        record = null;
    }
}
