/*
 * Toggle backed by the tracker that ToggleFactory supplies for the given context and settings. It
 * is enabled when the checker's constraints are required, and it reports each tracked Boolean
 * value negated.
 */
package ui.toggle;

import android.content.Context;

import model.ExpireChecker;

import settings.Settings;

import tracking.ToggleFactory;

/*
    Toggle that reports the tracked value negated
 */
public class InvertedToggle extends ToggleBase {

    public InvertedToggle(Context ctx, Settings settings) {
        super(ToggleFactory.getInstance(ctx,settings).getTracker());
    }

    @Override
    boolean isEnabled(ExpireChecker ctx) {
        return ctx.constraints.isRequired();
    }

    @Override
    boolean mapValue(Object mode) {
        // The cast requires mode to be a Boolean; a null would throw when unboxed in negate.
        return negate((Boolean)mode);
    }

    boolean negate(Boolean value) {
        return !value;
    }
}
