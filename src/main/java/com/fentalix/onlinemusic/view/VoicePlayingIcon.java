package com.fentalix.onlinemusic.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/** The bars shown beside the track that is playing. */
public class VoicePlayingIcon extends BarsAnimationView {
    public VoicePlayingIcon(Context context, AttributeSet attrs) {
        super(context, attrs, 4, Color.WHITE);
    }
}
