// Stand-in for the Agora RTC SDK (io.agora.rtc.mediaio.IVideoSink): a custom video renderer the engine draws into.
package io.agora.rtc.mediaio;

public interface IVideoSink {
    boolean onInitialize();

    boolean onStart();

    void onStop();

    void onDispose();
}
