package app.api;

import java.util.concurrent.Future;

public interface ChannelSearchApi {
    abstract class ChannelSearchDefaults {
        // Bit 2 of the mask selects the default limit, bit 4 the default offset
        public static Future channelsSearch(final ChannelSearchApi instance, String str, int limit, int offset, ResultCallback call, int i, Object obj) {
            // Only a null obj is accepted; any other value throws before the search is made.
            if (obj != null) {
                throw new UnsupportedOperationException(new StringBuilder().append("Super calls with default arguments not supported in this target, function: channelsSearch").toString());
            }
            // Example: mask 6 with limit 10 and offset 5 searches with limit 25 and offset 0.
            return instance.channelsSearch(str, (i & 2) != 0 ? 25 : limit, (i & 4) != 0 ? 0 : offset, call);
        }
    }

    Future channelsSearch(String str, int limit, int offset, ResultCallback call);
}
