// Stand-in for androidx.databinding:databinding-runtime (not served): bind() finds the generated
// binding of a layout; this app has no data-binding layouts, so there is none to return.
package androidx.databinding;

import android.view.View;

public class DataBindingUtil {

    public static <T extends ViewDataBinding> T bind(View root) {
        return null;
    }
}
