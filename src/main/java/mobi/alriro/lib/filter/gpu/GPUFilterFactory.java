/*
 * Maps each GPUFilterType to a GPUImageFilter whose fragment shader body is a GLSL string written
 * inline. createFilterForType switches on the type and hands each body to one of three helpers.
 * still returns a single GPUImageTimeFilter, moving wraps that same kind of filter in a
 * GPUImageFilterGroup, and grid builds a tiling body from row and column counts. Several types
 * share one body, and null, the pass-through types and any unlisted type get a plain
 * GPUImageFilter. The bodies use textureCoordinate, inputImageTexture, resolution, time and params
 * without declaring them, so they compile only inside a filter that supplies those names.
 */
package mobi.alriro.lib.filter.gpu;

import android.content.Context;

import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilterGroup;

/**
 * Builds the filter of each GPUFilterType. Effects that move over time come inside a
 * GPUImageFilterGroup, so FilterPartHandler finds their FilterTimeChangeListener and feeds them
 * the part's play time.
 */
public class GPUFilterFactory {
    /**
     * First statement shared by most bodies: it reads the source pixel at the current coordinate
     * into c, which the rest of the body then recolours.
     */
    private static final String SAMPLE = "vec4 c = texture2D(inputImageTexture, textureCoordinate);\n";

    /**
     * Only static members, so no instance is ever made.
     */
    private GPUFilterFactory() {
    }

