package org.torvovan;

import anywheresoftware.b4a.BA;

@BA.ShortName("GSMCodec")
public class GSMCodec {

  static private final String LOG_TAG = "GSMCodec";

  /**
   * These are native handles, and zero means no native instance exists.
   */
  private long encoder = 0;
  private long decoder = 0;

  /**
   * Creates the native encoder and decoder if not yet created
   */
  public void create() {
    // The native call is skipped only when both handles are already set.
    if (encoder == 0 || decoder == 0) jni_gsm_create();
  }

  /**
   * Encode PCM samples into GSM bytes
   */
  public void encode(short[] frames, byte[] bytes) {
    jni_gsm_encode(frames, bytes);
  }

  /**
   * Decode GSM bytes into PCM samples
   */
  public void decode(byte[] bytes, short[] frames) {
    jni_gsm_decode(bytes, frames);
  }

  /**
   * Releases the native encoder and decoder
   */
  public void destroy() {
    jni_gsm_destroy();
    // The handles are zeroed so that finalize() will not release them a second time.
    encoder = 0;
    decoder = 0;
  }

  @Override
  public void finalize() throws Throwable {
    if (encoder != 0 && decoder != 0) destroy();
  }

  static {
    System.loadLibrary("gsm");
  }

  private native void jni_gsm_create();
  private native void jni_gsm_encode(short[] frames, byte[] bytes);
  private native void jni_gsm_decode(byte[] bytes, short[] frames);

  private native void jni_gsm_destroy();
  
}
