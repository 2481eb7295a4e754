/*
 * Single callback that receives an int position.
 */
package mobi.alriro.magovideo.widgets.adapters;

public interface OnLongClickResListener {
    void onLongClickRes(int position);
}