    public static GPUImageFilter createFilterForType(Context context, GPUFilterType type) {
        // A null type yields the pass-through filter rather than an exception.
        if (type == null) {
            return new GPUImageFilter();
        }
        switch (type) {
            case NOFILTER:
            case MAGOVIDEO_NONE:
            case SPOTLIGHT:
                return new GPUImageFilter();
            // colour effects
            case VIDEO_INVERT:
            case INVERT_FLASH:
                return still("void main() {\n" + SAMPLE + "gl_FragColor = vec4(1.0 - c.rgb, c.a);\n}");
            case RED_COLOR_INVERT:
                return still("void main() {\n" + SAMPLE + "gl_FragColor = vec4(1.0 - c.r, c.g, c.b, c.a);\n}");
            case VIDEO_GRAY:
                // Luma comes from the 0.299/0.587/0.114 weights and is copied to all three
                // channels. Duotone, solarize, saturation, spooky, devil and lightning 3 start
                // from the same value.
                return still("void main() {\n" + SAMPLE + "float l = dot(c.rgb, vec3(0.299, 0.587, 0.114));\ngl_FragColor = vec4(vec3(l), c.a);\n}");
            case VIDEO_DUOTONE:
                return still("void main() {\n" + SAMPLE + "float l = dot(c.rgb, vec3(0.299, 0.587, 0.114));\ngl_FragColor = vec4(mix(vec3(0.16, 0.08, 0.45), vec3(1.0, 0.55, 0.35), l), c.a);\n}");
            case SOLARIZE:
                // Only pixels brighter than half are inverted: luma 0.7 gives 1 - rgb, while luma
                // 0.3 stays as it is.
                return still("void main() {\n" + SAMPLE + "float l = dot(c.rgb, vec3(0.299, 0.587, 0.114));\ngl_FragColor = vec4(l > 0.5 ? 1.0 - c.rgb : c.rgb, c.a);\n}");
            case HUE_SATURATION:
                // A mix factor of 1.8 pushes each pixel past itself, away from its grey, which
                // raises saturation by 80 percent; clamp keeps the channels within 0..1.
                return still("void main() {\n" + SAMPLE + "float l = dot(c.rgb, vec3(0.299, 0.587, 0.114));\ngl_FragColor = vec4(clamp(mix(vec3(l), c.rgb, 1.8), 0.0, 1.0), c.a);\n}");
            case SPOOKY:
                return still("void main() {\n" + SAMPLE + "float l = dot(c.rgb, vec3(0.299, 0.587, 0.114));\ngl_FragColor = vec4(l * 0.5, l * 0.9, l * 0.6, c.a);\n}");
            case DEVIL:
                return still("void main() {\n" + SAMPLE + "float l = dot(c.rgb, vec3(0.299, 0.587, 0.114));\ngl_FragColor = vec4(min(l * 1.6, 1.0), l * 0.3, l * 0.2, c.a);\n}");
            case ZOOM_BLUE:
                // Samples the middle 80 percent scaled up (coordinate 1.0 maps to 0.9), then
                // weakens red and green and strengthens blue.
                return still("void main() {\nvec2 uv = (textureCoordinate - 0.5) * 0.8 + 0.5;\nvec4 c = texture2D(inputImageTexture, uv);\ngl_FragColor = vec4(c.r * 0.6, c.g * 0.8, min(c.b * 1.4, 1.0), c.a);\n}");
            case VIDEO_SOBEL_EDGE:
            case VIDEO_SOBELW_EDGE:
                // Sobel on pixel brightness. s is one pixel in texture units, the eight neighbours
                // give horizontal and vertical gradients, and e is their length. The W variant
                // outputs 1 - e, giving dark edges on white, while the other gives bright edges on
                // black.
                return still("void main() {\nvec2 s = 1.0 / resolution;\n"
                        + "float tl = length(texture2D(inputImageTexture, textureCoordinate + vec2(-s.x, -s.y)).rgb);\n"
                        + "float t = length(texture2D(inputImageTexture, textureCoordinate + vec2(0.0, -s.y)).rgb);\n"
                        + "float tr = length(texture2D(inputImageTexture, textureCoordinate + vec2(s.x, -s.y)).rgb);\n"
                        + "float l = length(texture2D(inputImageTexture, textureCoordinate + vec2(-s.x, 0.0)).rgb);\n"
                        + "float r = length(texture2D(inputImageTexture, textureCoordinate + vec2(s.x, 0.0)).rgb);\n"
                        + "float bl = length(texture2D(inputImageTexture, textureCoordinate + vec2(-s.x, s.y)).rgb);\n"
                        + "float b = length(texture2D(inputImageTexture, textureCoordinate + vec2(0.0, s.y)).rgb);\n"
                        + "float br = length(texture2D(inputImageTexture, textureCoordinate + vec2(s.x, s.y)).rgb);\n"
                        + "float gx = -tl - 2.0 * l - bl + tr + 2.0 * r + br;\n"
                        + "float gy = -tl - 2.0 * t - tr + bl + 2.0 * b + br;\n"
                        + "float e = length(vec2(gx, gy));\n"
                        + (type == GPUFilterType.VIDEO_SOBELW_EDGE ? "gl_FragColor = vec4(vec3(1.0 - e), 1.0);\n}" : "gl_FragColor = vec4(vec3(e), 1.0);\n}"));
            case VIDEO_BLUR:
                // Box blur of 25 samples in a 5 by 5 grid spaced 4 pixels apart, spanning offsets
                // -8 to +8 pixels, averaged by dividing by 25.
                return still("void main() {\nvec2 s = 4.0 / resolution;\nvec4 sum = vec4(0.0);\n"
                        + "for (int x = -2; x <= 2; x++) for (int y = -2; y <= 2; y++) sum += texture2D(inputImageTexture, textureCoordinate + vec2(float(x), float(y)) * s);\n"
                        + "gl_FragColor = sum / 25.0;\n}");
            case VIDEO_SCANLINES:
                // line flips between 0 and 1 every 3 pixel rows, so alternate bands keep full
                // brightness or drop to 60 percent.
                return still("void main() {\n" + SAMPLE + "float line = mod(floor(textureCoordinate.y * resolution.y / 3.0), 2.0);\ngl_FragColor = vec4(c.rgb * (0.6 + 0.4 * line), c.a);\n}");
            case VIDEO_BIG1:
                // Zooms in: coordinate 1.0 maps to 0.5/1.3 + 0.5 ≈ 0.885, so about the middle 77
                // percent fills the frame. BIG1_1 divides by 1.6, and BIG2 divides by 1.5 and
                // brightens by 30 percent.
                return still("void main() {\nvec2 uv = (textureCoordinate - 0.5) / 1.3 + 0.5;\ngl_FragColor = texture2D(inputImageTexture, uv);\n}");
            case VIDEO_BIG1_1:
                return still("void main() {\nvec2 uv = (textureCoordinate - 0.5) / 1.6 + 0.5;\ngl_FragColor = texture2D(inputImageTexture, uv);\n}");
            case VIDEO_BIG2:
                return still("void main() {\nvec2 uv = (textureCoordinate - 0.5) / 1.5 + 0.5;\nvec4 c = texture2D(inputImageTexture, uv);\ngl_FragColor = vec4(min(c.rgb * 1.3, 1.0), c.a);\n}");
            case LIGHTNING:
                return still("void main() {\n" + SAMPLE + "gl_FragColor = c;\n}");
            case LIGHTNING_1:
                return still("void main() {\n" + SAMPLE + "gl_FragColor = vec4(min(c.rgb + 0.35, 1.0), c.a);\n}");
            case LIGHTNING_2:
                return still("void main() {\n" + SAMPLE + "gl_FragColor = vec4(min(c.rgb * 2.0 + 0.2, 1.0), c.a);\n}");
            case LIGHTNING_3:
                return still("void main() {\n" + SAMPLE + "float l = dot(c.rgb, vec3(0.299, 0.587, 0.114));\ngl_FragColor = vec4(vec3(min(l * 2.2, 1.0)), c.a);\n}");
            // mirrors and grids
            case LEFT_MIRROR:
                // Folds across the vertical centre: x = 0.8 samples 0.2, so the left half shows
                // mirrored on the right. The next three cases fold the other side, or fold across
                // the horizontal centre.
                return still("void main() {\nvec2 uv = textureCoordinate;\nif (uv.x > 0.5) uv.x = 1.0 - uv.x;\ngl_FragColor = texture2D(inputImageTexture, uv);\n}");
            case RIGHT_MIRROR:
                return still("void main() {\nvec2 uv = textureCoordinate;\nif (uv.x < 0.5) uv.x = 1.0 - uv.x;\ngl_FragColor = texture2D(inputImageTexture, uv);\n}");
            case TOP_MIRROR:
                return still("void main() {\nvec2 uv = textureCoordinate;\nif (uv.y > 0.5) uv.y = 1.0 - uv.y;\ngl_FragColor = texture2D(inputImageTexture, uv);\n}");
            case BOTTOM_MIRROR:
                return still("void main() {\nvec2 uv = textureCoordinate;\nif (uv.y < 0.5) uv.y = 1.0 - uv.y;\ngl_FragColor = texture2D(inputImageTexture, uv);\n}");
            case FOUR_LEFT_MIRROR:
                // Both folds at once, so one quarter of the frame fills all four quarters.
                return still("void main() {\nvec2 uv = textureCoordinate;\nif (uv.x > 0.5) uv.x = 1.0 - uv.x;\nif (uv.y > 0.5) uv.y = 1.0 - uv.y;\ngl_FragColor = texture2D(inputImageTexture, uv);\n}");
            case FOUR_RIGHT_MIRROR:
                return still("void main() {\nvec2 uv = textureCoordinate;\nif (uv.x < 0.5) uv.x = 1.0 - uv.x;\nif (uv.y < 0.5) uv.y = 1.0 - uv.y;\ngl_FragColor = texture2D(inputImageTexture, uv);\n}");
            case BASE_KALEIDOSCOPE:
                // Polar fold. seg is one sixth of a turn; taking the angle modulo seg and then its
                // distance from the wedge middle mirrors one half-wedge into six wedges at the
                // same radius.
                return still("void main() {\nvec2 p = textureCoordinate - 0.5;\nfloat a = atan(p.y, p.x);\nfloat r = length(p);\nfloat seg = 6.2831853 / 6.0;\na = abs(mod(a, seg) - seg * 0.5);\ngl_FragColor = texture2D(inputImageTexture, vec2(cos(a), sin(a)) * r + 0.5);\n}");
            case TWO_GRID:
                // grid takes rows first and columns second, so TWO_GRID is one row of two copies.
                return grid(1.0f, 2.0f);
            case THREE_GRID_FILTER:
                return grid(1.0f, 3.0f);
            case FOUR_GRID:
                return grid(2.0f, 2.0f);
            case SIX_GRID:
                return grid(2.0f, 3.0f);
            case NINE_GRID:
                return grid(3.0f, 3.0f);
            // moving effects
            case VIDEO_RAINBOW:
                // Three cosines a third of a turn apart (2.094 rad) make a rainbow that scrolls
                // with time and is blended at 35 percent over the frame. The HOR case scrolls
                // along x instead of y.
                return moving("void main() {\n" + SAMPLE + "vec3 rb = 0.5 + 0.5 * cos(6.2831853 * (textureCoordinate.y + time * 0.5) + vec3(0.0, 2.094, 4.188));\ngl_FragColor = vec4(mix(c.rgb, rb, 0.35), c.a);\n}");
            case VIDEO_RAINBOW_HOR:
                return moving("void main() {\n" + SAMPLE + "vec3 rb = 0.5 + 0.5 * cos(6.2831853 * (textureCoordinate.x + time * 0.5) + vec3(0.0, 2.094, 4.188));\ngl_FragColor = vec4(mix(c.rgb, rb, 0.35), c.a);\n}");
            case PSYCHEDLIC:
            case DISCO:
                // shift cycles through colours with time, and fract wraps any channel that passes
                // 1.0 back towards 0.
                return moving("void main() {\n" + SAMPLE + "vec3 shift = 0.5 + 0.5 * cos(time * 3.0 + vec3(0.0, 2.094, 4.188));\ngl_FragColor = vec4(fract(c.rgb + shift), c.a);\n}");
            case VIDEO_GLITCHER:
            case VIDEO_BAD_TV:
            case VIDEO_SHADER:
                // Splits the frame into 20 horizontal bands. Each band gets a pseudo-random
                // sideways offset of up to ±0.03 that changes whenever floor(time * 12) does. Red
                // and blue are read 0.01 to either side, which gives colour fringing.
                return moving("float rnd(float x) { return fract(sin(x * 12.9898) * 43758.5453); }\n"
                        + "void main() {\nvec2 uv = textureCoordinate;\nfloat band = floor(uv.y * 20.0);\nfloat off = (rnd(band + floor(time * 12.0)) - 0.5) * 0.06;\n"
                        + "float r = texture2D(inputImageTexture, uv + vec2(off + 0.01, 0.0)).r;\nvec4 c = texture2D(inputImageTexture, uv + vec2(off, 0.0));\n"
                        + "float b = texture2D(inputImageTexture, uv + vec2(off - 0.01, 0.0)).b;\ngl_FragColor = vec4(r, c.g, b, c.a);\n}");
            case VIDEO_RGB:
            case WARP_RGB:
                // Channel split: red is read d to the right and blue d to the left, with d
                // swinging between 0 and 0.02 over time. Alpha is forced to 1.
                return moving("void main() {\nfloat d = 0.01 + 0.01 * sin(time * 6.0);\nvec2 uv = textureCoordinate;\n"
                        + "gl_FragColor = vec4(texture2D(inputImageTexture, uv + vec2(d, 0.0)).r, texture2D(inputImageTexture, uv).g, texture2D(inputImageTexture, uv - vec2(d, 0.0)).b, 1.0);\n}");
            case VIDEO_WOBBLE:
            case X_WARP:
            case VIDED_MEIT:
                // Sine waves that travel with time bend the sampling coordinate, up to 0.02
                // sideways and 0.01 vertically.
                return moving("void main() {\nvec2 uv = textureCoordinate;\nuv.x += 0.02 * sin(uv.y * 20.0 + time * 6.0);\nuv.y += 0.01 * cos(uv.x * 15.0 + time * 4.0);\ngl_FragColor = texture2D(inputImageTexture, uv);\n}");
            case SCALE_ANIM:
                // The scale swings between 1 and 1.15, so the picture pulses, zoomed in by up to
                // 15 percent.
                return moving("void main() {\nfloat s = 1.0 + 0.15 * abs(sin(time * 3.0));\nvec2 uv = (textureCoordinate - 0.5) / s + 0.5;\ngl_FragColor = texture2D(inputImageTexture, uv);\n}");
            case VIDEO_BULGE:
            case VIDEO_SWIRL:
            case VIDEO_SWIRL_BULGE_ANIM:
                // Only VIDEO_BULGE gets BULGE; the other two cases get SWIRL. BULGE magnifies
                // within radius 0.25: at the centre uv is scaled by 0.5² = 0.25, a 4× zoom, easing
                // to none at the radius. SWIRL turns points within 0.4 by up to 4 radians at the
                // centre, scaled by 1 + sin(2·time). Both centre on params.xy only when params.z >
                // 0, and on the frame centre otherwise.
                return moving(type == GPUFilterType.VIDEO_BULGE ? BULGE : SWIRL);
            default:
                // Types not listed fall back to pass-through instead of failing.
                return new GPUImageFilter();
        }
    }

