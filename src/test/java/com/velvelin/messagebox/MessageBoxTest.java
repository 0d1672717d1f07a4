/*
 * Checks MessageBox dialogs and the reply each button sends to the game through
 * UnityPlayer.UnitySendMessage, read back from the log tag that call writes. Replies appear only
 * after the main looper runs, so press idles it after each click. startGame builds the activity
 * before each test so it is the current one when dialogs open.
 */
package com.velvelin.messagebox;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.unity3d.player.UnityPlayerActivity;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MessageBoxTest {
	@Before
	public void startGame() {
		Robolectric.buildActivity(UnityPlayerActivity.class).setup();
	}

	static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static List<String> replies() {
		return ShadowLog.getLogsForTag("UnitySendMessage").stream().map(item -> item.msg).collect(Collectors.toList());
	}

	@Test
	public void showMessagePressSendsZeroAndTheId() {
		// A reply is the button's digit followed by the id, so OK on id 7 gives "07".
		MessageBox.ShowMessage("Game", "OnReply", 7, "Title", "Message", "OK");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Message", shadowOf(dialog).getMessage().toString());
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals(List.of("Game.OnReply(07)"), replies());

		// With a null game object no reply is sent, so the count stays at 1.
		MessageBox.ShowMessage(null, "OnReply", 8, "Title", "Message", "OK");
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, replies().size());
	}

	@Test
	public void showAssertMessageButtonsSendZeroOrOneAndTheId() {
		MessageBox.ShowAssertMessage("Game", "OnReply", 3, "Title", "Message", "Yes", "No");
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		MessageBox.ShowAssertMessage("Game", "OnReply", 4, "Title", "Message", "Yes", "No");
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		// The negative button sends 1 and the positive sends 0: id 3 with No gives "13", and id 4
		// with Yes gives "04".
		assertEquals(List.of("Game.OnReply(13)", "Game.OnReply(04)"), replies());
	}

	@Test
	public void atMostTenDialogsAreOpen() {
		for (int id = 0; id < 10; id += 1) {
			MessageBox.ShowAssertMessage("Game", "OnReply", id, "Title", "Message", "Yes", "No");
		}
		// With ten dialogs open, this eleventh one is not shown, so the shown list stays at 10.
		MessageBox.ShowMessage("Game", "OnReply", 10, "Title", "Message", "OK");
		List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
		assertEquals(10, shown.size());
		press((AlertDialog)shown.get(0), DialogInterface.BUTTON_POSITIVE);
		// Closing one dialog frees a slot, so id 11 is shown; getShownDialogs keeps closed dialogs
		// too, so it reports 11.
		MessageBox.ShowMessage("Game", "OnReply", 11, "Title", "Message", "OK");
		assertEquals(11, ShadowDialog.getShownDialogs().size());
		for (android.app.Dialog dialog : ShadowDialog.getShownDialogs().subList(1, 11)) {
			press((AlertDialog)dialog, DialogInterface.BUTTON_POSITIVE);
		}
		// Once all dialogs are closed, showCount is back to 0.
		assertEquals(0, MessageBox.showCount);
	}
}
