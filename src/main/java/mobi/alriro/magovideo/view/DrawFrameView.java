/*
 * Draws animated frame overlays on top of playback. createFramePart chooses a FramePart subclass
 * by matching substrings of a resource's file path, sizes it to this view and to the phone width,
 * and adds it to the project. setVideoProject takes the project's frame-part list. On each
 * playTime call the view stores the time and redraws, and onDraw paints every FramePart in that
 * list whose time range contains the stored time. setVideoProject must be called before
 * createFramePart, which dereferences videoProject.
 */
package mobi.alriro.magovideo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.core.TimelineData;
import mobi.alriro.ffplayerlib.core.TimeRange;
import mobi.alriro.ffplayerlib.frame.BatHWMaskFramePart;
import mobi.alriro.ffplayerlib.frame.BirdFramePart;
import mobi.alriro.ffplayerlib.frame.Close2ScreenFramePart;
import mobi.alriro.ffplayerlib.frame.CloseScreenFramePart;
import mobi.alriro.ffplayerlib.frame.DropGifFramePart;
import mobi.alriro.ffplayerlib.frame.Easter02FramePart;
import mobi.alriro.ffplayerlib.frame.Easter03FramePart;
import mobi.alriro.ffplayerlib.frame.Easter04FramePart;
import mobi.alriro.ffplayerlib.frame.Easter05FramePart;
import mobi.alriro.ffplayerlib.frame.FilmScreenFramePart;
import mobi.alriro.ffplayerlib.frame.FramePart;
import mobi.alriro.ffplayerlib.frame.GhostHWMaskFramePart;
import mobi.alriro.ffplayerlib.frame.GifFramePart;
import mobi.alriro.ffplayerlib.frame.HatFramePart;
import mobi.alriro.ffplayerlib.frame.LightFramePart;
import mobi.alriro.ffplayerlib.frame.LoveFramePart;
import mobi.alriro.ffplayerlib.frame.MOMFramePart;
import mobi.alriro.ffplayerlib.frame.MonochGifFramePart;
import mobi.alriro.ffplayerlib.frame.Open2ScreenFramePart;
import mobi.alriro.ffplayerlib.frame.OpenScreenFramePart;
import mobi.alriro.ffplayerlib.frame.RabbitFramePart;
import mobi.alriro.ffplayerlib.frame.RainFramePart;
import mobi.alriro.ffplayerlib.frame.RainbowBIgFramePart;
import mobi.alriro.ffplayerlib.frame.RainbowSmallFramePart;
import mobi.alriro.ffplayerlib.frame.SpiderHWMaskFramePart;
import mobi.alriro.ffplayerlib.frame.StarFramePart;
import mobi.alriro.ffplayerlib.frame.TksDiagonafFlowerFramePart;
import mobi.alriro.ffplayerlib.frame.WaterFramePart;
import mobi.alriro.magovideo.application.RightVideoApplication;
import mobi.alriro.magovideo.resources.GifFrameRes;

public class DrawFrameView extends View {
	private TimelineData videoProject;
	/**
	 * Starts empty, so onDraw draws nothing until setVideoProject supplies the project's list.
	 */
	private List<TimeRange> framePartList;
	/**
	 * Last time passed to playTime, checked against each part's range with contains.
	 */
	private long nowTime;

	public DrawFrameView(Context context) {
		super(context);
		iniView();
	}

