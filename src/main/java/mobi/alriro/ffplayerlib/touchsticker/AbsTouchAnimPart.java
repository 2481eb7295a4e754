/*
 * Base class for touch-driven sticker animations and frame overlays placed on a video timeline.
 * Each part owns a start and end time and records every touch as x, y and time in touchDataList.
 * It then hands each touch to the subclass's onTouch, which fills animImages, and onDraw later
 * paints those images scaled to the canvas. The recorded touches are the part's real state: clone,
 * splitByTimePart and restoreFromMemento rebuild a part by replaying them together with the copied
 * times and sizes. A static factory and getTouchAnimType translate between TouchStickerAnimType
 * values and concrete classes, and a class must appear in both to be cloned or saved. A static
 * table shared by all instances counts registered parts per class so callers can tell the first
 * and last user of a class, and a static root path switches image loading from assets to files.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import app.util.DensityUtil;
import bitmap.BitmapLoader;
import player.AppGlobals;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import mobi.alriro.ffplayerlib.core.TimeRange;
import mobi.alriro.ffplayerlib.frame.BarrageFramePart;
import mobi.alriro.ffplayerlib.frame.BeachFramePart;
import mobi.alriro.ffplayerlib.frame.BlackFramePart;
import mobi.alriro.ffplayerlib.frame.CDGoldSnowFramePart;
import mobi.alriro.ffplayerlib.frame.CDSnowflakeFramePart;
import mobi.alriro.ffplayerlib.frame.CDSocksFramePart;
import mobi.alriro.ffplayerlib.frame.CameraFramePart;
import mobi.alriro.ffplayerlib.frame.Christmas2020_02FramePart;
import mobi.alriro.ffplayerlib.frame.Christmas2020_03FramePart;
import mobi.alriro.ffplayerlib.frame.Christmas2020_04FramePart;
import mobi.alriro.ffplayerlib.frame.CloseLeftRightFramePart;
import mobi.alriro.ffplayerlib.frame.CloseUpDownFramePart;
import mobi.alriro.ffplayerlib.frame.ColorfulLoveFramePart;
import mobi.alriro.ffplayerlib.frame.ColourEdgeFramePart;
import mobi.alriro.ffplayerlib.frame.Easter01FramePart;
import mobi.alriro.ffplayerlib.frame.EasterEggFramePart;
import mobi.alriro.ffplayerlib.frame.EasterFlowerFramePart;
import mobi.alriro.ffplayerlib.frame.EggFramePart;
import mobi.alriro.ffplayerlib.frame.FilmFramePart;
import mobi.alriro.ffplayerlib.frame.GoldFramePart;
import mobi.alriro.ffplayerlib.frame.GoldHeartFramePart;
import mobi.alriro.ffplayerlib.frame.HWCandyFramePart;
import mobi.alriro.ffplayerlib.frame.HWGhostFramePart;
import mobi.alriro.ffplayerlib.frame.HWNightFramePart;
import mobi.alriro.ffplayerlib.frame.HWPumpkinFramePart;
import mobi.alriro.ffplayerlib.frame.HWPumpkinPart;
import mobi.alriro.ffplayerlib.frame.HWSpiderFramePart;
import mobi.alriro.ffplayerlib.frame.JellyfishFramePart;
import mobi.alriro.ffplayerlib.frame.LightningFramePart;
import mobi.alriro.ffplayerlib.frame.MOMLoveFramePart;
import mobi.alriro.ffplayerlib.frame.MoMFlowerFramePart;
import mobi.alriro.ffplayerlib.frame.MosaicFramePart;
import mobi.alriro.ffplayerlib.frame.MotherLoveFramePart;
import mobi.alriro.ffplayerlib.frame.MothersDayFramePart;
import mobi.alriro.ffplayerlib.frame.MovieSenseFramePart;
import mobi.alriro.ffplayerlib.frame.NewYearsDay2020_Frame03FramePart;
import mobi.alriro.ffplayerlib.frame.NyBallsFramePart;
import mobi.alriro.ffplayerlib.frame.NyDataFramePart;
import mobi.alriro.ffplayerlib.frame.OpenLeftRightFramePart;
import mobi.alriro.ffplayerlib.frame.OpenUpDownFramePart;
import mobi.alriro.ffplayerlib.frame.PassThroughFramePart;
import mobi.alriro.ffplayerlib.frame.PetalFramePart;
import mobi.alriro.ffplayerlib.frame.PolaroidFourFramePart;
import mobi.alriro.ffplayerlib.frame.PolaroidThreeFramePart;
import mobi.alriro.ffplayerlib.frame.PolaroidTwoFramePart;
import mobi.alriro.ffplayerlib.frame.PurpleHeartFramePart;
import mobi.alriro.ffplayerlib.frame.RainbowLight02FramePart;
import mobi.alriro.ffplayerlib.frame.RainbowLightFramePart;
import mobi.alriro.ffplayerlib.frame.SantaclausFramePart;
import mobi.alriro.ffplayerlib.frame.SnowNewFramePart;
import mobi.alriro.ffplayerlib.frame.StarryFramePart;
import mobi.alriro.ffplayerlib.frame.SunLightFramePart;
import mobi.alriro.ffplayerlib.frame.SurfingFramePart;
import mobi.alriro.ffplayerlib.frame.SwayingLightsFramePart;
import mobi.alriro.ffplayerlib.frame.TechnologicalElementsFramePart;
import mobi.alriro.ffplayerlib.frame.TksDogFramePart;
import mobi.alriro.ffplayerlib.frame.TksFilbertFramePart;
import mobi.alriro.ffplayerlib.frame.TksLeaves01FramePart;
import mobi.alriro.ffplayerlib.frame.TksLeavesFramePart;
import mobi.alriro.ffplayerlib.frame.TksShatterFramePart;
import mobi.alriro.ffplayerlib.frame.TksTurkeyFramePart;
import mobi.alriro.ffplayerlib.frame.TksVideotapeFramePart;
import mobi.alriro.ffplayerlib.frame.VDCandyFramePart;
import mobi.alriro.ffplayerlib.frame.VDHeartFramePart;
import mobi.alriro.ffplayerlib.frame.VDPinkLoveFramePart;
import mobi.alriro.ffplayerlib.frame.VDRoseFramePart;
import mobi.alriro.ffplayerlib.frame.Valentines2020_02FramePart;
import mobi.alriro.ffplayerlib.frame.Valentines2020_03FramePart;
import mobi.alriro.ffplayerlib.frame.Valentines2020_04FramePart;
import mobi.alriro.ffplayerlib.frame.Valentines2020_05FramePart;
import mobi.alriro.ffplayerlib.frame.WhiteCloudFramePart;
import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectOriginator;
import mobi.alriro.ffplayerlib.mementos.TouchAnimPartMemento;
import mobi.alriro.ffplayerlib.mementos.TouchStickerAnimType;

public abstract class AbsTouchAnimPart implements TimeRange, ObjectOriginator {

    /**
     * Directory that replaces the bundled assets when non-null; getImageFromAssets reads it on
     * every load and then loads from the file system instead of the app's resources. Because it is
     * static, setting it changes the source for every part, including images that existing parts
     * load afterwards.
     */
    private static String touchImageSDRootPath = null;
    /**
     * Starts true and is set back to true by clearAnimTouchData; no method of this class sets it
     * to false, so any other change comes from outside this class.
     */
    protected boolean isFirst = true;
    protected Context context;
    /**
     * Images built from the touches by onTouch. onDraw walks them in list order. release and
     * clearAnimTouchData empty the list, and clone and restoreFromMemento only refill it by
     * replaying touches.
     */
    protected List<AnimImage> animImages = new ArrayList<AnimImage>();
    /**
     * Start of the part on the timeline. onDraw subtracts it from the playback time, and move,
     * setStartTime, splitByTimePart and restoreFromMemento all change it.
     */
    protected long startTime;
    /**
     * End of the range. contains treats it as exclusive, so a part spanning 0 to 1000 answers true
     * for 999 but false for 1000.
     */
    protected long endTime;
    /**
     * Width of the canvas that the touch coordinates were taken against. onDraw divides the real
     * canvas width by it to get the scale passed to every image. It has to be set before drawing:
     * at its default of 0 the float division gives Infinity, or NaN on a zero-width canvas, rather
     * than throwing.
     */
    protected float canvasWidth;
    /**
     * Height counterpart of canvasWidth. In this class it is only set, copied by clone and carried
     * through the memento; the scale in onDraw is taken from widths alone.
     */
    protected float canvasHeight;
    /**
     * Duration value kept for the subclass. The factory sets 600 for the heart animation. clone
     * and the memento carry it over, which replaces the factory value in the copy with the source
     * part's value.
     */
    protected long duration;
    /**
     * Asset folder of the first image this part loaded. It is filled lazily by getImageFromAssets
     * and is never cleared in this class.
     */
    protected String touchPath;
    /**
     * Created unseeded in the constructor, one per part. A clone or split copy gets its own
     * instance from its own constructor rather than sharing this one.
     */
    protected Random random;
    /**
     * Carried through createMemento and restoreFromMemento. On restore it is set before the
     * touches are replayed, so onTouch sees the saved value during replay.
     */
    protected long lastAddTime;
    /**
     * Unlike lastAddTime, this value is neither written to the memento nor copied by clone, so a
     * restored or copied part keeps its own value.
     */
    protected long lastAddTime2;
    /**
     * Read once in the constructor. getFValueFromRelative and getIValueFromRelative scale against
     * it, so a part keeps the screen width from the time it was built.
     */
    private float screenWidth;
    /**
     * Shared by every instance of every subclass. It maps each concrete class to the list of parts
     * currently registered against it. An entry is created by the first addCreateObjectRecord for
     * that class and removed when delCreateObjectRecord brings the list down to zero.
     */
    private static HashMap<Class<? extends AbsTouchAnimPart>, AbsTouchAnimPart.BitmapUseTable> bitmapUseTable = new HashMap<Class<? extends AbsTouchAnimPart>, AbsTouchAnimPart.BitmapUseTable>();

    /**
     * Every touch given to touch(), in call order. createMemento copies it and clone and
     * restoreFromMemento replay it, so it is the part's reproducible state; animImages is derived
     * from it.
     */
    protected List<TouchData> touchDataList;

    /**
     * The factory passes 0 for every type. endTime defaults to startTime + 1000, so a freshly
     * built part spans 1000 time units until setEndTime, a split or a restore changes it. The
     * screen width is read here once, and later changes to it are not picked up by this part.
     */
    public AbsTouchAnimPart(Context context, long startTime) {
        this.context = context;
        this.startTime = startTime;
        this.endTime = startTime + 1000;
        this.random = new Random();
        screenWidth = DensityUtil.getScreenWidth(context);
        touchDataList = new ArrayList<TouchData>();
    }

    /**
     * 判断此特效是否有重复的对象创建，即是否复用图片
     */
    public boolean addCreateObjectRecord(Class<? extends AbsTouchAnimPart> classzz) {
        // Returns true only when this part becomes the sole registered user of classzz, either
        // because no table existed yet or because the existing one was empty. Otherwise the part
        // joins the list and the method returns false. The part is added in every case. Adding the
        // same part twice lists it twice, and then two delCreateObjectRecord calls are needed to
        // remove it. Example: the first HeartAnimPart to register gets true, and a second one
        // registering while the first is still listed gets false.
        BitmapUseTable table = bitmapUseTable.get(classzz);
        if (table == null) {
            table = new BitmapUseTable();
            table.addUsePart(this);
            bitmapUseTable.put(classzz, table);
            return true;
        } else {
            // An existing but empty table counts the same as a missing one. The part is still
            // added before returning true.
            if (table.size() == 0) {
                table.addUsePart(this);
                return true;
            }
            table.addUsePart(this);
            return false;
        }
    }

    /**
     * Unregisters this part from classzz's table. It returns true only when that left no users,
     * and in that case it removes the map entry so that the next addCreateObjectRecord for the
     * class returns true again. It returns false when no table exists or when other parts remain.
     * A part that was never registered is not found by the removal, but if the table was already
     * empty the call still reports true and drops the entry.
     */
    public boolean delCreateObjectRecord(Class<? extends AbsTouchAnimPart> classzz) {
        BitmapUseTable table = bitmapUseTable.get(classzz);
        if (table == null) {
            return false;
        }
        // delUsePart removes by equals(). This class keeps Object's identity equals, so it removes
        // this exact instance, one occurrence at a time.
        if (table.delUsePart(this) == 0) {
            bitmapUseTable.remove(classzz);
            return true;
        } else {
            return false;
        }
    }


    /**
     * Builds a new part for type, always at start time 0 with the default range of 1000. A type
     * not listed here, including null, falls through every branch and gives null. clone
     * dereferences the result, so a new enum value needs a branch here and a matching one in
     * getTouchAnimType.
     */
    public static AbsTouchAnimPart CreateTouchAnimPartFromType(Context context, TouchStickerAnimType type) {
        AbsTouchAnimPart part = null;
        if (type == TouchStickerAnimType.BALLOON_ANIM) {
            part = new BalloonAnimPart(context, 0);
        } else if (type == TouchStickerAnimType.HEART_ANIM) {
            part = new HeartAnimPart(context, 0);
            // Only this branch sets a duration. It runs after the constructor, so it overrides
            // whatever the constructor set.
            part.setDuration(600);
        } else if (type == TouchStickerAnimType.FIRE_ANIM) {
            part = new FireAnimPart(context, 0);
        } else if (type == TouchStickerAnimType.BLUE_FIREANIM) {
            part = new BlueFireAnimPart(context, 0);
        } else if (type == TouchStickerAnimType.PURPLE_FIRE_ANIM) {
            part = new PurpleFireAnimPart(context, 0);
        } else if (type == TouchStickerAnimType.PETAL_ANIM) {
            part = new PetalAnimPart(context, 0);
        } else if (type == TouchStickerAnimType.TICKER_TAPE_ANIM) {
            part = new TickerTapeAnimPart(context, 0);
        } else if (type == TouchStickerAnimType.BUBBLE_ANIM) {
            part = new BubbleAnimPart(context, 0);
        } else if (type == TouchStickerAnimType.MOUTH_ANIM) {
            part = new MouthAnimPart(context, 0);
        } else if (type == TouchStickerAnimType.STAR_ANIM) {
            part = new StarAnimPart(context, 0);
        } else if (type == TouchStickerAnimType.BONE_ANIM) {
            part = new BoneAnimPart(context, 0);
        } else if (type == TouchStickerAnimType.COLOR_HEART_ANIM) {
            part = new ColorHeartAnimPart(context, 0);
        } else if (type == TouchStickerAnimType.GLASS_ANIM) {
            part = new GlassAnimPart(context, 0);
        } else if (type == TouchStickerAnimType.FEATHER_ANIM) {
            part = new FeatherAnimPart(context, 0);
        } else if (type == TouchStickerAnimType.HAZELNUT_ANIM) {
            part = new HazelnutAnimPart(context, 0);
        } else if (type == TouchStickerAnimType.LEAF_ANIM) {
            part = new LeafAnimPart(context, 0);
        } else if (type == TouchStickerAnimType.RED_HEART_ANIM) {
            part = new RedHeartAnimPart(context, 0);
        } else if (type == TouchStickerAnimType.COLOR_STAR_ANIM) {
            part = new ColorStarAnimPart(context, 0);
        } else if (type == TouchStickerAnimType.GOLD_SNOW_ANIM) {
            part = new GoldSnowAnimPart(context, 0);
        } else if (type == TouchStickerAnimType.GOLD_DOT_ANIM) {
            part = new GoldDotAnimPart(context, 0);
        } else if (type == TouchStickerAnimType.ROSE_ANIM) {
            part = new RoseAnimPart(context, 0);
        } else if (type == TouchStickerAnimType.MOUTH_COLOR_ANIM) {
            part = new MouthColorAnimPart(context, 0);
        } else if (type == TouchStickerAnimType.GIFT_ANIM) {
            part = new GiftAnimPart(context, 0);
        } else if (type == TouchStickerAnimType.EMOJIS_ANIM) {
            part = new EmojisAnimPart(context, 0);
        } else if (type == TouchStickerAnimType.CARROT_ANIM) {
            part = new CarrotAnimPart(context, 0);
        } else if (type == TouchStickerAnimType.COLOR_EGGANIM) {
            part = new ColorEggAnimPart(context, 0);
        } else if (type == TouchStickerAnimType.FLOWER_ANIM) {
            part = new FlowerAnimPart(context, 0);
        } else if (type == TouchStickerAnimType.GOOD_ANIM) {
            part = new GoodAnimPart(context, 0);
        } else if (type == TouchStickerAnimType.PINK_STAR_ANIM) {
            part = new PinkStarAnimPart(context, 0);
        } else if (type == TouchStickerAnimType.MUSIC_NOTE_ANIM) {
            part = new MusicNoteAnimPart(context, 0);
        } else if (type == TouchStickerAnimType.MOTHER_LOVE_FRAME) {
            part = new MotherLoveFramePart(context, 0);
        } else if (type == TouchStickerAnimType.EGG_FRAME) {
            part = new EggFramePart(context, 0);
        } else if (type == TouchStickerAnimType.GOLD_HEART_FRAME) {
            part = new GoldHeartFramePart(context, 0);
        } else if (type == TouchStickerAnimType.PURPLE_HEART_FRAME) {
            part = new PurpleHeartFramePart(context, 0);
        } else if (type == TouchStickerAnimType.GOLD_FRAME) {
            part = new GoldFramePart(context, 0);
        } else if (type == TouchStickerAnimType.MOSAIC_FRAME) {
            part = new MosaicFramePart(context, 0);
        } else if (type == TouchStickerAnimType.COLOR_ROSE) {
            part = new ColorBrushAnimPart(context, 0);
        } else if (type == TouchStickerAnimType.HA_SYMBOLS) {
            part = new HaSymbolsAnimPart(context, 0);
        } else if (type == TouchStickerAnimType.SNOW_FRAME) {
            part = new SnowNewFramePart(context, 0);
        } else if (type == TouchStickerAnimType.FIREWORKS) {
            part = new FireworksAnimPart(context, 0);
        } else if (type == TouchStickerAnimType.LEAFAGE) {
            part = new LeafageAnimPart(context, 0);
        } else if (type == TouchStickerAnimType.EASTER_TOUCH_01) {
            part = new Easter_01_AnimPart(context, 0);
        } else if (type == TouchStickerAnimType.PARTICLE_TEXTURE_ANIM) {
            part = new ParticleTextureAnimPart(context, 0);
        } else if (type == TouchStickerAnimType.STARRY_FRAME) {
            part = new StarryFramePart(context, 0);
        } else if (type == TouchStickerAnimType.SOUL_ANIM) {
            part = new SoulAnimPart(context, 0);
        } else if (type == TouchStickerAnimType.SKULL_ANIM) {
            part = new SkullAnimPart(context, 0);
        } else if (type == TouchStickerAnimType.BAT_ANIM) {
            part = new BatAnimPart(context, 0);
        } else if (type == TouchStickerAnimType.HW_PUMP) {
            part = new HWPumpkinFramePart(context, 0);
        } else if (type == TouchStickerAnimType.HW_GHOST) {
            part = new HWGhostFramePart(context, 0);
        } else if (type == TouchStickerAnimType.HW_SPIDER) {
            part = new HWSpiderFramePart(context, 0);
        } else if (type == TouchStickerAnimType.TKS_DAY_LEAF_ANIM) {
            part = new TksDayLeafAnimPart(context, 0);
        } else if (type == TouchStickerAnimType.TKS_DAY_FLOWER_ANIM) {
            part = new TksDayFlowerAnimPart(context, 0);
        } else if (type == TouchStickerAnimType.TKS_DAY_LOVE_ANIM) {
            part = new TksDayLoveAnimPart(context, 0);
        } else if (type == TouchStickerAnimType.TKS_DAY_FILBERT_FRAME) {
            part = new TksFilbertFramePart(context, 0);
        } else if (type == TouchStickerAnimType.TKS_DAY_SHATTER_FRAME) {
            part = new TksShatterFramePart(context, 0);
        } else if (type == TouchStickerAnimType.TKS_DAY_LEAVES_FRAME) {
            part = new TksLeavesFramePart(context, 0);
        } else if (type == TouchStickerAnimType.TKS_DAY_VIDEOTAPE_FRAME) {
            part = new TksVideotapeFramePart(context, 0);
        } else if (type == TouchStickerAnimType.TKS_DOG_FRAME) {
            part = new TksDogFramePart(context, 0);
        } else if (type == TouchStickerAnimType.CD_SNOWFLAKE_FRAME) {
            part = new CDSnowflakeFramePart(context, 0);
        } else if (type == TouchStickerAnimType.CD_GOLDSNOW_FRAME) {
            part = new CDGoldSnowFramePart(context, 0);
        } else if (type == TouchStickerAnimType.CD_STAR_ANIM) {
            part = new CDStarAnimPart(context, 0);
        } else if (type == TouchStickerAnimType.CD_COOKIES_ANIM) {
            part = new CDCookiesAnimPart(context, 0);
        } else if (type == TouchStickerAnimType.CD_GIFT_ANIM) {
            part = new CDGiftAnimPart(context, 0);
        } else if (type == TouchStickerAnimType.CD_SPEW_ANIM) {
            part = new CDSpewAnimPart(context, 0);
        } else if (type == TouchStickerAnimType.CD_SOCKS_FRAME) {
            part = new CDSocksFramePart(context, 0);
        }else if(type == TouchStickerAnimType.CD_CUSTAR_ANIM) {
            part = new CDClustersStarAnimPart(context, 0);
        }else if (type == TouchStickerAnimType.NY_BALLOON_ANIM) {
            part = new NyBalloonAnimPart(context, 0);
        }else if (type == TouchStickerAnimType.NY_COOKIES_ANIM) {
            part = new NyCookiesAnimPart(context, 0);
        }else if (type == TouchStickerAnimType.NY_BALLS_FRAME) {
            part = new NyBallsFramePart(context, 0);
        }else if (type == TouchStickerAnimType.NY_DATA_FRAME) {
            part = new NyDataFramePart(context, 0);
        }else if (type == TouchStickerAnimType.COLORFUL_LOVE) {
            part = new ColorfulLoveFramePart(context, 0);
        }else if (type == TouchStickerAnimType.ROSE) {
            part = new VDRoseFramePart(context, 0);
        }else if (type == TouchStickerAnimType.VD_HEART_ONE) {
            part = new VDHeartOneAnimPart(context, 0);
        }else if (type == TouchStickerAnimType.VD_HEART_TWO) {
            part = new VDHeartBlueAnimPart(context, 0);
        }else if (type == TouchStickerAnimType.VD_HEART_THREE) {
            part = new VDHeartThreeAnimPart(context, 0);
        }else if (type == TouchStickerAnimType.WHITE_CLOUD) {
            part = new WhiteCloudFramePart(context, 0);
        }else if (type == TouchStickerAnimType.VD_LOVE) {
            part = new VDLoveAnimPart(context, 0);
        }else if (type == TouchStickerAnimType.VD_HEART_HIT) {
            part = new VDHeartHitAnimPart(context, 0);
        } else if (type == TouchStickerAnimType.VD_GOLD_LOVE) {
            part = new VDGoldLoveAnimPart(context, 0);
        } else if (type == TouchStickerAnimType.VD_CANDY) {
            part = new VDCandyFramePart(context, 0);
        } else if (type == TouchStickerAnimType.VD_HEART) {
            part = new VDHeartFramePart(context, 0);
        } else if (type == TouchStickerAnimType.VD_PINK_LOVE) {
            part = new VDPinkLoveFramePart(context, 0);
        } else if (type == TouchStickerAnimType.PETAL) {
            part = new PetalFramePart(context, 0);
        } else if (type == TouchStickerAnimType.JELLYFISH) {
            part = new JellyfishFramePart(context, 0);
        } else if (type == TouchStickerAnimType.LIGHTNING) {
            part = new LightningFramePart(context, 0);
        } else if (type == TouchStickerAnimType.COLOURS) {
            part = new ColoursStarAnimPart(context, 0);
        } else if (type == TouchStickerAnimType.SANTACLAUS) {
            part = new SantaclausFramePart(context, 0);
        } else if (type == TouchStickerAnimType.EASTER_EGG) {
            part = new EasterEggFramePart(context, 0);
        } else if (type == TouchStickerAnimType.EASTER_FLOWER) {
            part = new EasterFlowerFramePart(context, 0);
        } else if (type == TouchStickerAnimType.EASTER_EGG_ANIM) {
            part = new EasterEggAnimPart(context, 0);
        } else if (type == TouchStickerAnimType.MOTHERSDAY) {
            part = new MothersDayFramePart(context, 0);
        } else if (type == TouchStickerAnimType.MOM_LOVE) {
            part = new MOMLoveFramePart(context, 0);
        } else if (type == TouchStickerAnimType.MOM_FLOWER) {
            part = new MoMFlowerFramePart(context, 0);
        }else if (type == TouchStickerAnimType.MOM_TOUCH_HEART) {
            part = new MOMHeartAnimPart(context, 0);
        }else if (type == TouchStickerAnimType.TEXTMOM) {
            part = new TextMOMAnimPart(context, 0);
        }else if (type == TouchStickerAnimType.BEACH) {
            part = new BeachFramePart(context, 0);
        }else if (type == TouchStickerAnimType.SURFING) {
            part = new SurfingFramePart(context, 0);
        } else if (type == TouchStickerAnimType.PASSTHROUGH) {
            part = new PassThroughFramePart(context, 0);
        } else if (type == TouchStickerAnimType.TECHNOLOGICAL) {
            part = new TechnologicalElementsFramePart(context, 0);
        } else if (type == TouchStickerAnimType.OPEN) {
            part = new OpenUpDownFramePart(context, 0);
        } else if (type == TouchStickerAnimType.OPEN_LEFT_RIGHT) {
            part = new OpenLeftRightFramePart(context, 0);
        } else if (type == TouchStickerAnimType.CLOSE_LEFT_RIGHT) {
            part = new CloseLeftRightFramePart(context, 0);
        } else if (type == TouchStickerAnimType.CLOSE_UP_DOWN) {
            part = new CloseUpDownFramePart(context, 0);
        } else if (type == TouchStickerAnimType.MOVIE_SENSE) {
            part = new MovieSenseFramePart(context, 0);
        } else if (type == TouchStickerAnimType.BEACH_NEW) {
            part = new BlackFramePart(context, 0);
        } else if (type == TouchStickerAnimType.RAINBOW_LIGHT) {
            part = new RainbowLightFramePart(context, 0);
        } else if (type == TouchStickerAnimType.SUN_LIGHT) {
            part = new SunLightFramePart(context, 0);
        } else if (type == TouchStickerAnimType.RAINBOW_LIGHT_02) {
            part = new RainbowLight02FramePart(context, 0);
        } else if (type == TouchStickerAnimType.POLAROID_TWO) {
            part = new PolaroidTwoFramePart(context, 0);
        } else if (type == TouchStickerAnimType.POLAROID_THREE) {
            part = new PolaroidThreeFramePart(context, 0);
        } else if (type == TouchStickerAnimType.POLAROID_FOUR) {
            part = new PolaroidFourFramePart(context, 0);
        } else if (type == TouchStickerAnimType.COLOR_EDGE) {
            part = new ColourEdgeFramePart(context, 0);
        } else if (type == TouchStickerAnimType.CAMERA_FRAME) {
            part = new CameraFramePart(context, 0);
        } else if (type == TouchStickerAnimType.FILM_FRAME) {
            part = new FilmFramePart(context, 0);
        } else if (type == TouchStickerAnimType.HW_CANDY) {
            part = new HWCandyFramePart(context, 0);
        } else if (type == TouchStickerAnimType.HW_PUMPKIN) {
            part = new HWPumpkinPart(context, 0);
        } else if (type == TouchStickerAnimType.HW_NIGHT) {
            part = new HWNightFramePart(context, 0);
        } else if (type == TouchStickerAnimType.HW_SKELETON) {
            part = new HumanSkeletonAnimPart(context, 0);
        } else if (type == TouchStickerAnimType.HW_FINGERPRINT) {
            part = new FingerprintAnimPart(context, 0);
        } else if (type == TouchStickerAnimType.SUGAR) {
            part = new SugarAnimPart(context, 0);
        } else if (type == TouchStickerAnimType.TOUCH_PUMPKIN) {
            part = new PumpkinAnimPart(context, 0);
        } else if (type == TouchStickerAnimType.TKS_TURKEY) {
            part = new TksTurkeyFramePart(context, 0);
        } else if (type == TouchStickerAnimType.TKS_LEAVES) {
            part = new TksLeaves01FramePart(context, 0);
        } else if (type == TouchStickerAnimType.TOUCH_TKS_PUMPKIN) {
            part = new TksDayPumpkinAnimPart(context, 0);
        } else if (type == TouchStickerAnimType.TOUCH_TKS_TURKEY) {
            part = new TksDayTurkeyAnimPart(context, 0);
        } else if (type == TouchStickerAnimType.TOUCH_TKS_LEAF) {
            part = new TksDayLeaf01AnimPart(context, 0);
        } else if (type == TouchStickerAnimType.TOUCH_TKS_LEAF_A) {
            part = new TksDayLeaf02AnimPart(context, 0);
        } else if (type == TouchStickerAnimType.SWAYING_LIGHTS) {
            part = new SwayingLightsFramePart(context, 0);
        } else if (type == TouchStickerAnimType.CHRISTMAS2020_02) {
            part = new Christmas2020_02FramePart(context, 0);
        }else if (type == TouchStickerAnimType.CHRISTMAS2020_03) {
            part = new Christmas2020_03FramePart(context, 0);
        }else if (type == TouchStickerAnimType.CHRISTMAS2020_04) {
            part = new Christmas2020_04FramePart(context, 0);
        }else if (type == TouchStickerAnimType.CHRISTMAS2020_01_TOUCH) {
            part = new Christmas2020_01AnimPart(context, 0);
        }else if (type == TouchStickerAnimType.CHRISTMAS2020_04_TOUCH) {
            part = new Christmas2020_04AnimPart(context, 0);
        }else if (type == TouchStickerAnimType.NEW_YEARS_DAY_2020_01_FRAME) {
            part = new NewYearsDay2020_Frame03FramePart(context, 0);
        }else if (type == TouchStickerAnimType.NEW_YEARS_DAY_2020_01_TOUCH) {
            part = new NewYearsDay2020_Touch01AnimPart(context, 0);
        }
         else if (type == TouchStickerAnimType.NEW_YEARS_DAY_2020_02_TOUCH) {
            part = new NewYearsDay2020_Touch02AnimPart(context, 0);
        }
         else if (type == TouchStickerAnimType.VALENTINES2020_03FRAME_PART) {
            part = new  Valentines2020_03FramePart(context, 0);
        }else if (type ==TouchStickerAnimType.VALENTINES2020_04FRAME_PART ){
            part = new  Valentines2020_04FramePart(context, 0);
        }
        else if (type ==TouchStickerAnimType.VALENTINES2020_05FRAME_PART ){
            part = new  Valentines2020_05FramePart(context, 0);
        }
        else if (type ==TouchStickerAnimType.VALENTINES2020_02FRAME_PART ){
            part = new  Valentines2020_02FramePart(context, 0);
        }
        else if (type == TouchStickerAnimType.VALENTINES2020_01FRAME_PART ){
            // Referenced by its full package name because it is not imported above; this class
            // comes from the frame package.
            part = new  mobi.alriro.ffplayerlib.frame.ValentinedayOneAnimPart(context, 0);

        }else if (type == TouchStickerAnimType.EASTER_01){
            part = new  Easter01FramePart(context, 0);
        }else if (type == TouchStickerAnimType.SCRATCH_HW_ANIM){
            part = new  ScratchHWAnimPart(context, 0);
        }else if (type == TouchStickerAnimType.WITCH_HW_ANIM_PART){
            part = new  WitchHWAnimPart(context, 0);
        } else if (type == TouchStickerAnimType.TKS_BARRAGE) {
            part = new BarrageFramePart(context,0);
        }
        // Still null here when no branch matched the type.
        return part;
    }

    /**
     * Fulfils the TimeRange contract by delegating to splitByTimePart. It has the same null result
     * and the same side effect on this part's end time.
     */
    public TimeRange splitByTime(long time) {
        return splitByTimePart(time);
    }

    /**
     * Hook run by release after animImages has already been cleared.
     */
    public abstract void onRelease();

    /**
     * Subclass hook that turns one touch into images. It is called for live touches through
     * touch(), and also for replays from clone and restoreFromMemento with the original
     * coordinates and times. It can therefore receive times earlier than ones it has already seen.
     */
    protected abstract void onTouch(float fx, float fy, long startTime);

    /**
     * Empties animImages before calling onRelease, so the hook runs with no images left.
     * touchDataList is kept, so clone and createMemento still have the touches afterwards.
     */
    public void release() {
        animImages.clear();
        onRelease();
    }

    public static String getTouchImageSDRootPath() {
        return touchImageSDRootPath;
    }

    /**
     * Changes the image source for all parts. It only affects loads made after the call, because
     * getImageFromAssets reads the field each time.
     */
    public static void setTouchImageSDRootPath(String touchImageSDRootPath) {
        AbsTouchAnimPart.touchImageSDRootPath = touchImageSDRootPath;
    }

    @Override
    public long getEndTime() {
        return endTime;
    }

    @Override
    public long getOriginatorMark() {
        return 0;
    }

    @Override
    public TouchAnimPartMemento createMemento() {
        TouchAnimPartMemento memento = new TouchAnimPartMemento();
        memento.setCanvasWidth(canvasWidth);
        memento.setCanvasHeight(canvasHeight);
        memento.setDuration(duration);
        memento.setStartTime(startTime);
        memento.setEndTime(endTime);
        memento.setScreenWidth(screenWidth);
        // The memento receives a copy of this part's touchDataList, and restoreFromMemento replays
        // it to rebuild the images. screenWidth is saved here, but restoreFromMemento does not read
        // it back.
        memento.setTouchDataList(new ArrayList<TouchData>(touchDataList));
        memento.setLastAddTime(lastAddTime);
        memento.setTouchStickerAnimType(getTouchAnimType(getClass()));
        return memento;
    }

    @Override
    public AbsTouchAnimPart clone() {
        AbsTouchAnimPart part = CreateTouchAnimPartFromType(context, getTouchAnimType(this.getClass()));
        // Times, duration and canvas sizes are copied before any touch is replayed, so onTouch in
        // the copy already sees the source's range and canvas. Copying duration also replaces the
        // 600 that the factory set for the heart type with the source's current value.
        part.startTime = startTime;
        part.endTime = endTime;
        part.duration = duration;
        part.canvasWidth = canvasWidth;
        part.canvasHeight = canvasHeight;
        // The recorded touches are replayed into the copy in order, so its touchDataList and
        // memento hold this part's real touch points. A part with no recorded touches is instead
        // fed touches at (0, 0) every 20 ms from startTime through endTime inclusive. For a range
        // of 0 to 1000 that is 51 calls (0, 20, …, 1000). lastAddTime is not copied.
        if (touchDataList.isEmpty()) {
            long bulldTime = startTime;
            while (bulldTime <= endTime) {
                // touch() records these synthetic points, so the copy's list is no longer empty.
                // Cloning the copy later replays these same points instead of generating a new
                // sequence over the copy's own range.
                part.touch(0, 0, bulldTime);
                bulldTime += 20;
            }
        } else {
            for (TouchData data : touchDataList) {
                part.touch(data.x, data.y, data.time);
            }
        }
        return part;
    }

    @Override
    public void restoreFromMemento(ObjectMemento objectMemento) {
        if (objectMemento instanceof TouchAnimPartMemento) {
            TouchAnimPartMemento memento = (TouchAnimPartMemento) objectMemento;
            // Times, duration, sizes and lastAddTime are all set before the replay below, so
            // onTouch runs against the restored state rather than the constructor defaults.
            startTime = memento.getStartTime();
            endTime = memento.getEndTime();
            setDuration(memento.getDuration());
            setCanvasWidth(memento.getCanvasWidth());
            setCanvasHeight(memento.getCanvasHeight());
            lastAddTime = memento.getLastAddTime();
            // A copy of the memento's list becomes this part's touch record. Replay goes through onTouch
            // rather than touch because touch appends to touchDataList. Appending while iterating
            // over it would throw ConcurrentModificationException and would also record each entry
            // twice.
            touchDataList = new ArrayList<TouchData>(memento.getTouchDataList());
            for (TouchData data : touchDataList) {
                onTouch(data.x, data.y, data.time);
            }

        }

    }

    /**
     * Cuts the part in two at time, keeping the earlier piece in this object and returning the
     * later one. It returns null, and changes nothing, unless time lies strictly between startTime
     * and endTime. Example: a part on 0 to 1000 split at 400 keeps 0 to 400 and returns a copy on
     * 401 to 1000. A split at 0 or at 1000 returns null.
     */
    public AbsTouchAnimPart splitByTimePart(long time) {
        if (startTime >= time || time >= endTime)
            return null;
        // The copy is made before this part's end is shortened, so it starts with the full
        // original range. With no recorded touches, the generated points therefore cover the whole
        // original span and not just the later piece.
        AbsTouchAnimPart part = clone();
        // The copy keeps every original touch, including those before time; only its start moves.
        part.setStartTime(time + 1);
        setEndTime(time);
        return part;
    }

    @Override
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    @Override
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    @Override
    public int hashCode() {
        return 65618;
    }

    /**
     * Resets the part to its untouched state: isFirst goes back to true, and both the touch record
     * and the images are emptied. Times, sizes and the bitmap registration are left as they are,
     * and onRelease is not called.
     */
    public void clearAnimTouchData() {
        isFirst = true;
        touchDataList.clear();
        animImages.clear();
    }

    public void setCanvasHeight(float canvasHeight) {
        this.canvasHeight = canvasHeight;
    }

    public void setCanvasWidth(float canvasWidth) {
        this.canvasWidth = canvasWidth;
    }

    /**
     * Plain setter with no range check; restoreFromMemento uses it too.
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Entry point for a new touch. The point is recorded first and then passed to onTouch, so
     * later clone, split and createMemento calls include it. A touch added this way after a split
     * stays with the piece it was given to.
     */
    public void touch(float x, float y, long time) {
        TouchData data = new TouchData();
        data.time = time;
        data.x = x;
        data.y = y;
        touchDataList.add(data);
        onTouch(x, y, time);
    }

    /**
     * Null until getImageFromAssets has been called once with a non-null path.
     */
    public String getTouchPath() {
        return touchPath;
    }

    /**
     * Scales a length given against a 1080-wide reference to this part's screen width. Example: on
     * a 720-wide screen, 540 becomes 720 * (540 / 1080) = 360, and on a 1080-wide screen every
     * value is unchanged.
     */
    public float getFValueFromRelative(float realtiveValue) {
        return screenWidth * (realtiveValue / 1080f);
    }

    /**
     * Same scaling, rounded to the nearest int with Math.round. Example: 100 on a 720-wide screen
     * is 66.67, which gives 67; exact halves round up.
     */
    public int getIValueFromRelative(float realtiveValue) {
        return Math.round(screenWidth * (realtiveValue / 1080f));
    }

    /**
     * Loads one image by relative path. With an SD root set it reads from the file system;
     * otherwise it reads through the app's Resources. In both cases the first non-null path also
     * fixes touchPath.
     */
    public Bitmap getImageFromAssets(String cutPath) {
        Bitmap bm = null;
        //可替换场景特效的再sd卡位置的绝对路径
        if (touchImageSDRootPath != null) {
            // The root is tried first with the path as given, then under a touchanim subfolder.
            // For root R and path heart/1.png, R/heart/1.png is checked, and if missing
            // R/touchanim/heart/1.png is used without a further existence check, so that path goes
            // to the loader even when it is missing too.
            String imagePath = getTouchImageSDRootPath() + "/" + cutPath;
            if (!new File(imagePath).exists()) {
                imagePath = getTouchImageSDRootPath() + "/touchanim/" + cutPath;
            }
            bm = BitmapLoader.loadCacheBitmap(context, imagePath);
        } else {
            // AppGlobals.ready decides between getSampledAssetBitmap with a factor of 2 and a
            // plain loadBitmap. Both take the app's Resources and cutPath unchanged.
            if (AppGlobals.ready) {
                bm = BitmapLoader.getSampledAssetBitmap(context.getResources(), cutPath, 2);
            } else {
                bm = BitmapLoader.loadBitmap(context.getResources(), cutPath);
            }
        }
        // touchPath is set only once, from the first non-null cutPath, and holds the text before
        // its last '/'. Example: touchanim/heart/1.png gives touchanim/heart. If that first path
        // has no '/', lastIndexOf returns -1 and substring(0, -1) throws
        // StringIndexOutOfBoundsException.
        if (touchPath == null) {
            if (cutPath != null) {
                touchPath = cutPath.substring(0, cutPath.lastIndexOf("/"));
            }
        }
        return bm;
    }

    @Override
    public boolean contains(long time) {
        // Half-open check: startTime counts as inside the range and endTime does not.
        return startTime <= time && time < endTime;
    }

    @Override
    public void move(long time) {
        // Shifts both ends by the same offset, which may be negative, so the length stays the
        // same. Recorded touch times are not shifted, and clone replays them unchanged.
        setStartTime(startTime + time);
        setEndTime(endTime + time);
    }

    @Override
    public String toString() {
        return "name: " + this.getClass().getSimpleName() + " startTime: " + startTime + " endTime " + endTime;
    }

    public boolean isFirst() {
        return isFirst;
    }

    /**
     * time arrives on the timeline and is turned into a time relative to startTime. Each image is
     * asked whether it covers that relative time and, if so, drawn with the time measured from its
     * own start. Example: for a part starting at 2000 drawn at 2500, images are checked at 500,
     * and one that starts at 300 is drawn at 200.
     */
    public void onDraw(Canvas canvas, long time) {
        time = time - startTime;
        for (AnimImage animImage : animImages) {
            if (animImage.contains(time) == true) {
                // Maps recorded coordinates to the current canvas: a 1080-wide canvas with
                // canvasWidth 540 gives 2. Only widths are used, and the value is the same for
                // every image in the loop.
                float ratio = canvas.getWidth() / canvasWidth;
                animImage.onDraw(canvas, time - animImage.getStartTime(), ratio);
            }
        }
    }

    /**
     * Reverse of CreateTouchAnimPartFromType. It matches by exact class with ==, so a subclass of
     * a listed class is not matched, and it uses no instance state. Each pair must agree in both
     * methods for clone and createMemento to round-trip; for example, HWPumpkinFramePart maps to
     * HW_PUMP while HWPumpkinPart maps to HW_PUMPKIN. The first matching branch wins.
     */
    public TouchStickerAnimType getTouchAnimType(Class TouchAnimPartCalss) {
        if (TouchAnimPartCalss == BalloonAnimPart.class) {
            return TouchStickerAnimType.BALLOON_ANIM;
        } else if (TouchAnimPartCalss == HeartAnimPart.class) {
            return TouchStickerAnimType.HEART_ANIM;
        } else if (TouchAnimPartCalss == FireAnimPart.class) {
            return TouchStickerAnimType.FIRE_ANIM;
        } else if (TouchAnimPartCalss == BlueFireAnimPart.class) {
            return TouchStickerAnimType.BLUE_FIREANIM;
        } else if (TouchAnimPartCalss == PurpleFireAnimPart.class) {
            return TouchStickerAnimType.PURPLE_FIRE_ANIM;
        } else if (TouchAnimPartCalss == PetalAnimPart.class) {
            return TouchStickerAnimType.PETAL_ANIM;
        } else if (TouchAnimPartCalss == TickerTapeAnimPart.class) {
            return TouchStickerAnimType.TICKER_TAPE_ANIM;
        } else if (TouchAnimPartCalss == BubbleAnimPart.class) {
            return TouchStickerAnimType.BUBBLE_ANIM;
        } else if (TouchAnimPartCalss == MouthAnimPart.class) {
            return TouchStickerAnimType.MOUTH_ANIM;
        } else if (TouchAnimPartCalss == StarAnimPart.class) {
            return TouchStickerAnimType.STAR_ANIM;
        } else if (TouchAnimPartCalss == BoneAnimPart.class) {
            return TouchStickerAnimType.BONE_ANIM;
        } else if (TouchAnimPartCalss == ColorHeartAnimPart.class) {
            return TouchStickerAnimType.COLOR_HEART_ANIM;
        } else if (TouchAnimPartCalss == GlassAnimPart.class) {
            return TouchStickerAnimType.GLASS_ANIM;
        } else if (TouchAnimPartCalss == FeatherAnimPart.class) {
            return TouchStickerAnimType.FEATHER_ANIM;
        } else if (TouchAnimPartCalss == HazelnutAnimPart.class) {
            return TouchStickerAnimType.HAZELNUT_ANIM;
        } else if (TouchAnimPartCalss == LeafAnimPart.class) {
            return TouchStickerAnimType.LEAF_ANIM;
        } else if (TouchAnimPartCalss == RedHeartAnimPart.class) {
            return TouchStickerAnimType.RED_HEART_ANIM;
        } else if (TouchAnimPartCalss == ColorStarAnimPart.class) {
            return TouchStickerAnimType.COLOR_STAR_ANIM;
        } else if (TouchAnimPartCalss == GoldSnowAnimPart.class) {
            return TouchStickerAnimType.GOLD_SNOW_ANIM;
        } else if (TouchAnimPartCalss == GoldDotAnimPart.class) {
            return TouchStickerAnimType.GOLD_DOT_ANIM;
        } else if (TouchAnimPartCalss == RoseAnimPart.class) {
            return TouchStickerAnimType.ROSE_ANIM;
        } else if (TouchAnimPartCalss == MouthColorAnimPart.class) {
            return TouchStickerAnimType.MOUTH_COLOR_ANIM;
        } else if (TouchAnimPartCalss == GiftAnimPart.class) {
            return TouchStickerAnimType.GIFT_ANIM;
        } else if (TouchAnimPartCalss == EmojisAnimPart.class) {
            return TouchStickerAnimType.EMOJIS_ANIM;
        } else if (TouchAnimPartCalss == CarrotAnimPart.class) {
            return TouchStickerAnimType.CARROT_ANIM;
        } else if (TouchAnimPartCalss == ColorEggAnimPart.class) {
            return TouchStickerAnimType.COLOR_EGGANIM;
        } else if (TouchAnimPartCalss == FlowerAnimPart.class) {
            return TouchStickerAnimType.FLOWER_ANIM;
        } else if (TouchAnimPartCalss == GoodAnimPart.class) {
            return TouchStickerAnimType.GOOD_ANIM;
        } else if (TouchAnimPartCalss == PinkStarAnimPart.class) {
            return TouchStickerAnimType.PINK_STAR_ANIM;
        } else if (TouchAnimPartCalss == MusicNoteAnimPart.class) {
            return TouchStickerAnimType.MUSIC_NOTE_ANIM;
        } else if (TouchAnimPartCalss == MotherLoveFramePart.class) {
            return TouchStickerAnimType.MOTHER_LOVE_FRAME;
        } else if (TouchAnimPartCalss == EggFramePart.class) {
            return TouchStickerAnimType.EGG_FRAME;
        } else if (TouchAnimPartCalss == GoldHeartFramePart.class) {
            return TouchStickerAnimType.GOLD_HEART_FRAME;
        } else if (TouchAnimPartCalss == PurpleHeartFramePart.class) {
            return TouchStickerAnimType.PURPLE_HEART_FRAME;
        } else if (TouchAnimPartCalss == GoldFramePart.class) {
            return TouchStickerAnimType.GOLD_FRAME;
        } else if (TouchAnimPartCalss == MosaicFramePart.class) {
            return TouchStickerAnimType.MOSAIC_FRAME;
        } else if (TouchAnimPartCalss == ParticleTextureAnimPart.class) {
            return TouchStickerAnimType.PARTICLE_TEXTURE_ANIM;
        } else if (TouchAnimPartCalss == ColorBrushAnimPart.class) {
            return TouchStickerAnimType.COLOR_ROSE;
        } else if (TouchAnimPartCalss == HaSymbolsAnimPart.class) {
            return TouchStickerAnimType.HA_SYMBOLS;
        } else if (TouchAnimPartCalss == SnowNewFramePart.class) {
            return TouchStickerAnimType.SNOW_FRAME;
        } else if (TouchAnimPartCalss == StarryFramePart.class) {
            return TouchStickerAnimType.STARRY_FRAME;
        } else if (TouchAnimPartCalss == SoulAnimPart.class) {
            return TouchStickerAnimType.SOUL_ANIM;
        } else if (TouchAnimPartCalss == SkullAnimPart.class) {
            return TouchStickerAnimType.SKULL_ANIM;
        } else if (TouchAnimPartCalss == BatAnimPart.class) {
            return TouchStickerAnimType.BAT_ANIM;
        } else if (TouchAnimPartCalss == HWGhostFramePart.class) {
            return TouchStickerAnimType.HW_GHOST;
        } else if (TouchAnimPartCalss == HWPumpkinFramePart.class) {
            return TouchStickerAnimType.HW_PUMP;
        } else if (TouchAnimPartCalss == HWSpiderFramePart.class) {
            return TouchStickerAnimType.HW_SPIDER;
        } else if (TouchAnimPartCalss == TksDayLeafAnimPart.class) {
            return TouchStickerAnimType.TKS_DAY_LEAF_ANIM;
        } else if (TouchAnimPartCalss == TksDayFlowerAnimPart.class) {
            return TouchStickerAnimType.TKS_DAY_FLOWER_ANIM;
        } else if (TouchAnimPartCalss == TksDayLoveAnimPart.class) {
            return TouchStickerAnimType.TKS_DAY_LOVE_ANIM;
        } else if (TouchAnimPartCalss == TksFilbertFramePart.class) {
            return TouchStickerAnimType.TKS_DAY_FILBERT_FRAME;
        } else if (TouchAnimPartCalss == TksShatterFramePart.class) {
            return TouchStickerAnimType.TKS_DAY_SHATTER_FRAME;
        } else if (TouchAnimPartCalss == TksLeavesFramePart.class) {
            return TouchStickerAnimType.TKS_DAY_LEAVES_FRAME;
        } else if (TouchAnimPartCalss == TksVideotapeFramePart.class) {
            return TouchStickerAnimType.TKS_DAY_VIDEOTAPE_FRAME;
        } else if (TouchAnimPartCalss == TksDogFramePart.class) {
            return TouchStickerAnimType.TKS_DOG_FRAME;
        } else if (TouchAnimPartCalss == TksTurkeyFramePart.class) {
            return TouchStickerAnimType.TKS_TURKEY;
        } else if (TouchAnimPartCalss == TksLeaves01FramePart.class) {
            return TouchStickerAnimType.TKS_LEAVES;
        } else if (TouchAnimPartCalss == TksDayTurkeyAnimPart.class) {
            return TouchStickerAnimType.TOUCH_TKS_TURKEY;
        } else if (TouchAnimPartCalss == TksDayPumpkinAnimPart.class) {
            return TouchStickerAnimType.TOUCH_TKS_PUMPKIN;
        }else if(TouchAnimPartCalss == PetalFramePart.class){
            return TouchStickerAnimType.PETAL;
        }else if(TouchAnimPartCalss == CDSnowflakeFramePart.class){
            return TouchStickerAnimType.CD_SNOWFLAKE_FRAME;
        }else if(TouchAnimPartCalss == CDGoldSnowFramePart.class){
            return TouchStickerAnimType.CD_GOLDSNOW_FRAME;
        }else if(TouchAnimPartCalss == CDStarAnimPart.class){
            return TouchStickerAnimType.CD_STAR_ANIM;
        }else if(TouchAnimPartCalss == CDCookiesAnimPart.class){
            return TouchStickerAnimType.CD_COOKIES_ANIM;
        }else if(TouchAnimPartCalss == CDGiftAnimPart.class){
            return TouchStickerAnimType.CD_GIFT_ANIM;
        }else if(TouchAnimPartCalss == CDSpewAnimPart.class){
            return TouchStickerAnimType.CD_SPEW_ANIM;
        }else if(TouchAnimPartCalss == CDSocksFramePart.class){
            return TouchStickerAnimType.CD_SOCKS_FRAME;
        }else if(TouchAnimPartCalss == CDClustersStarAnimPart.class){
            return TouchStickerAnimType.CD_CUSTAR_ANIM;
        }else if(TouchAnimPartCalss == NyBalloonAnimPart.class){
            return TouchStickerAnimType.NY_BALLOON_ANIM;
        }else if(TouchAnimPartCalss == NyCookiesAnimPart.class){
            return TouchStickerAnimType.NY_COOKIES_ANIM;
        }else if(TouchAnimPartCalss == NyBallsFramePart.class){
            return TouchStickerAnimType.NY_BALLS_FRAME;
        }else if(TouchAnimPartCalss == NyDataFramePart.class){
            return TouchStickerAnimType.NY_DATA_FRAME;
        }else if (TouchAnimPartCalss == ColorfulLoveFramePart.class) {
            return TouchStickerAnimType.COLORFUL_LOVE;
        }else if (TouchAnimPartCalss == VDRoseFramePart.class) {
            return TouchStickerAnimType.ROSE;
        }else if (TouchAnimPartCalss == VDHeartOneAnimPart.class) {
            return TouchStickerAnimType.VD_HEART_ONE;
        }else if (TouchAnimPartCalss == VDHeartBlueAnimPart.class) {
            return TouchStickerAnimType.VD_HEART_TWO;
        }else if (TouchAnimPartCalss == VDHeartThreeAnimPart.class) {
            return TouchStickerAnimType.VD_HEART_THREE;
        }else if (TouchAnimPartCalss == WhiteCloudFramePart.class) {
            return TouchStickerAnimType.WHITE_CLOUD;
        }else if (TouchAnimPartCalss == VDLoveAnimPart.class) {
            return TouchStickerAnimType.VD_LOVE;
        }else if (TouchAnimPartCalss == VDHeartHitAnimPart.class) {
            return TouchStickerAnimType.VD_HEART_HIT;
        }else if (TouchAnimPartCalss == VDGoldLoveAnimPart.class) {
            return TouchStickerAnimType.VD_GOLD_LOVE;
        }else if (TouchAnimPartCalss == VDCandyFramePart.class) {
            return TouchStickerAnimType.VD_CANDY;
        }else if (TouchAnimPartCalss == VDHeartFramePart.class) {
            return TouchStickerAnimType.VD_HEART;
        }else if (TouchAnimPartCalss == VDPinkLoveFramePart.class) {
            return TouchStickerAnimType.VD_PINK_LOVE;
        }else if (TouchAnimPartCalss == PetalFramePart.class) {
            return TouchStickerAnimType.PETAL;
        }else if(TouchAnimPartCalss == JellyfishFramePart.class) {
            return TouchStickerAnimType.JELLYFISH;
        }else if(TouchAnimPartCalss == LightningFramePart.class) {
            return TouchStickerAnimType.LIGHTNING;
        }else if(TouchAnimPartCalss == ColoursStarAnimPart.class) {
            return TouchStickerAnimType.COLOURS;
        }else if (TouchAnimPartCalss == SantaclausFramePart.class) {
            return TouchStickerAnimType.SANTACLAUS;
        } else if (TouchAnimPartCalss == EasterEggFramePart.class) {
            return TouchStickerAnimType.EASTER_EGG;
        }else if (TouchAnimPartCalss == EasterFlowerFramePart.class) {
            return TouchStickerAnimType.EASTER_FLOWER;
        }else if (TouchAnimPartCalss == EasterEggAnimPart.class) {
            return TouchStickerAnimType.EASTER_EGG_ANIM;
        }else if (TouchAnimPartCalss == MothersDayFramePart.class) {
            return TouchStickerAnimType.MOTHERSDAY;
        }else if (TouchAnimPartCalss == MOMLoveFramePart.class) {
            return TouchStickerAnimType.MOM_LOVE;
        }else if (TouchAnimPartCalss == MoMFlowerFramePart.class) {
            return TouchStickerAnimType.MOM_FLOWER;
        }else if (TouchAnimPartCalss == MOMHeartAnimPart.class) {
            return TouchStickerAnimType.MOM_TOUCH_HEART;
        }else if (TouchAnimPartCalss == TextMOMAnimPart.class) {
            return TouchStickerAnimType.TEXTMOM;
        }else if (TouchAnimPartCalss == FireworksAnimPart.class) {
            return TouchStickerAnimType.FIREWORKS;
        }else if (TouchAnimPartCalss == LeafageAnimPart.class) {
            return TouchStickerAnimType.LEAFAGE;
        }else if (TouchAnimPartCalss == TksDayLeaf01AnimPart.class) {
            return TouchStickerAnimType.TOUCH_TKS_LEAF;
        }else if (TouchAnimPartCalss == TksDayLeaf02AnimPart.class) {
            return TouchStickerAnimType.TOUCH_TKS_LEAF_A;
        }else if (TouchAnimPartCalss == TechnologicalElementsFramePart.class) {
            return TouchStickerAnimType.TECHNOLOGICAL;
        }else if (TouchAnimPartCalss == BeachFramePart.class) {
            return TouchStickerAnimType.BEACH;
        }else if (TouchAnimPartCalss == SurfingFramePart.class) {
            return TouchStickerAnimType.SURFING;
        }else if (TouchAnimPartCalss == PassThroughFramePart.class) {
            return TouchStickerAnimType.PASSTHROUGH;
        }else if (TouchAnimPartCalss == OpenUpDownFramePart.class) {
            return TouchStickerAnimType.OPEN;
        }else if (TouchAnimPartCalss == OpenLeftRightFramePart.class) {
            return TouchStickerAnimType.OPEN_LEFT_RIGHT;
        }else if (TouchAnimPartCalss == CloseLeftRightFramePart.class) {
            return TouchStickerAnimType.CLOSE_LEFT_RIGHT;
        }else if (TouchAnimPartCalss == CloseUpDownFramePart.class) {
            return TouchStickerAnimType.CLOSE_UP_DOWN;
        }else if (TouchAnimPartCalss == MovieSenseFramePart.class) {
            return TouchStickerAnimType.MOVIE_SENSE;
        }else if (TouchAnimPartCalss == BlackFramePart.class) {
            return TouchStickerAnimType.BEACH_NEW;
        }else if(TouchAnimPartCalss == RainbowLightFramePart.class){
            return TouchStickerAnimType.RAINBOW_LIGHT;
        }else if(TouchAnimPartCalss == SunLightFramePart.class){
            return TouchStickerAnimType.SUN_LIGHT;
        }else if (TouchAnimPartCalss == RainbowLight02FramePart.class) {
            return TouchStickerAnimType.RAINBOW_LIGHT_02;
        }else if (TouchAnimPartCalss == PolaroidTwoFramePart.class) {
            return TouchStickerAnimType.POLAROID_TWO;
        }  else if (TouchAnimPartCalss == PolaroidThreeFramePart.class ) {
            return TouchStickerAnimType.POLAROID_THREE;
        }  else if (TouchAnimPartCalss == PolaroidFourFramePart.class  ) {
            return TouchStickerAnimType.POLAROID_FOUR;
        }else if (TouchAnimPartCalss == ColourEdgeFramePart.class  ) {
            return TouchStickerAnimType.COLOR_EDGE;
        }else if (TouchAnimPartCalss == CameraFramePart.class  ) {
            return TouchStickerAnimType.CAMERA_FRAME;
        }else if (TouchAnimPartCalss == FilmFramePart.class  ) {
            return TouchStickerAnimType.FILM_FRAME;
        }else if (TouchAnimPartCalss == HWCandyFramePart.class  ) {
            return TouchStickerAnimType.HW_CANDY;
        }else if (TouchAnimPartCalss == HWPumpkinPart.class  ) {
            return TouchStickerAnimType.HW_PUMPKIN;
        }else if (TouchAnimPartCalss == HWNightFramePart.class  ) {
            return TouchStickerAnimType.HW_NIGHT;
        } else if (TouchAnimPartCalss == HumanSkeletonAnimPart.class  ) {
            return TouchStickerAnimType.HW_SKELETON;
        } else if (TouchAnimPartCalss == FingerprintAnimPart.class  ) {
            return TouchStickerAnimType.HW_FINGERPRINT;
        } else if (TouchAnimPartCalss == SugarAnimPart.class  ) {
            return TouchStickerAnimType.SUGAR;
        } else if (TouchAnimPartCalss == PumpkinAnimPart.class  ) {
            return TouchStickerAnimType.TOUCH_PUMPKIN;
        }  else if (TouchAnimPartCalss == SwayingLightsFramePart.class ) {
            return TouchStickerAnimType.SWAYING_LIGHTS;
        }   else if (TouchAnimPartCalss == Christmas2020_02FramePart.class ) {
            return TouchStickerAnimType.CHRISTMAS2020_02;
        }
        else if (TouchAnimPartCalss == Christmas2020_03FramePart.class ) {
            return TouchStickerAnimType.CHRISTMAS2020_03;
        }
        else if (TouchAnimPartCalss == Christmas2020_04FramePart.class ) {
            return TouchStickerAnimType.CHRISTMAS2020_04;
        }
        else if (TouchAnimPartCalss == Christmas2020_01AnimPart.class ) {
            return TouchStickerAnimType.CHRISTMAS2020_01_TOUCH;
        }
        else if (TouchAnimPartCalss == Christmas2020_04AnimPart.class ) {
            return TouchStickerAnimType.CHRISTMAS2020_04_TOUCH;
        }
        else if (TouchAnimPartCalss == NewYearsDay2020_Frame03FramePart.class ) {
            return TouchStickerAnimType.NEW_YEARS_DAY_2020_01_FRAME;
        }
        else if (TouchAnimPartCalss == NewYearsDay2020_Touch01AnimPart.class ) {
            return TouchStickerAnimType.NEW_YEARS_DAY_2020_01_TOUCH;
        }
        else if (TouchAnimPartCalss == NewYearsDay2020_Touch02AnimPart.class ) {
            return TouchStickerAnimType.NEW_YEARS_DAY_2020_02_TOUCH;
        }
        else if (TouchAnimPartCalss == Valentines2020_03FramePart.class ) {
            return TouchStickerAnimType.VALENTINES2020_03FRAME_PART;
        }
        else if (TouchAnimPartCalss == Valentines2020_04FramePart.class ) {
            return TouchStickerAnimType.VALENTINES2020_04FRAME_PART;
        }
        else if (TouchAnimPartCalss == Valentines2020_05FramePart.class ) {
            return TouchStickerAnimType.VALENTINES2020_05FRAME_PART;
        }
        else if (TouchAnimPartCalss == Valentines2020_02FramePart.class ) {
            return TouchStickerAnimType.VALENTINES2020_02FRAME_PART;
        }
        else if (TouchAnimPartCalss == mobi.alriro.ffplayerlib.frame.ValentinedayOneAnimPart.class ) {
            return TouchStickerAnimType.VALENTINES2020_01FRAME_PART;
        }
        else if (TouchAnimPartCalss == Easter01FramePart.class ) {
            return TouchStickerAnimType.EASTER_01;
        }
        else if (TouchAnimPartCalss == Easter_01_AnimPart.class ) {
               return TouchStickerAnimType.EASTER_TOUCH_01;
        }
        else if (TouchAnimPartCalss == ScratchHWAnimPart.class ){
            return TouchStickerAnimType.SCRATCH_HW_ANIM;
        }
        else if (TouchAnimPartCalss == WitchHWAnimPart.class ){
            return TouchStickerAnimType.WITCH_HW_ANIM_PART;
        }else if (TouchAnimPartCalss == BarrageFramePart.class ){
            return TouchStickerAnimType.TKS_BARRAGE;
        }
        else {
            return null;
        }
    }

    /**
     * List of the parts currently registered against one class in bitmapUseTable. Its size is what
     * addCreateObjectRecord and delCreateObjectRecord compare with zero. As a non-static inner
     * class, each table also holds a reference to the part whose addCreateObjectRecord created it,
     * which keeps that part reachable while the table stays in the map.
     */
    public class BitmapUseTable {

        /**
         * Parts in registration order; duplicates are allowed.
         */
        private List<AbsTouchAnimPart> useList = new ArrayList<AbsTouchAnimPart>();

        public void addUsePart(AbsTouchAnimPart part) {
            useList.add(part);
        }

        /**
         * Removes the first matching entry, if there is one, and returns how many remain, so 0
         * means the class has no registered users left.
         */
        public int delUsePart(AbsTouchAnimPart part) {
            useList.remove(part);
            return useList.size();
        }

        public int size() {
            return useList.size();
        }

    }

}
