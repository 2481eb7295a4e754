/*
 * Paints time ranges as colored bars across a timeline, mapping each range's start and end onto
 * the view width in proportion to the total time. Callers fill the list with addPart, delPart and
 * ClearPartList, and must set the total time and width first. setPlayTime then stores the playhead
 * and redraws, which lets an open-ended range grow with playback. Colors come in turn from a fixed
 * palette and are remembered per range hash code, so a range keeps its color across redraws. The
 * most recently added range counts as the selected one.
 */
package mobi.alriro.magovideo.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mobi.alriro.ffplayerlib.core.TimeRange;
import mobi.alriro.ffplayerlib.frame.FramePart;
import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;

public class ShowPartTimeView extends View {
	private List<TimeRange> partList = new ArrayList<TimeRange>();
	private Paint paint;
	private long totalTime;
	private long playTime;
	private int viewWidth;
	private RectF rect;
	/**
	 * Keyed by hashCode, so two ranges with the same hash share one remembered color.
	 */
	private HashMap<Integer, Integer> colorMap;
	private int[] acolors =
			{
					Color.parseColor("#E2FFFC00"), Color.parseColor("#E200FFC6"),
					Color.parseColor("#E2D400FF"), Color.parseColor("#E2FF75BA"),
					Color.parseColor("#E200EDFF")

			};

	public ShowPartTimeView(Context context) {
		super(context);
		iniView();
	}

	public ShowPartTimeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		iniView();
	}

	private void iniView(){
		paint=new Paint();
		paint.setStyle(Paint.Style.FILL);
		rect=new RectF();
		colorMap = new HashMap<Integer, Integer>();
	}

	public void ClearPartList(){
		partList.clear();
	}

	public void addPart(TimeRange timePart){
		partList.add(timePart);
	}

	public void delPart(TimeRange timePart){
		partList.remove(timePart);
	}

	public int getPartListSize(){
		return partList.size();
	}

	/**
	 * Returns the last added range, or null when the list is empty.
	 */
	public TimeRange getSelectPart(){

		if(partList!=null&&partList.size()>0){
			return partList.get(partList.size()-1);
		}

		return null;
	}

	/**
	 * Collects, in list order, every range of the same kind as the last one that has an equal
	 * touch path, including the last one itself. Returns null for an empty list, and an empty list
	 * when the last range is neither kind.
	 */
	public List<TimeRange> getSelectTouchPartList(){
		if(partList!=null&&partList.size()>0){
			List<TimeRange> partsList=new ArrayList<TimeRange>();
			int k = partList.size()-1;
			int count=partList.size();

			AbsTouchAnimPart selectPart=null;
			FramePart selectFrame=null;

			if(partList.get(k) instanceof AbsTouchAnimPart){
				selectPart = (AbsTouchAnimPart)partList.get(k);
			}else if(partList.get(k) instanceof FramePart){
				selectFrame=(FramePart)partList.get(k);
			}

			for(int i=0;i<count;i++){
				TimeRange part = partList.get(i);

				if(selectPart!=null&&part instanceof AbsTouchAnimPart){
					if(TextUtils.equals(selectPart.getTouchPath(),((AbsTouchAnimPart)part).getTouchPath())){
						partsList.add(part);
					}
				}else if(selectFrame!=null&&part instanceof FramePart){
					if(TextUtils.equals(selectFrame.getTouchPath(),((FramePart)part).getTouchPath())){
						partsList.add(part);
					}
				}
			}
			return partsList;
		}
		return null;

	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(partList==null){
			return;
		}
		int k=0;
		for(TimeRange part:partList){
			// The palette index wraps after five entries, so the sixth range reuses the first
			// color. k also advances for ranges that already have a color, so a new range's color
			// depends on its position in the list.
			if(k>=acolors.length){
				k=0;
			}
			Integer c=colorMap.get(part.hashCode());
			if(c==null){
				colorMap.put(part.hashCode(), acolors[k]);
				paint.setColor(acolors[k]);
			}else{
				paint.setColor(c);
			}

			// Example: start 2500, total 10000 and width 400 give x = 100. totalTime and viewWidth
			// both start at 0 and must be set before drawing.
			float x=(float) (part.getStartTime() / (double) totalTime) * viewWidth;

			float endX ;
			// Long.MAX_VALUE marks a range that is still open; it is drawn up to the current play
			// time instead.
			if(part.getEndTime()==Long.MAX_VALUE){
				endX = (float) (playTime / (double) totalTime) * viewWidth;
			}else{
				endX = (float) (part.getEndTime() / (double) totalTime) * viewWidth;
			}


			rect.set(x, 0, endX, getHeight());
			canvas.drawRect(rect,paint);
			k++;
		}
	}


	public void setPlayTime(long playTime) {
		this.playTime = playTime;
		if(partList==null){
			return;
		}
		invalidate();

	}
	/**
	 * Does not redraw; the new scale appears on the next invalidate, for example from setPlayTime.
	 */
	public void setTotalTime(long totalTime) {
		this.totalTime = totalTime;
	}

	public void setViewWidth(int viewWidth) {
		this.viewWidth = viewWidth;
	}
}
