// Stand-in for androidx.databinding:databinding-runtime (not served): the base type of generated
// binding classes; this app generates none, so only the type is needed.
package androidx.databinding;

import android.view.View;

public abstract class ViewDataBinding {

    private final View root;

    protected ViewDataBinding(View root) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }
}
