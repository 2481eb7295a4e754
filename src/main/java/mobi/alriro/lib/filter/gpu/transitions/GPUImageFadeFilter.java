package mobi.alriro.lib.filter.gpu.transitions;

/**
 * Cross-fade: the outgoing clip fades into the incoming one.
 */
public class GPUImageFadeFilter extends GPUImageTransitionFilter {

    public GPUImageFadeFilter() {
        super("" +
"vec4 transition(vec2 uv) { return mix(getFromColor(uv), getToColor(uv), progress); }\n");
    }
}
