/*
 * Stand-in for the Agora RTC SDK's IRtcEngineEventHandler: the channel events RtcEngine reports,
 * from its callback thread. The screens override the ones they need.
 */
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

    /** This engine is in the channel under uid, elapsed ms after joinChannel. */
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    /** Another engine, uid, is in this engine's channel. */
    public void onUserJoined(int uid, int elapsed) {
    }

    /** Another engine, uid, left this engine's channel (reason 0: it quit). */
    public void onUserOffline(int uid, int reason) {
    }
}
