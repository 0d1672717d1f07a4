// Stand-in for androidx.mediarouter (not served by the registries reached here): hands on to the
// framework's android.media.MediaRouter, so a route selected there reaches Callback.onRouteSelected.
package androidx.mediarouter.media;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class MediaRouter {
    public static final int CALLBACK_FLAG_UNFILTERED_EVENTS = android.media.MediaRouter.CALLBACK_FLAG_UNFILTERED_EVENTS;

    final android.media.MediaRouter router;
    final Map<Callback, android.media.MediaRouter.Callback> callbacks = new HashMap<>();

    MediaRouter(android.media.MediaRouter router) {
        this.router = router;
    }

    /**
     * Each call wraps a new instance and gives null when the service is missing; the androidx
     * getInstance returns one shared router, never null, and requires the main thread.
     */
    public static MediaRouter getInstance(Context context) {
        android.media.MediaRouter router = (android.media.MediaRouter)context.getSystemService(Context.MEDIA_ROUTER_SERVICE);
        return (router == null) ? null : new MediaRouter(router);
    }

    public void addCallback(MediaRouteSelector selector, final Callback callback, int flags) {
        android.media.MediaRouter.Callback frameworkCallback = new android.media.MediaRouter.SimpleCallback() {
            @Override
            public void onRouteSelected(android.media.MediaRouter router, int type, android.media.MediaRouter.RouteInfo info) {
                callback.onRouteSelected(MediaRouter.this, new RouteInfo(info));
            }
        };
        callbacks.put(callback, frameworkCallback);
        router.addCallback(selector.routeTypes, frameworkCallback, flags);
    }

    public void removeCallback(Callback callback) {
        android.media.MediaRouter.Callback frameworkCallback = callbacks.remove(callback);
        if (frameworkCallback != null) {
            router.removeCallback(frameworkCallback);
        }
    }

    public abstract static class Callback {
        public void onRouteSelected(MediaRouter router, RouteInfo route) {
        }
    }

    public static final class RouteInfo {
        final android.media.MediaRouter.RouteInfo route;

        RouteInfo(android.media.MediaRouter.RouteInfo route) {
            this.route = route;
        }
    }
}
