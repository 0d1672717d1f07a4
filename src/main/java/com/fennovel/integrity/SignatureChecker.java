/*
 * Hashes the package's first signing certificate in character form and, if it differs from a fixed
 * constant, schedules a process exit on the main looper.
 */
package com.fennovel.integrity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.Looper;

import java.util.Random;

public class SignatureChecker
{
	// Exits the app after a random delay when the signing certificate does not match
	public static void checkSignature ( Context ctx )
	{
		Signature [] sigArr = null;
		try {
			sigArr = ( ctx.getPackageManager().getPackageInfo (
					ctx.getPackageName(), PackageManager.GET_SIGNATURES ) ).signatures;
		} catch ( Exception e ) {
		}
		// A failed lookup leaves the array null and ends the check without exiting.
		if ( sigArr == null || sigArr [ 0 ] == null ) return;
		String isig = sigArr [ 0 ].toCharsString ();
		if ( isig == null || isig.hashCode () == Integer.valueOf ( "1064545897" ).intValue () )
			return;
		final Handler handler = new Handler ( Looper.getMainLooper () );
		// The delay is 0 to 4 plus 2, so 2 to 6 seconds.
		int delay = new Random ()
				.nextInt ( 5 ) + 2;
		handler.postDelayed ( new Runnable () {@Override public void run () { System.exit ( 0 );}}, delay * 1000 );
	}
}
