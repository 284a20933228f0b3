/*
 * Stand-in for the Agora RTC SDK's RtcEngine: an in-process channel registry instead of the voice
 * service. Each create() gives a separate engine, so a speaker's and listeners' screens can share
 * one process. Engines that join the same channel name see each other: the joiner gets
 * onJoinChannelSuccess and onUserJoined for each engine already there, those get onUserJoined for
 * it, and onUserOffline when it leaves. No audio is carried; the mute and route settings are kept.
 * Events come from one background thread, in order. The callers leave the channel and then call
 * the static destroy(), which ends every engine that is not in a channel.
 */
package io.agora.rtc;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RtcEngine {

    private static final int USER_OFFLINE_QUIT = 0;
    private static final int ERR_FAILED = -1;
    private static final int ERR_NOT_READY = -3;

    private static final ExecutorService EVENTS = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "rtc-events");
        thread.setDaemon(true);
        return thread;
    });
    private static final List<RtcEngine> ENGINES = new ArrayList<>();
    private static final Map<String, List<RtcEngine>> CHANNELS = new HashMap<>();
    private static int nextUid = 1;

    private final IRtcEngineEventHandler handler;
    private String channel;
    private int uid;
    private long joinedAt;
    private volatile boolean destroyed;
    private int channelProfile;
    private int clientRole;
    private boolean localAudioMuted;
    private boolean remoteAudioMuted;
    private boolean speakerphone = true;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        RtcEngine engine = new RtcEngine(handler);
        ENGINES.add(engine);
        return engine;
    }

    /** Ends every engine that is not in a channel; those still in one belong to other screens. */
    public static synchronized void destroy() {
        for (RtcEngine engine : new ArrayList<>(ENGINES)) {
            if (engine.channel == null) {
                engine.destroyed = true;
                ENGINES.remove(engine);
            }
        }
    }

    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        synchronized (RtcEngine.class) {
            if (destroyed) {
                return ERR_NOT_READY;
            }
            if (channel != null || channelName == null || channelName.isEmpty()) {
                return ERR_FAILED;
            }
            List<RtcEngine> members = CHANNELS.get(channelName);
            if (members == null) {
                members = new ArrayList<>();
                CHANNELS.put(channelName, members);
            }
            channel = channelName;
            uid = optionalUid != 0 ? optionalUid : nextUid++;
            joinedAt = System.currentTimeMillis();
            final String joined = channelName;
            final int self = uid;
            post(this, () -> handler.onJoinChannelSuccess(joined, self, elapsed(this)));
            for (final RtcEngine other : members) {
                final int otherUid = other.uid;
                post(this, () -> handler.onUserJoined(otherUid, elapsed(this)));
                post(other, () -> other.handler.onUserJoined(self, elapsed(other)));
            }
            members.add(this);
            return 0;
        }
    }

    public int leaveChannel() {
        synchronized (RtcEngine.class) {
            if (channel == null) {
                return 0;
            }
            List<RtcEngine> members = CHANNELS.get(channel);
            members.remove(this);
            if (members.isEmpty()) {
                CHANNELS.remove(channel);
            }
            final int self = uid;
            for (final RtcEngine other : members) {
                post(other, () -> other.handler.onUserOffline(self, USER_OFFLINE_QUIT));
            }
            channel = null;
            return 0;
        }
    }

    public int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        return 0;
    }

    public int muteAllRemoteAudioStreams(boolean muted) {
        remoteAudioMuted = muted;
        return 0;
    }

    public int setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker) {
        speakerphone = defaultToSpeaker;
        return 0;
    }

    public int setChannelProfile(int profile) {
        channelProfile = profile;
        return 0;
    }

    public int setClientRole(int role) {
        clientRole = role;
        return 0;
    }

    private static int elapsed(RtcEngine engine) {
        return (int) (System.currentTimeMillis() - engine.joinedAt);
    }

    /** Queues an event for engine's handler; it is dropped if the engine is gone by then. */
    private static void post(final RtcEngine engine, final Runnable event) {
        if (engine.handler == null) {
            return;
        }
        EVENTS.execute(() -> {
            if (!engine.destroyed) {
                event.run();
            }
        });
    }
}
