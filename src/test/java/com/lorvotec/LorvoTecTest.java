/*
 * Exercises LorvoTec's static open, apply and close calls against a real activity and package
 * manager. Each result is a long built from a status and a reason: 0 means success, getStatus and
 * getReason split it, and makeResult builds one for comparison. LorvoTec keeps its state
 * statically, so tearDown closes it, clears the error and turns debug off, which keeps one test's
 * state from leaking into the next. Alias mode is checked through the component enabled states,
 * and shortcut mode through ShortcutManager or the launcher broadcasts.
 */
package com.lorvotec;

import static com.lorvotec.LorvoTec.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.util.Log;

import com.unity3d.player.UnityPlayerActivity;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LorvoTecTest {
	/**
	 * Alias components are named PKG + ".icon." + id, which is how enabledState looks them up.
	 */
	static final String PKG = "com.velvelin.rhv";
	/**
	 * This is built for each test instance, so every test gets a fresh activity that has made
	 * itself current.
	 */
	final Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
	final PackageManager packageManager = activity.getPackageManager();

	@After
	public void tearDown() {
		close();
		clearError();
		setDebug(false);
	}

	long open(boolean useAlias, boolean useShortcut, String... ids) {
		return LorvoTec.open(activity, ids, useAlias, useShortcut, null, null, null);
	}

	int enabledState(String id) {
		return packageManager.getComponentEnabledSetting(new ComponentName(PKG, PKG + ".icon." + id));
	}

	@Test
	public void openRegistersEachIdWithItsAliasAndMipmap() {
		// The id list holds null, an empty string and a repeat, yet open returns 0 and getCount is
		// 2, so null and empty ids are skipped and the repeat is counted once.
		assertEquals(0L, open(true, true, "butter_jin", null, "", "freeze_soobin", "butter_jin"));
		assertTrue(isOpened());
		assertEquals(2, getCount());
		assertTrue(contains("butter_jin"));
		assertTrue(contains("freeze_soobin"));
		assertFalse(contains("festival_jay"));
		// A mipmap named after each id must exist in the package, and getIdentifier and the R
		// class must agree on it.
		assertEquals(com.lorvotec.resource.R.mipmap.butter_jin, activity.getResources().getIdentifier("butter_jin", "mipmap", PKG));
		// Each registered entry keeps the alias ComponentName for alias mode and the mipmap id for
		// shortcut mode.
		assertEquals(new ComponentName(PKG, PKG + ".icon.butter_jin"), instance.get().iconMap.get("butter_jin").activityAliasComponentName);
		assertEquals(com.lorvotec.resource.R.mipmap.freeze_soobin, instance.get().iconMap.get("freeze_soobin").shortcutResourceId);
		close();
		assertFalse(isOpened());
		assertEquals(0, getCount());
	}

	@Test
	public void openErrorsComeBackAsStatusAndReason() {
		// With both modes false, open refuses with INVALID_ARGUMENT and reason
		// REASON_ANDROID_USE_OPTIONS, and a null id array gives reason REASON_ID.
		long result = open(false, false, "butter_jin");
		assertEquals(STATUS_INVALID_ARGUMENT, getStatus(result));
		assertEquals(REASON_ANDROID_USE_OPTIONS, getReason(result));
		assertEquals(REASON_ID, getReason(LorvoTec.open(activity, null, true, true, null, null, null)));

		// One id without a mipmap fails the whole open with NOT_FOUND and
		// REASON_ANDROID_SHORTCUT_RESOURCE, and nothing is left open.
		result = open(true, true, "butter_jin", "no_such_icon");
		assertEquals(STATUS_NOT_FOUND, getStatus(result));
		assertEquals(REASON_ANDROID_SHORTCUT_RESOURCE, getReason(result));
		assertFalse(isOpened());

		assertEquals(0L, open(true, false, "butter_jin"));
		// A second open while already open gives DUPLICATED_OPERATION and keeps the first set, so
		// the count stays 1.
		assertEquals(makeResult(STATUS_DUPLICATED_OPERATION, REASON_NONE), open(true, false, "freeze_soobin"));
		assertEquals(1, getCount());
	}

	@Test
	public void aliasApplyEnablesTheChosenAliasAndApplyNullRestoresTheDefault() {
		// Applying before open gives NOT_OPENED.
		assertEquals(makeResult(STATUS_NOT_OPENED, REASON_NONE), apply("butter_jin", true, false));
		assertEquals(0L, open(true, false, "butter_jin", "freeze_soobin"));
		assertNull(getCurrentId(true, false));

		// Applying by alias enables only the chosen alias and disables the others, including the
		// iconchangerdefault alias.
		assertEquals(0L, apply("freeze_soobin", true, false));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, enabledState("freeze_soobin"));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, enabledState("butter_jin"));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, enabledState("iconchangerdefault"));
		assertEquals("freeze_soobin", getCurrentId(true, false));

		// An unknown id fails with NOT_FOUND and REASON_ID and leaves the current alias as it was.
		long result = apply("festival_jay", true, false);
		assertEquals(STATUS_NOT_FOUND, getStatus(result));
		assertEquals(REASON_ID, getReason(result));
		assertEquals("freeze_soobin", getCurrentId(true, false));

		// Applying null re-enables iconchangerdefault, disables the chosen alias, and getCurrentId
		// goes back to null.
		assertEquals(0L, apply(null, true, false));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, enabledState("iconchangerdefault"));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, enabledState("freeze_soobin"));
		assertNull(getCurrentId(true, false));
	}

	@Test
	public void shortcutApplyPinsThenUpdatesTheShortcut() {
		ShortcutManager shortcutManager = activity.getSystemService(ShortcutManager.class);
		assertEquals(0L, open(false, true, "butter_jin", "freeze_soobin"));
		assertNull(getCurrentId(false, true));

		// Exactly one shortcut is pinned, with id "ICON_CHANGER:" + package, and it stores the
		// applied id in the ICON_CHANGER_ID extra, which getCurrentId(false, true) reads back.
		assertEquals(0L, apply("butter_jin", false, true));
		List<ShortcutInfo> pinned = shortcutManager.getPinnedShortcuts();
		assertEquals(1, pinned.size());
		assertEquals("ICON_CHANGER:" + PKG, pinned.get(0).getId());
		assertEquals("butter_jin", pinned.get(0).getExtras().getString("ICON_CHANGER_ID"));
		assertEquals("butter_jin", getCurrentId(false, true));

		// A second apply updates the same shortcut instead of pinning another one.
		assertEquals(0L, apply("freeze_soobin", false, true));
		assertEquals(1, shortcutManager.getPinnedShortcuts().size());
		assertEquals("freeze_soobin", getCurrentId(false, true));

		// An empty id is accepted in shortcut mode and read back as "".
		assertEquals(0L, apply("", false, true));
		assertEquals("", getCurrentId(false, true));
	}

	@Test
	public void shortcutApplyWithoutPinningSendsTheLauncherBroadcasts() {
		// With pin requests unsupported, apply falls back to launcher broadcasts: the uninstall
		// comes first and the install second.
		shadowOf(activity.getSystemService(ShortcutManager.class)).setIsRequestPinShortcutSupported(false);
		assertEquals(0L, open(false, true, "butter_jin"));
		assertEquals(0L, apply("butter_jin", false, true));

		List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals(2, broadcasts.size());
		assertEquals("com.android.launcher.action.UNINSTALL_SHORTCUT", broadcasts.get(0).getAction());
		Intent install = broadcasts.get(1);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
		Intent.ShortcutIconResource icon = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
		// The icon is given by resource name, in the form package:mipmap/id.
		assertEquals(PKG + ":mipmap/butter_jin", icon.resourceName);
		// Both broadcasts name the same shortcut, so the launcher can match the one to remove.
		for (Intent broadcast : broadcasts) {
			assertEquals("RHV", broadcast.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
			assertEquals(UnityPlayerActivity.class.getName(), ((Intent)broadcast.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getComponent().getClassName());
		}
		// The broadcasts leave nothing that can be read back, so the current id stays null.
		assertNull(getCurrentId(false, true));
	}

	@Test
	public void errorIsDescribedClearedAndLoggedInDebug() {
		setDebug(true);
		apply("butter_jin", true, false);
		String error = getError();
		// The error text lists the id, both mode flags, the status and the reason; in debug mode
		// the same text is also logged as a warning under ICON_CHANGER.
		assertEquals("APPLY_FAILED:ID:butter_jin, USE_ALIAS:true, USE_SCUT:false, STATUS:" + STATUS_NOT_OPENED + ", REASON:" + REASON_NONE, error);
		assertTrue(ShadowLog.getLogsForTag("ICON_CHANGER").stream().anyMatch(item -> item.type == Log.WARN && error.equals(item.msg)));
		clearError();
		assertNull(getError());
	}
}
