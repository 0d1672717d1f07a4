/*
 * Changes an Android app's launcher icon at run time in two ways. One enables a single activity
 * alias out of a set and disables the rest. The other updates or pins home-screen shortcuts that
 * show a chosen drawable. open builds one shared instance that maps each icon id to its alias
 * component and resource id, and apply, contains, getCurrentId and getCount depend on it; close
 * drops it. Operations report through a long that packs a status and a reason code, where zero
 * means success, and failures also store a text message that getError returns.
 */
package com.lorvotec;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Resources;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.PersistableBundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class LorvoTec
{
	final static public String VERSION_ANDROID		= "1.0.0";

	/**
	 * Reason codes go in the low half of a result long. They are grouped by range: 2001–2069 for
	 * checks that find a missing or bad value, and 2101 and up for caught exceptions, sub-grouped
	 * by id handling, alias work and shortcut work.
	 */
	final static public int REASON_NONE								= 0;
	final static public int REASON_ID									= 1;
	final static public int REASON_ANDROID_USE_OPTIONS					= 2001;
	final static public int REASON_ANDROID_MAIN_ACTIVITY				= 2002;
	final static public int REASON_ANDROID_MAIN_ACTIVITY_CLASS			= 2003;
	final static public int REASON_ANDROID_APP_CONTEXT					= 2004;
	final static public int REASON_ANDROID_APP_INFO					= 2005;
	final static public int REASON_ANDROID_APP_NAME					= 2006;
	final static public int REASON_ANDROID_PACKAGE_MANAGER				= 2007;
	final static public int REASON_ANDROID_RESOURCES					= 2008;
	final static public int REASON_ANDROID_INSTANCE					= 2009;
	final static public int REASON_ANDROID_SHORTCUT_MANAGER			= 2010;
	final static public int REASON_ANDROID_ICON_INFO					= 2011;
	final static public int REASON_ANDROID_ICON_ITERATOR				= 2012;
	final static public int REASON_ANDROID_ICON_PAIR					= 2013;
	final static public int REASON_ANDROID_ICON_ID						= 2014;
	final static public int REASON_ANDROID_ACTIVITYALIAS_RESOURCE		= 2031;
	final static public int REASON_ANDROID_ACTIVITYALIAS_DEFAULT		= 2032;
	final static public int REASON_ANDROID_SHORTCUT_RESOURCE			= 2061;
	final static public int REASON_ANDROID_SHORTCUT_DEFAULT			= 2062;
	final static public int REASON_ANDROID_SHORTCUT_BADLOGIC			= 2063;
	final static public int REASON_ANDROID_SHORTCUT_MANAGER_ICON		= 2064;
	final static public int REASON_ANDROID_SHORTCUT_MANAGER_OLD_DYNAMIC		= 2065;
	final static public int REASON_ANDROID_SHORTCUT_MANAGER_OLD_PINNED	= 2066;
	final static public int REASON_ANDROID_SHORTCUT_MANAGER_OLD			= 2067;
	final static public int REASON_ANDROID_SHORTCUT_MANAGER_NEW			= 2068;
	final static public int REASON_ANDROID_SHORTCUT_LEGACY_ICON			= 2069;

	final static public int REASON_ANDROID_EXCEPT_OPEN_OPERATIONS		= 2101;
	final static public int REASON_ANDROID_EXCEPT_ID_INITIALIZE		= 2102;
	final static public int REASON_ANDROID_EXCEPT_ID_CONTAINS			= 2103;
	final static public int REASON_ANDROID_EXCEPT_ID_GET				= 2104;

	final static public int REASON_ANDROID_EXCEPT_ACTIVITYALIAS_GET_RESOURCE			= 2131;
	final static public int REASON_ANDROID_EXCEPT_ACTIVITYALIAS_GET_DEFAULT			= 2132;
	final static public int REASON_ANDROID_EXCEPT_ACTIVITYALIAS_APPLY_OPERATIONS		= 2133;
	final static public int REASON_ANDROID_EXCEPT_ACTIVITYALIAS_APPLY					= 2134;
	final static public int REASON_ANDROID_EXCEPT_ACTIVITYALIAS_APPLY_DEFAULT			= 2135;
	final static public int REASON_ANDROID_EXCEPT_ACTIVITYALIAS_CHECK					= 2136;
	final static public int REASON_ANDROID_EXCEPT_ACTIVITYALIAS_GET_ID_OPERATIONS		= 2137;

	final static public int REASON_ANDROID_EXCEPT_SHORTCUT_GET_RESOURCE				= 2161;
	final static public int REASON_ANDROID_EXCEPT_SHORTCUT_OPERATIONS					= 2162;
	final static public int REASON_ANDROID_EXCEPT_SHORTCUT_MANAGER_BUILD				= 2163;
	final static public int REASON_ANDROID_EXCEPT_SHORTCUT_MANAGER_UPDATE				= 2164;
	final static public int REASON_ANDROID_EXCEPT_SHORTCUT_MANAGER_REQUEST_PINNED		= 2165;
	final static public int REASON_ANDROID_EXCEPT_SHORTCUT_MANAGER_OPERATIONS			= 2166;
	final static public int REASON_ANDROID_EXCEPT_SHORTCUT_LEGACY_UNINSTALL			= 2167;
	final static public int REASON_ANDROID_EXCEPT_SHORTCUT_LEGACY_INSTALL				= 2168;
	final static public int REASON_ANDROID_EXCEPT_SHORTCUT_LEGACY_OPERATIONS			= 2169;
	final static public int REASON_ANDROID_EXCEPT_SHORTCUT_GET_ID_OPERATIONS			= 2170;


	/**
	 * Status codes go in the high half of a result long. STATUS_OK is 0, so a result is zero only
	 * when both status and reason are 0.
	 */
	final static public int STATUS_OK					= 0;
	final static public int STATUS_FALSE				= 1;
	final static public int STATUS_INVALID_ARGUMENT	= 2;
	final static public int STATUS_INVALID_OPERATION	= 3;
	final static public int STATUS_DUPLICATED_OPERATION= 4;
	final static public int STATUS_NOT_OPENED			= 5;
	final static public int STATUS_NOT_FOUND			= 6;

	/**
	 * Holds the one open instance. Its being non-null is what isOpened reports, and open refuses
	 * to run while it is set.
	 */
	final static AtomicReference<LorvoTec> instance		= new AtomicReference<LorvoTec>();
	/**
	 * When true, setError also writes each error message to the Android log under the tag
	 * ICON_CHANGER.
	 */
	final static AtomicBoolean debug						= new AtomicBoolean();
	/**
	 * Holds the most recent error text built by setError. It is process-wide and is overwritten on
	 * each failure, including failures from static calls made before open.
	 */
	final static AtomicReference<String> lastError			= new AtomicReference<String>();


	/**
	 * Per-icon data built once in open. The component name is null when aliases are off, and the
	 * resource id is 0 when shortcuts are off.
	 */
	final static class IconInfo
	{
		public ComponentName activityAliasComponentName;
		public int shortcutResourceId;
	}


	/**
	 * These fields are filled only after every check in open has passed, and close sets them back
	 * to null. Methods called through the shared instance therefore assume they are populated.
	 */
	Activity mainActivity					= null;
	Class<?> mainActivityClass				= null;
	Context appContext						= null;
	String appName							= null;
	boolean useActivityAlias				= false;
	boolean useShortcut						= false;
	/**
	 * The alias that applyActivityAlias enables when no icon id is selected, so the app keeps a
	 * launcher entry.
	 */
	ComponentName activityAliasComponentDefault	= null;
	/**
	 * The application's own icon resource. applyShortcut uses it when apply is called with a null
	 * or empty id.
	 */
	int shortcutResourceDefault				= 0;
	PackageManager packageManager			= null;
	/**
	 * Typed as Object so the field can exist on API levels below 26, where ShortcutManager is
	 * absent. It is null there and cast back only after a version check.
	 */
	Object shortcutManager					= null;
	/**
	 * Keys are the non-empty icon ids passed to open. Iterating a ConcurrentHashMap gives no
	 * insertion order, so the scans over it visit ids in no fixed sequence.
	 */
	final Map<String, IconInfo> iconMap		= new ConcurrentHashMap<String, IconInfo>();



	/**
	 * Builds and publishes the shared instance. It validates the activity and reads the app name,
	 * package manager and resources. It then resolves, for each id, the alias component named
	 * "<package>.icon.<id>" and the drawable found by getIdentifier. Last it resolves the default
	 * alias and the app icon. The first failure returns an error result without publishing
	 * anything, and an exception anywhere, such as getApplicationInfo failing to find the package,
	 * lands in the outer catch.
	 */
	static public long open
	(
		Activity activity
	,	final String[] iconIdArr
	,	final boolean useArg_activityAlias
	,	final boolean useArg_shortcut
	,	final String iconIdDefault_activityAlias
	,	final String defIconResourceType_shortcut
	,	final String defIconResourcePackageName_shortcut
	)
	{
		try
		{
			do
			{
				// With both modes off, this break skips to the USE_OPTIONS error after the
				// do-while. The do { } while(false) exists only to give this early exit.
				if( !(useArg_activityAlias || useArg_shortcut) )
				{
					break;
				}

				if( null == iconIdArr )
				{
					return setError("OPEN_FAILED", STATUS_INVALID_ARGUMENT, REASON_ID);
				}
				{
					// Refuses a second open until close has run. The id map is built fresh each
					// time and is never merged into an existing instance.
					if( null != instance.get() )
					{
						return setError("OPEN_FAILED", STATUS_DUPLICATED_OPERATION, REASON_NONE);
					}
				}

				if( null == activity )
				{
					return setError("OPEN_FAILED", STATUS_INVALID_ARGUMENT, REASON_ANDROID_MAIN_ACTIVITY);
				}
				final Class<?> mainActivityClassTmp = activity.getClass();
				if( null == mainActivityClassTmp )
				{
					return setError("OPEN_FAILED", STATUS_NOT_FOUND, REASON_ANDROID_MAIN_ACTIVITY_CLASS);
				}
				final Context appContextTmp = activity.getApplicationContext();
				if( null == appContextTmp )
				{
					return setError("OPEN_FAILED", STATUS_NOT_FOUND, REASON_ANDROID_APP_CONTEXT);
				}

				//// ActivityAlias / 접두어 설정
				String pkgPrefix_aliasTmp = null;
				if( useArg_activityAlias )
				{
					// Each alias must be declared with this exact prefix. For a package "a.b" and
					// id "blue", the component class becomes "a.b.icon.blue".
					pkgPrefix_aliasTmp = appContextTmp.getPackageName() + ".icon.";
				}

				//// 리소스 정보 설정
				String defIconResourceType_shortcutTmp = null;
				String defIconResourcePackageName_shortcutTmp = null;
				if( useArg_shortcut )
				{
					// A null or empty resource type falls back to "mipmap", and the package falls
					// back to the app's own. getIdentifier then looks up, for example, mipmap/blue
					// in that package.
					defIconResourceType_shortcutTmp =
						(null != defIconResourceType_shortcut && !defIconResourceType_shortcut.isEmpty())
							? defIconResourceType_shortcut
							: "mipmap";
					defIconResourcePackageName_shortcutTmp =
						(null != defIconResourcePackageName_shortcut && !defIconResourcePackageName_shortcut.isEmpty())
							? defIconResourcePackageName_shortcut
							: appContextTmp.getPackageName();
				}

				//// 어플리케이션 이름 설정
				String appNameTmp = null;
				{
					final ApplicationInfo appInfo = activity.getApplicationInfo();
					if( null == appInfo )
					{
						return setError("OPEN_FAILED", STATUS_NOT_FOUND, REASON_ANDROID_APP_INFO);
					}
					// A labelRes of 0 means the label was given as literal text rather than a
					// string resource. If nonLocalizedLabel is null, the outer catch turns the
					// exception into REASON_ANDROID_EXCEPT_OPEN_OPERATIONS.
					if( 0 == appInfo.labelRes )
					{
						appNameTmp = appInfo.nonLocalizedLabel.toString();
					}
					else
					{
						appNameTmp = activity.getString(appInfo.labelRes);
					}
					if( null == appNameTmp || appNameTmp.isEmpty() )
					{
						return setError("OPEN_FAILED", STATUS_NOT_FOUND, REASON_ANDROID_APP_NAME);
					}
				}

				final PackageManager packageManagerTmp = activity.getPackageManager();
				if( null == packageManagerTmp )
				{
					return setError("OPEN_FAILED", STATUS_INVALID_OPERATION, REASON_ANDROID_PACKAGE_MANAGER);
				}

				final Resources resourcesTmp = activity.getResources();
				if( null == resourcesTmp )
				{
					return setError("OPEN_FAILED", STATUS_NOT_FOUND, REASON_ANDROID_RESOURCES);
				}

				// The map is filled on a private instance that is not yet visible. Other threads
				// never see a half-built map, because only instance.set publishes it.
				final LorvoTec instanceTmp = new LorvoTec();
				final Map<String, IconInfo> iconMapTmp = instanceTmp.iconMap;

				Object shortcutManagerTmp = null;
				// Below API 26 the manager stays null, and applyShortcut uses the broadcast path
				// instead.
				if( Build.VERSION_CODES.O <= Build.VERSION.SDK_INT )
				{
					shortcutManagerTmp = appContextTmp.getSystemService(ShortcutManager.class);
					if( null == shortcutManagerTmp )
					{
						return setError("OPEN_FAILED", STATUS_NOT_FOUND, REASON_ANDROID_SHORTCUT_MANAGER);
					}
				}

				for( int iconIdIndTmp = 0; iconIdIndTmp < iconIdArr.length; iconIdIndTmp += 1 )
				{
					try
					{
						final String iconIdTmp = iconIdArr[iconIdIndTmp];
						// Null, empty and repeated ids are skipped silently. For ["a","",
						// "a","b"], the map ends with two entries, a and b.
						if( null == iconIdTmp || iconIdTmp.isEmpty() || iconMapTmp.containsKey(iconIdTmp) )
						{
							continue;
						}
						ComponentName activityAliasComponentNameTmp = null;
						if( useArg_activityAlias )
						{
							try
							{
								// ComponentName only stores the names here. Whether the alias
								// really exists in the manifest shows up later, when
								// setComponentEnabledSetting is called.
								activityAliasComponentNameTmp = new ComponentName(activity, pkgPrefix_aliasTmp + iconIdTmp);
							}
							catch( final Exception exception )
							{
								return setError("OPEN_FAILED:ID:" + iconIdTmp, STATUS_INVALID_OPERATION, REASON_ANDROID_EXCEPT_ACTIVITYALIAS_GET_RESOURCE, exception);
							}
						}
						int shortcutResourceIdTmp = 0;
						if( useArg_shortcut )
						{
							try
							{
								shortcutResourceIdTmp = resourcesTmp.getIdentifier(iconIdTmp, defIconResourceType_shortcutTmp, defIconResourcePackageName_shortcutTmp);
							}
							catch( final Exception exception )
							{
								return setError("OPEN_FAILED:ID:" + iconIdTmp, STATUS_INVALID_OPERATION, REASON_ANDROID_EXCEPT_SHORTCUT_GET_RESOURCE, exception);
							}
							// getIdentifier returns 0 for an unknown name. A single id with no
							// drawable therefore fails the whole open, and the error text carries
							// that id.
							if( 0 == shortcutResourceIdTmp )
							{
								return setError("OPEN_FAILED:ID:" + iconIdTmp, STATUS_NOT_FOUND, REASON_ANDROID_SHORTCUT_RESOURCE);
							}
						}
						final IconInfo iconInfo = new IconInfo();
						{
							iconInfo.activityAliasComponentName = activityAliasComponentNameTmp;
							iconInfo.shortcutResourceId = shortcutResourceIdTmp;
						}
						iconMapTmp.put(iconIdTmp, iconInfo);
					}
					catch( final Exception exception )
					{
						return setError("OPEN_FAILED:ID_INDEX:" + iconIdIndTmp, STATUS_INVALID_OPERATION, REASON_ANDROID_EXCEPT_ID_INITIALIZE, exception);
					}
				}

				ComponentName activityAliasComponentDefaultTmp = null;
				String iconIdDefault_activityAliasTmp = iconIdDefault_activityAlias;
				if( useArg_activityAlias )
				{
					// The default alias id falls back to "iconchangerdefault", so the manifest
					// must then declare "<package>.icon.iconchangerdefault".
					iconIdDefault_activityAliasTmp =
						(null != iconIdDefault_activityAlias && !iconIdDefault_activityAlias.isEmpty())
							? iconIdDefault_activityAlias
							: "iconchangerdefault";
					try
					{
						activityAliasComponentDefaultTmp = new ComponentName(activity, pkgPrefix_aliasTmp + iconIdDefault_activityAliasTmp);
					}
					catch( final Exception exception )
					{
						return setError("OPEN_FAILED:ACTIVITYALIAS_DEFAULT:" + iconIdDefault_activityAliasTmp, STATUS_INVALID_OPERATION, REASON_ANDROID_EXCEPT_ACTIVITYALIAS_GET_DEFAULT, exception);
					}
				}

				int shortcutResourceDefaultTmp = 0;
				if( useArg_shortcut )
				{
					// GET_META_DATA is passed, but only the icon field is read. A missing package
					// throws, and the outer catch handles it.
					final ApplicationInfo appInfo = packageManagerTmp.getApplicationInfo(appContextTmp.getPackageName(), PackageManager.GET_META_DATA);
					if( null == appInfo )
					{
						return setError("OPEN_FAILED:SHORTCUT_DEFAULT", STATUS_NOT_FOUND, REASON_ANDROID_APP_INFO);
					}
					// An app with no icon attribute has icon 0, which fails open. Otherwise
					// applyShortcut would have no resource to restore the default with.
					shortcutResourceDefaultTmp = appInfo.icon;
					if( 0 == shortcutResourceDefaultTmp )
					{
						return setError("OPEN_FAILED:SHORTCUT_DEFAULT:" + iconIdDefault_activityAliasTmp, STATUS_NOT_FOUND, REASON_ANDROID_SHORTCUT_DEFAULT);
					}
				}



				//// 인스턴스 초기화 및 공유
				{
					instanceTmp.mainActivity = activity;
					instanceTmp.mainActivityClass = mainActivityClassTmp;
					instanceTmp.appContext = appContextTmp;
					instanceTmp.appName = appNameTmp;
					instanceTmp.useActivityAlias = useArg_activityAlias;
					instanceTmp.useShortcut = useArg_shortcut;
					instanceTmp.activityAliasComponentDefault = activityAliasComponentDefaultTmp;
					instanceTmp.shortcutResourceDefault = shortcutResourceDefaultTmp;
					instanceTmp.packageManager = packageManagerTmp;
					instanceTmp.shortcutManager = shortcutManagerTmp;
					// Publishing comes last, so a failed open leaves no instance behind and can be
					// retried.
					instance.set(instanceTmp);
				}



				//// 작업 완료
				return makeResult(STATUS_OK, REASON_NONE);
			}
			while(false);

			//// 어플리케이션 지정 사항 오류
			return setError("OPEN_FAILED", STATUS_INVALID_ARGUMENT, REASON_ANDROID_USE_OPTIONS);
		}
		catch(final Exception exception)
		{
			try
			{
				// Clears the instance slot after an exception so that no later call sees a stale
				// instance.
				instance.set(null);
			}
			catch( Exception innerException ) {}
			return setError("OPEN_FAILED", STATUS_INVALID_OPERATION, REASON_ANDROID_EXCEPT_OPEN_OPERATIONS, exception);
		}
	}
	/**
	 * Nulls the references the instance held, including the activity, before unpublishing it. The
	 * id map is left as is, and a later open builds a new one. Calling close when nothing is open
	 * does nothing.
	 */
	static public void close()
	{
		final LorvoTec instanceTmp = instance.get();
		if( null == instanceTmp )
		{
			return;
		}

		instanceTmp.shortcutManager = null;
		instanceTmp.packageManager = null;
		instanceTmp.activityAliasComponentDefault = null;
		instanceTmp.appName = null;
		instanceTmp.appContext = null;
		instanceTmp.mainActivityClass = null;
		instanceTmp.mainActivity = null;
		instance.set(null);
	}
	static public boolean isOpened()
	{
		final LorvoTec instanceTmp = instance.get();
		if( null == instanceTmp )
		{
			return false;
		}
		return true;
	}


	/**
	 * Reports whether an id was registered by open. A null or empty id, or one not registered,
	 * gives false without recording an error. Only a missing instance or an exception records one.
	 */
	static public boolean contains(final String iconId)
	{
		final LorvoTec instanceTmp = instance.get();
		if( null == instanceTmp )
		{
			setError("CONTAINS_FAILED:ID:" + iconId, STATUS_NOT_FOUND, REASON_ANDROID_INSTANCE);
			return false;
		}

		final Map<String, IconInfo> iconMapTmp = instanceTmp.iconMap;
		try
		{
			if( null == iconId || iconId.isEmpty() || !iconMapTmp.containsKey(iconId) )
			{
				return false;
			}
		}
		catch( final Exception exception )
		{
			setError("CONTAINS_FAILED:ID:" + iconId, STATUS_INVALID_OPERATION, REASON_ANDROID_EXCEPT_ID_CONTAINS, exception);
			return false;
		}
		return true;
	}


	/**
	 * Switches to one registered icon id, or back to the defaults when iconId is null or empty.
	 * Each mode runs only when it is asked for here and was also enabled at open. The alias step
	 * runs first, and its failure returns before shortcuts are touched, so a shortcut failure can
	 * leave the alias already switched.
	 */
	static public long apply(final String iconId, final boolean useArg_activityAlias, final boolean useArg_shortcut)
	{
		if( !(useArg_activityAlias || useArg_shortcut) )
		{
			return setError("APPLY_FAILED:ID:" + iconId + ", USE_ALIAS:" + useArg_activityAlias + ", USE_SCUT:" + useArg_shortcut, STATUS_INVALID_ARGUMENT, REASON_ANDROID_USE_OPTIONS);
		}
		final LorvoTec instanceTmp = instance.get();
		if( null == instanceTmp )
		{
			return setError("APPLY_FAILED:ID:" + iconId + ", USE_ALIAS:" + useArg_activityAlias + ", USE_SCUT:" + useArg_shortcut, STATUS_NOT_OPENED, REASON_NONE);
		}

		IconInfo iconInfoTmp = null;
		{
			final Map<String, IconInfo> iconMapTmp = instanceTmp.iconMap;
			// A null or empty id skips the lookup, leaving iconInfoTmp null. Both
			// applyActivityAlias and applyShortcut read that null as "restore the default".
			if( null != iconId && !iconId.isEmpty() )
			{
				try
				{
					if( !iconMapTmp.containsKey(iconId) )
					{
						return setError("APPLY_FAILED:ID:" + iconId + ", USE_ALIAS:" + useArg_activityAlias + ", USE_SCUT:" + useArg_shortcut, STATUS_NOT_FOUND, REASON_ID);
					}
				}
				catch( final Exception exception )
				{
					return setError("APPLY_FAILED:ID:" + iconId + ", USE_ALIAS:" + useArg_activityAlias + ", USE_SCUT:" + useArg_shortcut, STATUS_INVALID_OPERATION, REASON_ANDROID_EXCEPT_ID_CONTAINS, exception);
				}
				try
				{
					iconInfoTmp = iconMapTmp.get(iconId);
				}
				catch( final Exception exception )
				{
					return setError("APPLY_FAILED:ID:" + iconId + ", USE_ALIAS:" + useArg_activityAlias + ", USE_SCUT:" + useArg_shortcut, STATUS_INVALID_OPERATION, REASON_ANDROID_EXCEPT_ID_GET);
				}
				if( null == iconInfoTmp )
				{
					return setError("APPLY_FAILED:ID:" + iconId + ", USE_ALIAS:" + useArg_activityAlias + ", USE_SCUT:" + useArg_shortcut, STATUS_NOT_FOUND, REASON_ANDROID_ICON_INFO);
				}
			}
		}

		//// ActivityAlias의 아이콘 변경
		if( useArg_activityAlias && instanceTmp.useActivityAlias )
		{
			final long result = instanceTmp.applyActivityAlias(iconId, iconInfoTmp);
			if( isError(result) )
			{
				return result;
			}
		}

		//// Shortcut의 아이콘 변경
		if( useArg_shortcut && instanceTmp.useShortcut )
		{
			final long result = instanceTmp.applyShortcut(iconId, iconInfoTmp);
			if( isError(result) )
			{
				return result;
			}
		}

		return makeResult(STATUS_OK, REASON_NONE);
	}
	/**
	 * Enables the alias whose id equals iconId and disables every other registered alias. It then
	 * enables the default alias only when no icon was selected. DONT_KILL_APP asks the system not
	 * to stop the running app for each change. A failure partway through leaves the aliases
	 * changed so far in their new state.
	 */
	long applyActivityAlias(final String iconId, final IconInfo iconInfoSelect)
	{
		try
		{
			final Iterator<Map.Entry<String, IconInfo>> iter = iconMap.entrySet().iterator();
			if( null == iter )
			{
				return setError("APPLY_ACTIVITYALIAS_FAILED:ID:" + iconId, STATUS_NOT_FOUND, REASON_ANDROID_ICON_ITERATOR);
			}
			final PackageManager packageManagerTmp = packageManager;
			while( iter.hasNext() )
			{
				final Map.Entry<String, IconInfo> entryTmp = iter.next();
				if( null == entryTmp )
				{
					return setError("APPLY_ACTIVITYALIAS_FAILED:ID:" + iconId, STATUS_NOT_FOUND, REASON_ANDROID_ICON_PAIR);
				}
				final String entryIconId = entryTmp.getKey();
				final IconInfo entryIconInfo = entryTmp.getValue();
				if( null == entryIconId )
				{
					return setError("APPLY_ACTIVITYALIAS_FAILED:ID:" + iconId, STATUS_NOT_FOUND, REASON_ANDROID_ICON_ID);
				}
				if( null == entryIconInfo )
				{
					return setError("APPLY_ACTIVITYALIAS_FAILED:ID:" + iconId, STATUS_NOT_FOUND, REASON_ANDROID_ICON_INFO);
				}
				final ComponentName componentName = entryIconInfo.activityAliasComponentName;
				if( null == componentName )
				{
					return setError("APPLY_ACTIVITYALIAS_FAILED:ID:" + iconId, STATUS_NOT_FOUND, REASON_ANDROID_ACTIVITYALIAS_RESOURCE);
				}
				// With a null or empty iconId no key matches, because keys are never empty. Every
				// registered alias is then disabled, and the default step below is the one that
				// enables an entry.
				final boolean isEnabled = (null != iconId && 0 == entryIconId.compareTo(iconId));

				try
				{
					packageManagerTmp.setComponentEnabledSetting(componentName, (isEnabled)?(PackageManager.COMPONENT_ENABLED_STATE_ENABLED):(PackageManager.COMPONENT_ENABLED_STATE_DISABLED), PackageManager.DONT_KILL_APP);
				}
				catch( final Exception exception )
				{
					return setError("APPLY_ACTIVITYALIAS_FAILED:ID:" + iconId, STATUS_INVALID_OPERATION, REASON_ANDROID_EXCEPT_ACTIVITYALIAS_APPLY, exception);
				}
			}
			try
			{
				// For apply("blue"), the default alias is disabled and only "blue" stays enabled.
				// For apply(null), all registered aliases are disabled and the default is enabled.
				packageManagerTmp.setComponentEnabledSetting(activityAliasComponentDefault, (null == iconInfoSelect)?(PackageManager.COMPONENT_ENABLED_STATE_ENABLED):(PackageManager.COMPONENT_ENABLED_STATE_DISABLED), PackageManager.DONT_KILL_APP);
			}
			catch( final Exception exception )
			{
				return setError("APPLY_ACTIVITYALIAS_FAILED:ID:" + iconId, STATUS_INVALID_OPERATION, REASON_ANDROID_EXCEPT_ACTIVITYALIAS_APPLY_DEFAULT, exception);
			}
		}
		catch( final Exception exception )
		{
			return setError("APPLY_ACTIVITYALIAS_FAILED:ID:" + iconId, STATUS_INVALID_OPERATION, REASON_ANDROID_EXCEPT_ACTIVITYALIAS_APPLY_OPERATIONS, exception);
		}

		return makeResult(STATUS_OK, REASON_NONE);
	}
	/**
	 * Picks the drawable: the selected icon's resource, or the app icon when none is selected. It
	 * builds the launcher intent for the main activity and then chooses the ShortcutManager path
	 * or the broadcast path.
	 */
	long applyShortcut(final String iconId, final IconInfo iconInfoSelect)
	{
		try
		{
			int shortcutResourceId = 0;
			{
				if( null != iconInfoSelect )
				{
					shortcutResourceId = iconInfoSelect.shortcutResourceId;
				}
				else
				{
					shortcutResourceId = shortcutResourceDefault;
				}
			}
			if( 0 == shortcutResourceId )
			{
				return setError("APPLY_SHORTCUT_FAILED:ID:" + iconId, STATUS_NOT_FOUND, REASON_ANDROID_SHORTCUT_RESOURCE);
			}

			final Context appContextTmp = appContext;
			final Intent intent = new Intent(Intent.ACTION_VIEW);
			{
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				// The shortcut intent targets the activity class captured at open, by name, so
				// tapping it opens that activity in a new or reset task.
				intent.setClassName(appContextTmp, mainActivityClass.getName());
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			}

			// The version check guards the cast, since shortcutManager is null below API 26. A
			// launcher that cannot pin shortcuts also falls back to the broadcasts.
			if( Build.VERSION_CODES.O <= Build.VERSION.SDK_INT && ((ShortcutManager)shortcutManager).isRequestPinShortcutSupported() )
			{
				return applyShortcutWithManager(iconId, shortcutResourceId, intent);
			}

			return applyShortcutWithLegacy(iconId, shortcutResourceId, intent);
		}
		catch( Exception exception )
		{
			return setError("APPLY_SHORTCUT_FAILED:ID:" + iconId, STATUS_INVALID_OPERATION, REASON_ANDROID_EXCEPT_SHORTCUT_OPERATIONS, exception);
		}
	}
	/**
	 * Re-icons every mutable dynamic and pinned shortcut in place, keeping each one's id and
	 * tagging it with the chosen id. When no mutable pinned shortcut exists, it asks the launcher
	 * to pin a new one. Dynamic shortcuts are updated but do not count toward skipping that pin
	 * request.
	 */
	long applyShortcutWithManager(final String iconId, final int shortcutResourceId, final Intent intent)
	{
		// Guards a direct call on an older API, where the ShortcutManager cast would fail.
		if( Build.VERSION_CODES.O > Build.VERSION.SDK_INT )
		{
			return setError("APPLY_FAILED:ID:" + iconId, STATUS_INVALID_OPERATION, REASON_ANDROID_SHORTCUT_BADLOGIC);
		}
		try
		{
			final Context appContextTmp = appContext;
			final ShortcutManager shortcutManagerTmp = (ShortcutManager)shortcutManager;
			if( !shortcutManagerTmp.isRequestPinShortcutSupported() )
			{
				return setError("APPLY_SHORTCUT_WITH_MANAGER_FAILED:ID:" + iconId, STATUS_INVALID_OPERATION, REASON_ANDROID_SHORTCUT_BADLOGIC);
			}
			final Icon icon = Icon.createWithResource(appContextTmp, shortcutResourceId);
			if( null == icon )
			{
				return setError("APPLY_SHORTCUT_WITH_MANAGER_FAILED:ID:" + iconId, STATUS_NOT_FOUND, REASON_ANDROID_SHORTCUT_MANAGER_ICON);
			}

			// Immutable shortcuts, such as those declared in the manifest, are left out because
			// the API does not allow updating them. Both dynamic and pinned shortcuts are
			// collected into one update list.
			List<ShortcutInfo> updateList = new ArrayList<>();
			int pinnedShortcutCountTmp = 0;
			{
				List<ShortcutInfo> list = null;

				list = shortcutManagerTmp.getDynamicShortcuts();
				if( null != list && !list.isEmpty() )
				{
					for( int index = 0, count = list.size(); index < count; index += 1 )
					{
						final ShortcutInfo tmp = list.get(index);
						if( null == tmp )
						{
							return setError("APPLY_SHORTCUT_WITH_MANAGER_FAILED:ID:" + iconId, STATUS_NOT_FOUND, REASON_ANDROID_SHORTCUT_MANAGER_OLD_DYNAMIC);
						}
						if( !tmp.isImmutable() )
						{
							updateList.add(tmp);
						}
					}
				}

				list = shortcutManagerTmp.getPinnedShortcuts();
				if( null != list && !list.isEmpty() )
				{
					for( int index = 0, count = list.size(); index < count; index += 1 )
					{
						final ShortcutInfo tmp = list.get(index);
						if( null == tmp )
						{
							return setError("APPLY_SHORTCUT_WITH_MANAGER_FAILED:ID:" + iconId, STATUS_NOT_FOUND, REASON_ANDROID_SHORTCUT_MANAGER_OLD_PINNED);
						}
						if( !tmp.isImmutable() )
						{
							updateList.add(tmp);
							// Counts only mutable pinned shortcuts. For example, one dynamic and
							// zero pinned gives 0 here, so a pin request still follows.
							pinnedShortcutCountTmp += 1;
						}
					}
				}

				if( !updateList.isEmpty() )
				{
					List<ShortcutInfo> tmpList = new ArrayList<>();

					for( int index = 0, count = updateList.size(); index < count; index += 1 )
					{
						final ShortcutInfo tmp = updateList.get(index);
						if( null == tmp )
						{
							return setError("APPLY_SHORTCUT_WITH_MANAGER_FAILED:ID:" + iconId, STATUS_NOT_FOUND, REASON_ANDROID_SHORTCUT_MANAGER_OLD);
						}

						ShortcutInfo built = null;
						try
						{
							PersistableBundle extras = tmp.getExtras();
							if( null == extras )
							{
								extras = new PersistableBundle();
							}
							// The stored id is what getCurrentShortcutIdFromList reads back later.
							// The default case stores "", so reading it back yields "" rather than
							// null.
							extras.putString("ICON_CHANGER_ID", (null != iconId)?(iconId):(""));
							// The rebuilt info carries only the id, icon and extras.
							// updateShortcuts changes just the fields that are set, so labels and
							// intents are kept.
							built = new ShortcutInfo.Builder(appContextTmp, tmp.getId())
								.setIcon(icon)
								.setExtras(extras)
								.build();
						}
						catch( final Exception exception )
						{
							return setError("APPLY_SHORTCUT_WITH_MANAGER_FAILED:ID:" + iconId, STATUS_INVALID_OPERATION, REASON_ANDROID_EXCEPT_SHORTCUT_MANAGER_BUILD, exception);
						}
						if( null == built )
						{
							return setError("APPLY_SHORTCUT_WITH_MANAGER_FAILED:ID:" + iconId, STATUS_NOT_FOUND, REASON_ANDROID_SHORTCUT_MANAGER_NEW);
						}

						tmpList.add(built);
					}
					// The rebuilt infos replace the originals, and all of them are sent in one
					// updateShortcuts call.
					updateList = tmpList;

					try
					{
						shortcutManagerTmp.updateShortcuts(updateList);
					}
					catch( final Exception exception )
					{
						return setError("APPLY_SHORTCUT_WITH_MANAGER_FAILED:ID:" + iconId, STATUS_INVALID_OPERATION, REASON_ANDROID_EXCEPT_SHORTCUT_MANAGER_UPDATE, exception);
					}
				}
			}

			if( 0 == pinnedShortcutCountTmp )
			{
				ShortcutInfo built = null;
				try
				{
					PersistableBundle extras = new PersistableBundle();
					extras.putString("ICON_CHANGER_ID", (null != iconId)?(iconId):(""));
					// The id is fixed per package, so repeated calls ask to pin the same shortcut.
					// It is labelled with the app name read at open. The null callback means no
					// result is delivered when the user accepts or declines.
					built = new ShortcutInfo.Builder(appContextTmp, "ICON_CHANGER:" + appContextTmp.getPackageName())
						.setShortLabel(this.appName)
						.setIntent(intent)
						.setIcon(icon)
						.setExtras(extras)
						.build();
				}
				catch( final Exception exception )
				{
					return setError("APPLY_SHORTCUT_WITH_MANAGER_FAILED:ID:" + iconId, STATUS_INVALID_OPERATION, REASON_ANDROID_EXCEPT_SHORTCUT_MANAGER_BUILD, exception);
				}
				if( null == built )
				{
					return setError("APPLY_SHORTCUT_WITH_MANAGER_FAILED:ID:" + iconId, STATUS_NOT_FOUND, REASON_ANDROID_SHORTCUT_MANAGER_NEW);
				}

				try
				{
					shortcutManagerTmp.requestPinShortcut(built, null);
				}
				catch( final Exception exception )
				{
					return setError("APPLY_SHORTCUT_WITH_MANAGER_FAILED:ID:" + iconId, STATUS_INVALID_OPERATION, REASON_ANDROID_EXCEPT_SHORTCUT_MANAGER_REQUEST_PINNED, exception);
				}
			}
		}
		catch( Exception exception )
		{
			return setError("APPLY_SHORTCUT_WITH_MANAGER_FAILED:ID:" + iconId, STATUS_INVALID_OPERATION, REASON_ANDROID_EXCEPT_SHORTCUT_MANAGER_OPERATIONS, exception);
		}

		return makeResult(STATUS_OK, REASON_NONE);
	}
	/**
	 * Replaces the home-screen shortcut through launcher broadcasts. It sends an uninstall matched
	 * by the same intent and name, then an install with the new icon resource. Nothing comes back
	 * from the launcher, so success here means only that both broadcasts were sent.
	 */
	long applyShortcutWithLegacy(final String iconId, final int shortcutResourceId, final Intent intent)
	{
		try
		{
			final Context appContextTmp = appContext;
			final Intent.ShortcutIconResource shortcutIconResource = Intent.ShortcutIconResource.fromContext(appContextTmp, shortcutResourceId);
			if( null == shortcutIconResource )
			{
				return setError("APPLY_SHORTCUT_WITH_LEGACY_FAILED:ID:" + iconId, STATUS_NOT_FOUND, REASON_ANDROID_SHORTCUT_LEGACY_ICON);
			}

			final Intent broadcastIntentUninstall = new Intent();
			{
				broadcastIntentUninstall.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
				broadcastIntentUninstall.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
				broadcastIntentUninstall.putExtra(Intent.EXTRA_SHORTCUT_NAME, this.appName);
			}
			final Intent broadcastIntentInstall = new Intent();
			{
				broadcastIntentInstall.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
				broadcastIntentInstall.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
				broadcastIntentInstall.putExtra(Intent.EXTRA_SHORTCUT_NAME, this.appName);
				broadcastIntentInstall.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, shortcutIconResource);
				// The duplicate extra set to false asks the launcher not to add a second copy when
				// a matching shortcut already exists.
				broadcastIntentInstall.putExtra("duplicate", false );
			}

			try
			{
				// The uninstall is sent before the install so the old icon is removed rather than
				// kept alongside the new one.
				appContextTmp.sendBroadcast(broadcastIntentUninstall);
			}
			catch( final Exception exception )
			{
				return setError("APPLY_SHORTCUT_WITH_LEGACY_FAILED:ID:" + iconId, STATUS_INVALID_OPERATION, REASON_ANDROID_EXCEPT_SHORTCUT_LEGACY_UNINSTALL, exception);
			}
			try
			{
				appContextTmp.sendBroadcast(broadcastIntentInstall);
			}
			catch( final Exception exception )
			{
				return setError("APPLY_SHORTCUT_WITH_LEGACY_FAILED:ID:" + iconId, STATUS_INVALID_OPERATION, REASON_ANDROID_EXCEPT_SHORTCUT_LEGACY_INSTALL, exception);
			}
		}
		catch( Exception exception )
		{
			return setError("APPLY_SHORTCUT_WITH_LEGACY_FAILED:ID:" + iconId, STATUS_INVALID_OPERATION, REASON_ANDROID_EXCEPT_SHORTCUT_LEGACY_OPERATIONS, exception);
		}

		return makeResult(STATUS_OK, REASON_NONE);
	}


	/*
		설정된 아이콘 ID를 반환한다
		결과가 NULL이면 LastError를 참고하도록한다
	 */
	static public String getCurrentId(final boolean useArg_alias, final boolean useArg_shortcut)
	{
		// Returns the id in effect. An alias answer wins over a shortcut answer when both modes
		// are asked for and enabled. A null return can mean an error, recorded in lastError, or
		// simply that no registered alias is enabled and no tagged pinned shortcut exists. A
		// return of "" comes from a shortcut tagged for the default icon.
		if( !(useArg_alias || useArg_shortcut) )
		{
			setError("GET_CURRNT_ID_FAILED:USE_ALIAS:" + useArg_alias + ", USE_SCUT:" + useArg_shortcut, STATUS_INVALID_ARGUMENT, REASON_ANDROID_USE_OPTIONS);
			return null;
		}
		final LorvoTec instanceTmp = instance.get();
		if( null == instanceTmp )
		{
			setError("GET_CURRNT_ID_FAILED:USE_ALIAS:" + useArg_alias + ", USE_SCUT:" + useArg_shortcut, STATUS_NOT_FOUND, REASON_ANDROID_ICON_INFO);
			return null;
		}

		String aliasId = null;
		String shortcutId = null;

		//// ActivityAlias의 현재 아이콘 ID
		if( useArg_alias && instanceTmp.useActivityAlias )
		{
			aliasId = instanceTmp.getCurrentActivityAliasId();
		}

		//// Shortcut의 현재 아이콘 ID
		if( useArg_shortcut && instanceTmp.useShortcut )
		{
			shortcutId = instanceTmp.getCurrentShortcutId();
		}


		// Falls through to the shortcut id only when the alias lookup gave null, whether from an
		// error or from no enabled alias.
		if( null != aliasId )
		{
			return aliasId;
		}
		if( null != shortcutId )
		{
			return shortcutId;
		}
		return null;
	}
	/**
	 * Returns the first registered id whose alias the package manager reports as explicitly
	 * ENABLED. A manifest-default state does not count, so before any apply this can return null.
	 * The default alias is never checked either, so being at the default also gives null.
	 */
	String getCurrentActivityAliasId()
	{
		try
		{
			final Iterator<Map.Entry<String, IconInfo>> iter = iconMap.entrySet().iterator();
			if( null == iter )
			{
				setError("GET_CURRENT_ACTIVITYALIAS_ID_FAILED", STATUS_NOT_FOUND, REASON_ANDROID_ICON_ITERATOR);
				return null;
			}
			final PackageManager packageManagerTmp = packageManager;
			while( iter.hasNext() )
			{
				final Map.Entry<String, IconInfo> entryTmp = iter.next();
				if( null == entryTmp )
				{
					setError("GET_CURRENT_ACTIVITYALIAS_ID_FAILED", STATUS_NOT_FOUND, REASON_ANDROID_ICON_PAIR);
					return null;
				}
				final String entryIconId = entryTmp.getKey();
				if( null == entryIconId )
				{
					setError("GET_CURRENT_ACTIVITYALIAS_ID_FAILED", STATUS_NOT_FOUND, REASON_ANDROID_ICON_ID);
					return null;
				}
				final IconInfo entryIconInfo = entryTmp.getValue();
				if( null == entryIconInfo )
				{
					setError("GET_CURRENT_ACTIVITYALIAS_ID_FAILED", STATUS_NOT_FOUND, REASON_ANDROID_ICON_INFO);
					return null;
				}
				final ComponentName componentName = entryIconInfo.activityAliasComponentName;
				if( null == componentName )
				{
					setError("GET_CURRENT_ACTIVITYALIAS_ID_FAILED", STATUS_NOT_FOUND, REASON_ANDROID_ACTIVITYALIAS_RESOURCE);
					return null;
				}

				int enableState = 0;
				try
				{
					enableState = packageManagerTmp.getComponentEnabledSetting(componentName);
				}
				catch( final Exception exception )
				{
					setError("GET_CURRENT_ACTIVITYALIAS_ID_FAILED", STATUS_INVALID_OPERATION, REASON_ANDROID_EXCEPT_ACTIVITYALIAS_CHECK, exception);
					return null;
				}

				// With more than one alias enabled, the pick depends on the map's iteration order,
				// not on which was applied last.
				if( PackageManager.COMPONENT_ENABLED_STATE_ENABLED == enableState )
				{
					return entryIconId;
				}
			}
		}
		catch( final Exception exception )
		{
			setError("GET_CURRENT_ACTIVITYALIAS_ID_FAILED", STATUS_INVALID_OPERATION, REASON_ANDROID_EXCEPT_ACTIVITYALIAS_GET_ID_OPERATIONS, exception);
			return null;
		}
		return null;
	}
	/**
	 * Only pinned shortcuts are read, and only when the launcher supports pinning. Legacy
	 * broadcast shortcuts cannot be queried, so those cases return null without recording an
	 * error.
	 */
	String getCurrentShortcutId()
	{
		try
		{
			if( Build.VERSION_CODES.O > Build.VERSION.SDK_INT )
			{
				setError("GET_CURRENT_SHORTCUT_ID_FAILED", STATUS_INVALID_OPERATION, REASON_ANDROID_SHORTCUT_BADLOGIC);
				return null;
			}
			final ShortcutManager shortcutManagerTmp = (ShortcutManager)shortcutManager;
			if( shortcutManagerTmp.isRequestPinShortcutSupported() )
			{
				final String shortcutIdPinned = getCurrentShortcutIdFromList(shortcutManagerTmp.getPinnedShortcuts());
				if( null != shortcutIdPinned )
				{
					return shortcutIdPinned;
				}
			}
		}
		catch( final Exception exception )
		{
			setError("GET_CURRENT_SHORTCUT_ID_FAILED", STATUS_INVALID_OPERATION, REASON_ANDROID_EXCEPT_SHORTCUT_GET_ID_OPERATIONS, exception);
			return null;
		}
		return null;
	}
	/**
	 * Scans in list order and returns the tag of the first shortcut carrying ICON_CHANGER_ID.
	 * Untagged and null entries are skipped. A tag stored as null is reported as "".
	 */
	String getCurrentShortcutIdFromList(final List<ShortcutInfo> list)
	{
		if( Build.VERSION_CODES.O > Build.VERSION.SDK_INT )
		{
			setError("GET_CURRENT_SHORTCUT_ID_FROM_LIST_FAILED", STATUS_INVALID_OPERATION, REASON_ANDROID_SHORTCUT_BADLOGIC);
			return null;
		}
		if( null != list && !list.isEmpty() )
		{
			for( int index = 0, count = list.size(); index < count; index += 1 )
			{
				final ShortcutInfo tmp = list.get(index);
				if( null == tmp )
				{
					continue;
				}
				final PersistableBundle extras = tmp.getExtras();
				if( null == extras || !extras.containsKey("ICON_CHANGER_ID") )
				{
					continue;
				}
				final String iconId = extras.getString("ICON_CHANGER_ID");
				return (null != iconId)?(iconId):("");
			}
		}
		return null;
	}



	/**
	 * Gives the number of distinct non-empty ids registered at open, or 0 when nothing is open.
	 */
	static public int getCount()
	{
		final LorvoTec instanceTmp = instance.get();
		if( null == instanceTmp )
		{
			return 0;
		}
		return instanceTmp.iconMap.size();
	}


	static public void setDebug(final boolean arg)
	{
		debug.set(arg);
	}
	static public boolean isDebug()
	{
		return debug.get();
	}

	static long setError(final String operation, final int status, final int reason)
	{
		return setError(operation, status, reason, null);
	}
	/**
	 * Builds a text like "OPEN_FAILED, STATUS:2, REASON:1" plus the exception text when there is
	 * one, and stores it as the last error. The return in finally hands back the packed result
	 * even if building the message throws, so callers can always write return setError(...).
	 */
	static long setError(final String operation, final int status, final int reason, final Exception exception)
	{
		try
		{
			// A null or empty operation name is recorded as UNKNOWN_ERROR, so the message always
			// has a leading label.
			String errInfo = (null == operation || operation.isEmpty())?("UNKNOWN_ERROR"):(operation);
			{
				errInfo += ", STATUS:" + status + ", REASON:" + reason;
				if( null != exception )
				{
					errInfo += ", EXCEPTION:" + exception.toString();
				}
				lastError.set(errInfo);
			}

			//// 디버깅용 LOG
			if( debug.get() )
			{
				Log.w("ICON_CHANGER", errInfo);
			}
		}
		catch( final Exception innerException ) {}
		finally
		{
			return makeResult(status, reason);
		}
	}

	static public String getError()
	{
		String result = null;
		try
		{
			result = lastError.get();
		}
		catch( final Exception exception ) {}
		return result;
	}
	static public void clearError()
	{
		try
		{
			lastError.set(null);
		}
		catch( final Exception exception ) {}
	}

	/**
	 * The int cast keeps the low 32 bits. For 25769805790 it gives 2014.
	 */
	static int getReason(final long arg)
	{
		return (int)arg;
	}
	static int getStatus(final long arg)
	{
		// The shift moves the status half down. For 25769805790 it gives 6, which is
		// STATUS_NOT_FOUND.
		return (int)(arg >> 32);
	}
	static boolean isError(final long arg)
	{
		// Success is exactly zero, which only makeResult(STATUS_OK, REASON_NONE) produces. Any
		// non-zero status or reason counts as an error.
		return (0 != arg);
	}
	static boolean isSucceed(final long arg)
	{
		return (0 == arg);
	}
	// status in the upper 32 bits, reason in the lower 32 bits
	static long makeResult(final int status, final int reason)
	{
		// Packs status into the upper 32 bits and reason into the lower 32. For example,
		// STATUS_NOT_FOUND (6) with reason 2014 gives 6 * 4294967296 + 2014 = 25769805790. Every
		// reason defined here is non-negative, so its widening to long never spreads sign bits into
		// the status half.
		return ((long)status << 32) | reason;
	}
}