	public DrawFrameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		iniView();
	}

	private void iniView() {
		framePartList=new ArrayList<>();
	}

	/**
	 * The first match wins, so the order of the checks decides the type. For example, a path
	 * containing "12.webp" becomes DropGifFramePart before the generic ".webp" test is reached. A
	 * path containing both "rain" and ".webp" becomes RainFramePart, because "rain" is tested
	 * earlier. Any ".webp" path that reaches the generic test becomes GifFramePart, so only paths
	 * without ".webp" can reach the bird, rainbow, water, screen, flower, easter and hw branches.
	 * If nothing matches, frame stays null and the setPath call below throws NullPointerException.
	 */
	public FramePart createFramePart(GifFrameRes res, long startTime, long endTime) {
		FramePart frame = null;
		String filePath = res.getFramePath();
		if (filePath.contains("15.webp")) {
			// Each part is sized from getWidth() and getHeight() at creation time, so a part
			// created before this view is laid out receives 0x0.
			frame = new LoveFramePart(RightVideoApplication.PhoneWidth(), getContext(), res.getFramePath(), startTime, endTime, getWidth(), getHeight());
		} else if (filePath.contains("11.webp")) {
			frame = new MonochGifFramePart(RightVideoApplication.PhoneWidth(), getContext(), res.getFramePath(), startTime, endTime, getWidth(), getHeight());
		} else if (filePath.contains("12.webp") || filePath.contains("13.webp")) {
			frame = new DropGifFramePart(RightVideoApplication.PhoneWidth(), getContext(), res.getFramePath(), startTime, endTime, getWidth(), getHeight());
		} else {
			if (filePath.contains("rain")) {
				frame = new RainFramePart(RightVideoApplication.PhoneWidth(), startTime, endTime, getWidth(), getHeight());
			} else if (filePath.contains("star")) {
				frame = new StarFramePart(RightVideoApplication.PhoneWidth(), startTime, endTime, getWidth(), getHeight());
			} else if (filePath.contains("light")) {
				frame = new LightFramePart(RightVideoApplication.PhoneWidth(), startTime, endTime, getWidth(), getHeight());
			}else if(filePath.contains("hat")){
				frame=new HatFramePart(RightVideoApplication.PhoneWidth(),startTime,endTime, getWidth(), getHeight());
			}else if (filePath.contains("rabbit")) {
				frame = new RabbitFramePart(RightVideoApplication.PhoneWidth(), startTime, endTime, getWidth(), getHeight(), filePath);
			} else if (filePath.contains("mom")) {
				frame = new MOMFramePart(RightVideoApplication.PhoneWidth(), getContext(), startTime, endTime, getWidth(), getHeight());
			} else if(filePath.contains(".webp")){
				frame = new GifFramePart(RightVideoApplication.PhoneWidth(), getContext(), res.getFramePath(), startTime, endTime, getWidth(), getHeight());
			} else if (filePath.contains("bird")) {
				frame = new BirdFramePart(RightVideoApplication.PhoneWidth(), startTime, endTime, getWidth(), getHeight());
			}else if (filePath.contains("bigbow")) {
				frame = new RainbowBIgFramePart(RightVideoApplication.PhoneWidth(), startTime, endTime, getWidth(), getHeight());
			}else if (filePath.contains("smallbow")) {
				frame = new RainbowSmallFramePart(RightVideoApplication.PhoneWidth(), startTime, endTime, getWidth(), getHeight());
			}else if (filePath.contains("water")) {
				frame = new WaterFramePart(RightVideoApplication.PhoneWidth(), startTime, endTime, getWidth(), getHeight());
			}else if (filePath.contains("close_screen")) {
				frame = new CloseScreenFramePart(RightVideoApplication.PhoneWidth(), startTime, endTime, getWidth(), getHeight());
			}else if (filePath.contains("film_screen")) {
				frame = new FilmScreenFramePart(RightVideoApplication.PhoneWidth(), startTime, endTime, getWidth(), getHeight());
			}else if (filePath.contains("close2_screen")) {
				frame = new Close2ScreenFramePart(RightVideoApplication.PhoneWidth(), startTime, endTime, getWidth(), getHeight());

			}else if (filePath.contains("open_screen")) {
				frame = new OpenScreenFramePart(RightVideoApplication.PhoneWidth(), startTime, endTime, getWidth(), getHeight());

			}else if (filePath.contains("open2_screen")) {
				frame = new Open2ScreenFramePart(RightVideoApplication.PhoneWidth(), startTime, endTime, getWidth(), getHeight());

			}else if (filePath.contains("diagonafflower")) {
				frame = new TksDiagonafFlowerFramePart(RightVideoApplication.PhoneWidth(), startTime, endTime, getWidth(), getHeight());
			}else if (filePath.contains("easter02")) {
				frame = new Easter02FramePart(RightVideoApplication.PhoneWidth(), startTime, endTime, getWidth(), getHeight());
			}else if (filePath.contains("easter03")) {
				frame = new Easter03FramePart(RightVideoApplication.PhoneWidth(), startTime, endTime, getWidth(), getHeight());
			}else if (filePath.contains("easter04")) {
				frame = new Easter04FramePart(RightVideoApplication.PhoneWidth(), startTime, endTime, getWidth(), getHeight());
			}else if (filePath.contains("easter05")) {
				frame = new Easter05FramePart(RightVideoApplication.PhoneWidth(), startTime, endTime, getWidth(), getHeight());
			}else if (filePath.contains("hw_02")) {
				frame = new BatHWMaskFramePart(RightVideoApplication.PhoneWidth(), startTime, endTime, getWidth(), getHeight());
			}else if (filePath.contains("hw_04")) {
				frame = new SpiderHWMaskFramePart(RightVideoApplication.PhoneWidth(), startTime, endTime, getWidth(), getHeight());
			}else if (filePath.contains("hw_10")) {
				frame = new GhostHWMaskFramePart(RightVideoApplication.PhoneWidth(), startTime, endTime, getWidth(), getHeight());
			}
		}
		// The full path is stored on the part before it is added to the project's frame parts.
		frame.setPath(filePath);
		videoProject.addFramePart(frame);
		return frame;
	}


	@Override
	protected void onDraw(Canvas canvas) {
		// Entries that are not FramePart instances are skipped, and so are parts whose range does
		// not contain nowTime, so only overlays active at that moment are painted.
		for (TimeRange f : framePartList) {
			if (f instanceof FramePart && f.contains(nowTime)) {
				FramePart part = (FramePart) f;
				part.draw(canvas, nowTime);
			}
		}
	}

	public void playTime(long nowTime) {
		this.nowTime = nowTime;
		// invalidate() schedules onDraw, which repaints the overlays for the new time.
		invalidate();
	}

	public void release() {

	}

	public void setVideoProject(TimelineData videoProject) {
		this.videoProject = videoProject;
		// The field now refers to whatever list the project returns, replacing the empty list made
		// in iniView.
		framePartList = videoProject.getFrameParts();
	}
}
