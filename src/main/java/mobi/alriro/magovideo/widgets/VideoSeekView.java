/*
 * Scrubber for a timeline: a horizontal thumbnail strip with a cursor view whose left margin
 * follows playTime/totalTime across the strip's width. setData builds the thumbnail adapter and
 * reads the total time; setProgress moves the cursor during playback unless a drag is in progress.
 * A press within 30 dp of the cursor drags it, and each move is converted from pixels to time and
 * reported through onPlaySeek; a press elsewhere seeks on release by the distance from the cursor
 * to the release point. updateCursor also hands the time to ShowPartTimeView and reports whether a
 * part is selected, to show or hide the delete button.
 */
package mobi.alriro.magovideo.widgets;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mobi.alriro.ffplayerlib.core.TimelineData;
import mobi.alriro.ffplayerlib.core.TimeRange;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.widgets.adapters.PreviewAllPartAdapter;
import app.util.DensityUtil;

public class VideoSeekView extends FrameLayout{
	//景别剪切view
	//recyclerview的横向padding
	private int padding=5;
	//移动横杠宽度
	private int cursorWidth=6;
	private int cursorHeight=45;

	private PreviewAllPartAdapter previewAdapter;
	private RecyclerView recyclerView;
	private ShowPartTimeView partTimeView;
	private View cursor;
	private RectF cursorRect,cursorTouchRect;
	private int viewWidth;
	private long totalTime,playTime;
	private PlaySeekListener seekListener;
	private float touchX;
	private TimelineData videoProject;

	public VideoSeekView(Context context) {
		super(context);
		iniView();
	}

	public VideoSeekView(Context context, AttributeSet attrs) {
		super(context, attrs);
		iniView();
	}

	private void iniView(){

		LayoutInflater inflater= (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		inflater.inflate(R.layout.view_video_seek,this,true);

		recyclerView=findViewById(R.id.recycler_view);
		cursor=findViewById(R.id.cursor);
		partTimeView=findViewById(R.id.show_part_time_view);

		recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));

		// The three dimension fields are converted from dp to px in place, so after iniView they
		// hold pixels.
		padding= DensityUtil.dpToPx(getContext(),padding);

		cursorWidth= DensityUtil.dpToPx(getContext(),cursorWidth);

		cursorHeight= DensityUtil.dpToPx(getContext(),cursorHeight);

