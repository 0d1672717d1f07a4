/*
 * Drives each plug-in once against an activity built by Robolectric and prints what comes back.
 * The activity must be set up first because UnityPlayer.currentActivity is assigned only in its
 * onCreate, and every later call is handed that activity. LorvoTec and NorriNo are each opened
 * before they are queried and closed afterwards. The MessageBox reply reaches the game only after
 * the main looper runs, and it is read back from the log tag that UnityPlayer.UnitySendMessage
 * writes.
 */
package com.velvelin.rhv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;

import com.fennovel.integrity.SignatureChecker;
import com.lorvotec.LorvoTec;
import com.norrino.NorriNo;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.valririo.ValriRio;
import com.valririo.ValriRio.ByteHelper;
import com.velvelin.messagebox.MessageBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the game's side under Robolectric: starts the main activity, then calls each plug-in as
 * the game's scripts would and prints what comes back. Run: mvn -q test -Dtest=GameExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
	@Test
	public void run() {
		// setup() runs the activity through create, start and resume, so onCreate has stored the
		// activity in UnityPlayer.currentActivity before the next line reads it.
		Robolectric.buildActivity(UnityPlayerActivity.class).setup();
		Activity activity = UnityPlayer.currentActivity;
		// Robolectric's default package info carries no signature, so, as SignatureCheckerTest
		// shows, nothing is scheduled and the run goes on.
		SignatureChecker.checkSignature(activity);

		// Both alias and shortcut modes are requested, so each id needs both an alias component
		// and a mipmap; getCount should report 2.
		System.out.println("LorvoTec.open(butter_jin, freeze_soobin) = " + LorvoTec.open(activity, new String[] { "butter_jin", "freeze_soobin" }, true, true, null, null, null)
			+ ", getCount = " + LorvoTec.getCount());
		System.out.println("LorvoTec.apply(freeze_soobin) by alias = " + LorvoTec.apply("freeze_soobin", true, false)
			+ ", getCurrentId(alias) = " + LorvoTec.getCurrentId(true, false));
		System.out.println("LorvoTec.apply(butter_jin) by shortcut = " + LorvoTec.apply("butter_jin", false, true)
			+ ", getCurrentId(shortcut) = " + LorvoTec.getCurrentId(false, true));
		// festival_jay was never opened, so apply returns a non-zero status and reason, and
		// getError holds the text describing that failure.
		System.out.println("LorvoTec.apply(festival_jay) = " + LorvoTec.apply("festival_jay", true, true) + ", getError = " + LorvoTec.getError());
		LorvoTec.close();

		// getCurrent returns OR-ed output flags, so it is printed in hex.
		System.out.println("NorriNo.open = " + NorriNo.open(activity) + ", getCurrent = 0x" + Integer.toHexString(NorriNo.getCurrent())
			+ ", isChanged = " + NorriNo.isChanged());
		NorriNo.close();

		// One long packs the WWAN, WLAN, LAN and option fields, and ByteHelper splits it back into
		// those fields.
		long status = ValriRio.getStatus(activity);
		System.out.println("ValriRio.getStatus = 0x" + Long.toHexString(status) + ": WWAN " + ByteHelper.getWWAN(status) + ", WLAN " + ByteHelper.getWLAN(status)
			+ ", LAN " + ByteHelper.getLAN(status) + ", VPN " + ByteHelper.hasVPN(status) + ", roaming " + ByteHelper.hasRoaming(status)
			+ ", bluetooth " + ByteHelper.hasBluetooth(status) + "; getCarrierName = " + ValriRio.getCarrierName(activity));

		// The reply is the pressed button's digit followed by the id, so pressing OK here should
		// log GameManager.OnMessageBox(05).
		MessageBox.ShowMessage("GameManager", "OnMessageBox", 5, "Notice", "Hello from the plug-in", "OK");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The click alone does not deliver the reply; the main looper has to run before it appears
		// in the log.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowLog.getLogsForTag("UnitySendMessage").forEach(item -> System.out.println("Game received: " + item.msg));
	}
}
