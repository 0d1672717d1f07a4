/*
 * Holds one game identifier string, shared statically across the whole program.
 */
package com.bz.updatedomestic.pluginloader;

public class ExtraParams {
    /**
     * Public and non-final, so any code can reassign it at runtime.
     */
    public static String gameId = "YOUR_GAME_ID";
}
