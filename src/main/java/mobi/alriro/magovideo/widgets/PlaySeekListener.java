package mobi.alriro.magovideo.widgets;

/**
 * Callbacks of the seek views (VideoSeekView, PicSeekView): the play time the user dragged to, and
 * the visibility the delete button should take (View.VISIBLE or View.GONE).
 */
public interface PlaySeekListener {

    void onPlaySeek(long time);

    void onDelButtonState(int state);
}
