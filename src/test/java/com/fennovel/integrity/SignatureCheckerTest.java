/*
 * Checks SignatureChecker.checkSignature by watching the main looper's queue. A package signed
 * with an unknown certificate gets a delayed task, and an unsigned package gets none.
 */
package com.fennovel.integrity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The scheduled exit is only looked at, never run: running it would end the test JVM. */
@RunWith(RobolectricTestRunner.class)
public class SignatureCheckerTest {
	final Application context = RuntimeEnvironment.getApplication();

	@Test
	public void foreignCertificateSchedulesTheExitTwoToSixSecondsAhead() {
		// Robolectric's mutable package info has its signatures replaced with a made-up four-byte
		// certificate.
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures =
			new Signature[] { new Signature(new byte[] { 1, 2, 3, 4 }) };
		// The time is read from uptime, the clock the looper schedules on, so subtracting it from
		// the next task time gives the delay that was posted.
		Duration now = Duration.ofMillis(android.os.SystemClock.uptimeMillis());
		SignatureChecker.checkSignature(context);
		Duration delay = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().minus(now);
		assertTrue(delay.toString(), delay.compareTo(Duration.ofSeconds(2)) >= 0 && delay.compareTo(Duration.ofSeconds(6)) <= 0);
	}

	@Test
	public void noSignatureLetsTheAppRun() {
		SignatureChecker.checkSignature(context);
		assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
		// getNextScheduledTaskTime gives Duration.ZERO when nothing is queued.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}
}
