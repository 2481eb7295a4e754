package decoration;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

import provider.GroupViewProvider;

/**
 * A strip shown above the first group of each larger group (a year or a month), drawn by the
 * GroupDecoration it is given to.
 */
public class YearDecoration {

    private final GroupViewProvider provider;
    private final int height;
    private final Map<Integer, View> views = new HashMap<>();

    private YearDecoration(Builder builder) {
        this.provider = builder.provider;
        this.height = builder.height;
    }

    public int getHeight() {
        return height;
    }

    String getGroupTitle(int position) {
        return provider.getGroupTitle(position);
    }

    /**
     * True when the year key of position differs from that of the position before it.
     */
    boolean isYearStart(int position) {
        if (position == 0) {
            return true;
        }
        String title = provider.getGroupTitle(position);
        String previous = provider.getGroupTitle(position - 1);
        return title != null && !title.equals(previous);
    }

    View getView(int position) {
        View view = views.get(position);
        if (view == null) {
            view = provider.createGroupView(position);
            if (view != null) {
                views.put(position, view);
            }
        }
        return view;
    }

    void clear() {
        views.clear();
    }

    public static class Builder {
        private final GroupViewProvider provider;
        private int height;

        private Builder(GroupViewProvider provider) {
            this.provider = provider;
        }

        public static Builder create(GroupViewProvider provider) {
            return new Builder(provider);
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public YearDecoration build() {
            return new YearDecoration(this);
        }
    }
}
