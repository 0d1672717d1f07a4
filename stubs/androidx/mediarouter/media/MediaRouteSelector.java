// Stand-in for androidx.mediarouter (not served by the registries reached here): a set of route
// categories, turned into the framework MediaRouter's route types.
package androidx.mediarouter.media;

public final class MediaRouteSelector {
    final int routeTypes;

    MediaRouteSelector(int routeTypes) {
        this.routeTypes = routeTypes;
    }

    public static final class Builder {
        int routeTypes;

        public Builder addControlCategory(String category) {
            switch (category) {
                case MediaControlIntent.CATEGORY_LIVE_AUDIO -> routeTypes |= android.media.MediaRouter.ROUTE_TYPE_LIVE_AUDIO;
                case MediaControlIntent.CATEGORY_LIVE_VIDEO -> routeTypes |= android.media.MediaRouter.ROUTE_TYPE_LIVE_VIDEO;
                default -> routeTypes |= android.media.MediaRouter.ROUTE_TYPE_USER;
            }
            return this;
        }

        public MediaRouteSelector build() {
            return new MediaRouteSelector(routeTypes);
        }
    }
}