		cursorRect=new RectF();
		cursorTouchRect=new RectF();
	}

	public void setData(TimelineData videoProject){
		this.videoProject=videoProject;
		previewAdapter=new PreviewAllPartAdapter(getContext(),videoProject);
		// The strip shows 11 thumbnails in total.
		int count=11;
		int left= (DensityUtil.getScreenWidth(getContext()) -padding*2)/11;
		previewAdapter.setThumbCount(count);
		recyclerView.setAdapter(previewAdapter);
		// totalTime is the rounded project duration and is the denominator of every pixel-to-time
		// mapping below.
		totalTime=Math.round( videoProject.getDuration());
		partTimeView.setTotalTime(totalTime);
	}

	public void setPartList(List<? extends TimeRange> timeRanges){
	}

	public void setSeekListener(PlaySeekListener seekListener) {
		this.seekListener = seekListener;
	}

	/**
	 * Ignored while a drag is active, so playback updates don't move the cursor under the finger.
	 */
	public void setProgress(long time){
		if(!touchFlag){
			this.playTime=time;
			updateCursor();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The hit area is the cursor rectangle widened by 30 dp on each side.
		if (event.getAction() == MotionEvent.ACTION_DOWN){
			int x =  DensityUtil.dpToPx(getContext(), 30f);
			cursorTouchRect.set(cursorRect);
			cursorTouchRect.left -= x;
			cursorTouchRect.right += x;
			if (cursorTouchRect.contains(event.getX(), event.getY())) {
				isContain=true;
				touchFlag=true;
				touchX=event.getX();
			}else{
				touchFlag=false;
			}
		}else if(event.getAction()==MotionEvent.ACTION_MOVE) {
				touchFlag = true;
				double offset = (event.getX() - touchX) / viewWidth * totalTime;
				if (0 <= playTime + offset && playTime + offset < totalTime) {
					playTime += offset;
					touchX = event.getX();
					if (seekListener != null) {
						seekListener.onPlaySeek(playTime);
					}
				}

		}else if(event.getAction()==MotionEvent.ACTION_UP){
			touchFlag=false;
			if(isContain)
				isContain=false;
		}
		updateCursor();
		// Returning false on a down away from the cursor means this view gets no more events from
		// that gesture.
		return touchFlag;
	}

	// 按下时判断是否触到游标；未触到游标时，抬起后按手指位移跳转播放位置
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN){
			int x = DensityUtil.dpToPx(getContext(),30f);
			cursorTouchRect.set(cursorRect);
			cursorTouchRect.left -= x;
			cursorTouchRect.right += x;
			if (cursorTouchRect.contains(ev.getX(), ev.getY())) {
				isContain=true;
				touchFlag=true;
				touchX=ev.getX();
			}else {
				touchFlag=false;
				// Stores the cursor position including padding. The release point minus this becomes
				// the jump, so a tap off the cursor seeks toward where it lands.
				touchX=padding+(float)(playTime/(double)totalTime)*viewWidth;
			}
		}else if(ev.getAction()==MotionEvent.ACTION_UP){
			// A press that started away from the cursor seeks by the distance from the cursor
			// position, stored on down, to the release point, within the same bounds as a drag.
			if(!isContain){
				double offset = (ev.getX() - touchX) / viewWidth * totalTime;
				if (0 <= playTime + offset && playTime + offset < totalTime) {
					playTime += offset;
					touchX = ev.getX();
					if (seekListener != null) {
						seekListener.onPlaySeek(playTime);
						updateCursor();
					}
				}
			}
			touchFlag=false;
			if(isContain){
				isContain =false;
			}
		}
		// Intercepts only when the press hit the cursor, taking the gesture away from the
		// RecyclerView.
		return touchFlag;
	}

	/**
	 * True while the cursor is being dragged; it also blocks setProgress.
	 */
	boolean touchFlag=false;

	/**
	 * Records whether the current press started on the cursor.
	 */
	boolean isContain=false;

	/**
	 * viewWidth is read from the strip on every call. Width 1000, padding 15, time 30000 of 60000:
	 * the centre is 515 and with cursorWidth 18 the left edge is 506.
	 */
	public void updateCursor(){
		viewWidth=recyclerView.getWidth();
		float offset= (float) (playTime/(double)totalTime)*viewWidth;
		offset=padding+offset;
		cursorRect.set(offset-cursorWidth/2,0,offset+cursorWidth/2,cursorHeight);
		FrameLayout.LayoutParams params= (LayoutParams) cursor.getLayoutParams();
		params.leftMargin=Math.round(cursorRect.left);
		cursor.setLayoutParams(params);
		partTimeView.setPlayTime(playTime);
		if(seekListener!=null)
			seekListener.onDelButtonState(partTimeView.getSelectPart()!=null?
					View.VISIBLE:View.GONE);
	}


	public TimeRange getSeletDelPart(){
		return partTimeView.getSelectPart();
	}


	/**
	 * The time view is redrawn along with this view.
	 */
	@Override
	public void invalidate() {
		super.invalidate();
		partTimeView.invalidate();
	}

	/**
	 * Re-reads the duration after the project changes; does nothing until setData has stored a
	 * project.
	 */
	public void resetData(){
		if(videoProject!=null){
			totalTime=Math.round( videoProject.getDuration());
			partTimeView.setTotalTime(totalTime);
			previewAdapter.notifyDataSetChanged();
			updateCursor();
		}
	}
	public void release(){
		recyclerView.setAdapter(null);
	}
}
