package utils;

import java.util.Map;
import java.util.TreeMap;

/**
 * The query string a shop request is signed over: key=value pairs sorted by key, joined by "&".
 */
public abstract class QueryStringBuilder {

    public static String build(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }
}
