/*
 * Checks NorriNo's audio-output tracking. Output devices are faked through the shadow AudioManager
 * and route changes through the shadow MediaRouter. NorriNo keeps static state, so tearDown closes
 * it after each test.
 */
package com.norrino;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.MediaRouter;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.AudioDeviceInfoBuilder;

@RunWith(RobolectricTestRunner.class)
public class NorriNoTest {
	final Context context = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		NorriNo.close();
	}

	/**
	 * Each type becomes one AudioDeviceInfo, and setOutputDevices replaces the whole device list.
	 */
	void setOutputs(int... types) {
		shadowOf(context.getSystemService(AudioManager.class)).setOutputDevices(
			Arrays.stream(types).mapToObj(type -> AudioDeviceInfoBuilder.newBuilder().setType(type).build()).toList());
	}

	@Test
	public void openNeedsAContext() {
		assertEquals(NorriNo.RESULT_INVALID_CONTEXT, NorriNo.open(null));
		assertFalse(NorriNo.isOpened());
		assertEquals(NorriNo.RESULT_OK, NorriNo.open(context));
		assertTrue(NorriNo.isOpened());
		NorriNo.close();
		assertFalse(NorriNo.isOpened());
	}

	@Test
	public void getCurrentOrsTheFlagsOfTheCurrentOutputs() {
		setOutputs(AudioDeviceInfo.TYPE_WIRED_HEADSET, AudioDeviceInfo.TYPE_BLUETOOTH_A2DP, AudioDeviceInfo.TYPE_BUILTIN_SPEAKER);
		// Before open, getCurrent reports OUTPUT_UNKNOWN whatever outputs are present.
		assertEquals(NorriNo.OUTPUT_UNKNOWN, NorriNo.getCurrent());
		NorriNo.open(context);
		// Wired headset, A2DP and built-in speaker OR together to 0x00040200. The next lines show
		// the flags are re-read on every call, since changing the outputs changes the result
		// without reopening.
		assertEquals(0x00_04_02_00, NorriNo.getCurrent());
		setOutputs(AudioDeviceInfo.TYPE_USB_HEADSET, AudioDeviceInfo.TYPE_WIRED_HEADPHONES, AudioDeviceInfo.TYPE_BLUETOOTH_SCO);
		assertEquals(NorriNo.OUTPUT_WIRED_USB | NorriNo.OUTPUT_WIRED_HEADPHONE | NorriNo.OUTPUT_WIRELESS_SCO, NorriNo.getCurrent());
	}

	@Test
	public void isChangedTurnsTrueWhenAMediaRouteIsSelected() {
		NorriNo.open(context);
		assertFalse(NorriNo.isChanged());
		// Adding a Bluetooth route reaches the route-selected callback that NorriNo registers,
		// which sets the changed flag. clearChanged and close both reset it.
		shadowOf(context.getSystemService(MediaRouter.class)).addBluetoothRoute();
		assertTrue(NorriNo.isChanged());
		NorriNo.clearChanged();
		assertFalse(NorriNo.isChanged());
		NorriNo.close();
		assertFalse(NorriNo.isChanged());
	}
}
