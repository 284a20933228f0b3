/*
 * Stand-in for the Agora RTC SDK's Constants: the channel profile and client role values that the
 * voice room screens pass to RtcEngine.
 */
package io.agora.rtc;

public class Constants {
    public static final int CHANNEL_PROFILE_LIVE_BROADCASTING = 1;
    public static final int CLIENT_ROLE_BROADCASTER = 1;
}
