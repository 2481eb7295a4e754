package app.api;

import java.util.concurrent.Future;

public interface ChannelSearchApi {
    abstract class ChannelSearchDefaults {
        // Bit 2 of the mask selects the default limit, bit 4 the default offset
        public static Future channelsSearch(final ChannelSearchApi instance, String query, int limit, int offset, ResultCallback call, int mask, Object marker) {
            // Only a null marker is accepted; any other value throws before the search is made.
            if (marker != null) {
                throw new UnsupportedOperationException(new StringBuilder().append("Super calls with default arguments not supported in this target, function: channelsSearch").toString());
            }
            // Example: mask 6 with limit 10 and offset 5 searches with limit 25 and offset 0.
            return instance.channelsSearch(query, (mask & 2) != 0 ? 25 : limit, (mask & 4) != 0 ? 0 : offset, call);
        }
    }

    Future channelsSearch(String query, int limit, int offset, ResultCallback call);
}