    /**
     * Bulge around params.xy (normalized centre, default 0.5/0.5) with radius 0.25.
     */
    public static final String BULGE = "void main() {\n"
            + "vec2 center = params.z > 0.0 ? params.xy : vec2(0.5, 0.5);\n"
            + "vec2 uv = textureCoordinate - center;\nfloat dist = length(uv);\nfloat radius = 0.25;\n"
            + "if (dist < radius) { float percent = 1.0 - ((radius - dist) / radius) * 0.5; uv = uv * percent * percent; }\n"
            + "gl_FragColor = texture2D(inputImageTexture, uv + center);\n}";
    /**
     * Swirl around params.xy (normalized centre, default 0.5/0.5), turning with time.
     */
    public static final String SWIRL = "void main() {\n"
            + "vec2 center = params.z > 0.0 ? params.xy : vec2(0.5, 0.5);\n"
            + "vec2 uv = textureCoordinate - center;\nfloat dist = length(uv);\nfloat radius = 0.4;\n"
            + "if (dist < radius) { float percent = (radius - dist) / radius; float theta = percent * percent * (1.0 + sin(time * 2.0)) * 2.0;\n"
            + "float s = sin(theta); float c = cos(theta); uv = vec2(dot(uv, vec2(c, -s)), dot(uv, vec2(s, c))); }\n"
            + "gl_FragColor = texture2D(inputImageTexture, uv + center);\n}";

    private static GPUImageFilter still(String body) {
        // Static effects get a bare filter, not wrapped in a group.
        return new GPUImageTimeFilter(body);
    }

    private static GPUImageFilter moving(String body) {
        // Wrapping in a group is the only thing that sets moving apart from still.
        GPUImageFilterGroup group = new GPUImageFilterGroup();
        group.addFilter(new GPUImageTimeFilter(body));
        return group;
    }

    private static GPUImageFilter grid(float rows, float columns) {
        // Java prints the floats as 3.0 and 2.0, so grid(2, 3) gives vec2(3.0, 2.0). fract then
        // repeats the whole image 3 times across and twice down; for example x 0.5 becomes
        // fract(1.5) = 0.5.
        return still("void main() {\nvec2 uv = fract(textureCoordinate * vec2(" + columns + ", " + rows + "));\n"
                + "gl_FragColor = texture2D(inputImageTexture, uv);\n}");
    }
}
