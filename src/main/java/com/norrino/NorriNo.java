/*
 * Reports which kinds of audio output are present as a bit set, and whether a media route has been
 * selected since the flag was last cleared. open creates one shared instance holding the
 * AudioManager and MediaRouter and registers a route callback on the router. getCurrent, isChanged
 * and clearChanged read that shared instance and fall back to OUTPUT_UNKNOWN, false or no action
 * when open has not succeeded or close has run. The callback only ever sets the changed flag, so
 * callers poll isChanged, query getCurrent, then call clearChanged.
 */
package com.norrino;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;

import androidx.mediarouter.media.MediaControlIntent;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class NorriNo {

	/**
	 * Flags from getCurrent are ORed together, with wired kinds in the second byte and wireless
	 * kinds in the third, so masking with a group constant tests a whole group: 0x0004_0200 &
	 * OUTPUT_GROUP_WIRED gives 0x0200, a wired headset.
	 */
	public static final int OUTPUT_UNKNOWN = 0x00_00_00_00;
	// for mask "OUTPUT_GROUP_WIRED"
	public static final int OUTPUT_GROUP_WIRED = 0x00_00_FF_00;
	public static final int OUTPUT_WIRED_HEADPHONE = 0x00_00_01_00;
	public static final int OUTPUT_WIRED_HEADSET = 0x00_00_02_00;
	public static final int OUTPUT_WIRED_USB = 0x00_00_04_00;		// Android 8.0 or later
	// for mask "OUTPUT_GROUP_WIRELESS"
	public static final int OUTPUT_GROUP_WIRELESS = 0x00_FF_00_00;
	public static final int OUTPUT_WIRELESS_HFP = 0x00_01_00_00;	// HandsFree Profile
	public static final int OUTPUT_WIRELESS_SCO = 0x00_02_00_00;	// synchronous connection oriented
	public static final int OUTPUT_WIRELESS_A2DP = 0x00_04_00_00;	// advanced audio distribution profile
	public static final int OUTPUT_WIRELESS_BLE = 0x00_08_00_00;
	public static final int OUTPUT_WIRELESS_WIFI = 0x00_10_00_00;

	// result
	public static final int RESULT_OK = 0;
	/**
	 * Error codes are negative so that only success equals RESULT_OK (0).
	 */
	public static final int RESULT_INVALID_CONTEXT = -1;
	public static final int RESULT_INVALID_AUDIO_SERVICE = -2;
	public static final int RESULT_INVALID_MEDIA_ROUTER = -3;

	/**
	 * The one shared instance; non-null means open succeeded and close has not run since.
	 */
	static NorriNo instance;
	final AtomicReference<AudioManager> audioManager;
	final AtomicReference<MediaRouter> mediaRouter;
	final MediaRouter.Callback mediaRouterCallback;
	/**
	 * Set by the route callback and reset only by clearChanged, so a selection stays reported
	 * until the caller acknowledges it.
	 */
	final AtomicBoolean changed;

	/**
	 * Checks context, then the audio service, then the media router, and returns the first
	 * failure; when already open it returns RESULT_OK and leaves the existing instance and
	 * callback untouched.
	 */
	public static int open(Context context) {
		int result = RESULT_OK;
		if (context == null) {
			result = RESULT_INVALID_CONTEXT;
		} else if (instance == null) {
			AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
			if (audioManager == null) {
				result = RESULT_INVALID_AUDIO_SERVICE;
			} else {
				MediaRouter mediaRouter = MediaRouter.getInstance(context);
				if (mediaRouter == null) {
					result = RESULT_INVALID_MEDIA_ROUTER;
				} else {
					// instance is assigned before the callback is registered because the callback
					// reads the static instance, not its own enclosing object, and ignores events
					// while that is null.
					instance = new NorriNo();
					instance.audioManager.set(audioManager);
					instance.mediaRouter.set(mediaRouter);
					instance.mediaRouter.get().addCallback(
						new MediaRouteSelector.Builder()
							.addControlCategory(MediaControlIntent.CATEGORY_LIVE_AUDIO)
							.addControlCategory(MediaControlIntent.CATEGORY_LIVE_VIDEO)
							.addControlCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK)
							.build(),
						instance.mediaRouterCallback,
						MediaRouter.CALLBACK_FLAG_UNFILTERED_EVENTS);
				}
			}
		}
		return result;
	}
	public static void close() {
		if (instance == null) {
		} else {
			// The callback is removed before the references are dropped; any late call that still
			// arrives finds instance null and does nothing.
			instance.mediaRouter.get().removeCallback(instance.mediaRouterCallback);
			instance.mediaRouter.set(null);
			instance.audioManager.set(null);
			instance = null;
		}
	}
	public static boolean isOpened() {
		return instance != null;
	}

	public NorriNo() {
		audioManager = new AtomicReference<>();
		mediaRouter = new AtomicReference<>();
		// Only route selection is overridden; every other route event keeps the default Callback
		// behaviour.
		mediaRouterCallback = new MediaRouter.Callback() {
			@Override
			public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
				super.onRouteSelected(router, route);
				if (instance == null) {
				} else {
					instance.changed.set(true);
				}
			}
		};
		changed = new AtomicBoolean(false);
	}
	/**
	 * Reports every output present now, not only the one in use, so several flags can be set; for
	 * example a wired headset plus an A2DP device gives 0x0200 | 0x0004_0000 = 0x0004_0200.
	 */
	public static int getCurrent() {
		int result;
		if (instance == null) {
			result = OUTPUT_UNKNOWN;
		} else {
			AudioManager audioManager = instance.audioManager.get();
			if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
				// combine the flags of all output devices
				result = OUTPUT_UNKNOWN;
				// Device types without a case add nothing, and several devices of one kind set the
				// same bit only once.
				AudioDeviceInfo[] devices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
				for (AudioDeviceInfo device : devices) {
					switch (device.getType()) {
					case AudioDeviceInfo.TYPE_WIRED_HEADPHONES -> {
						result |= OUTPUT_WIRED_HEADPHONE;
					}
					case AudioDeviceInfo.TYPE_WIRED_HEADSET -> {
						result |= OUTPUT_WIRED_HEADSET;
					}
					case AudioDeviceInfo.TYPE_BLUETOOTH_SCO -> {
						result |=  OUTPUT_WIRELESS_SCO;
					}
					case AudioDeviceInfo.TYPE_BLUETOOTH_A2DP -> {
						result |=  OUTPUT_WIRELESS_A2DP;
					}
					}
					// TYPE_USB_HEADSET first appears in API level 26 (O).
					if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
						switch (device.getType()) {
						case AudioDeviceInfo.TYPE_USB_HEADSET -> {
							result |= OUTPUT_WIRED_USB;
						}
						}
					}
				}
			} else {
				// Below API 23 only these three boolean queries are used, so headphone and USB
				// flags are not reported on this path.
				result = OUTPUT_UNKNOWN;
				if (audioManager.isWiredHeadsetOn()) {
					result |= OUTPUT_WIRED_HEADSET;
				}
				if (audioManager.isBluetoothScoOn()) {
					result |= OUTPUT_WIRELESS_SCO;
				}
				if (audioManager.isBluetoothA2dpOn()) {
					result |= OUTPUT_WIRELESS_A2DP;
				}
			}
		}
		return result;
	}
	/**
	 * Returns false when not opened, so a closed state reads the same as no change.
	 */
	public static boolean isChanged() {
		boolean result;
		if (instance == null) {
			result = false;
		} else {
			result = instance.changed.get();
		}
		return result;
	}
	/**
	 * Does nothing when not opened.
	 */
	public static void clearChanged() {
		if (instance == null) {
		} else {
			instance.changed.set(false);
		}
	}
}
