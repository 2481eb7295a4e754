/*
 * Shows a project's video parts as a horizontal strip and converts between the strip's scroll
 * offset in pixels and playback position. initialize builds one VideoShowHandler per part plus the
 * adapter, and update rebuilds the handlers and rewinds the strip. nowMove is the running scroll
 * offset: in preview mode user scrolls add to it, and adjustNowPlayFrame turns it into a frame
 * number for the listener; during playback, setProgress and moveToNowFrame scroll the strip to
 * follow time. Every handler gets the same single-thread executor and loadListener, whose callback
 * refreshes the adapter through handler. release frees the handlers and shuts the executor down,
 * so it must be the last call.
 */
package mobi.alriro.magovideo.widgets;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mobi.alriro.ffplayerlib.core.TimelineData;
import mobi.alriro.ffplayerlib.part.VideoPart;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.activity.VideoActivity;
import mobi.alriro.magovideo.widgets.adapters.PartAdapter;

public class VideoProgressView extends FrameLayout {
	private RecyclerView recyclerView;
	private PartAdapter partAdapter;
	private VideoProgressListener listener;
	private List<VideoShowHandler> videoShowHandlers;
	private TimelineData project;
	private ExecutorService executorService;
	/**
	 * Running horizontal scroll offset in pixels. RecyclerView.scrollBy is relative, so this is
	 * the only record of the absolute position; moveToStart undoes it by scrolling by -nowMove.
	 */
	private int nowMove=0;
	private Handler handler=new Handler();
	private boolean isMove=true;
	private LinearLayoutManager manager;
	private VideoActivity activity;
	/**
	 * The listener receives both item clicks from the adapter and frame numbers from scrolling.
	 */
	public interface VideoProgressListener extends PartAdapter.OnItemClickListener{
		void moveFrameNumber(int frame);
	}



	public VideoProgressView(Context context) {
		super(context);
		iniView();
	}

	public void setListener(VideoProgressListener listener) {
		this.listener = listener;
	}

	public VideoProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		iniView();
	}

	private void iniView() {

		LayoutInflater inflater= (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		inflater.inflate(R.layout.view_video_progress,this,true);

		// One thread for every VideoShowHandler, so submitted loading tasks run one at a time in
		// submission order.
		executorService= Executors.newSingleThreadExecutor();

		recyclerView=findViewById(R.id.recycler_view);
		manager=new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false);
		recyclerView.setLayoutManager(manager);
		// Outside preview mode, a touch re-reports the frame for the current nowMove. Returning
		// false lets RecyclerView still handle the gesture.
		recyclerView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(isMove){
					if(activity!=null){
						if(activity.getPlayView()!=null&&!activity.getPlayView().isPreview())
						adjustNowPlayFrame(nowMove);
					}
				}
				return false;
			}
		});
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			// Time of the last frame report; a scroll callback reports only when at least 1 ms has
			// passed since then.
			long lsatTime=0;
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// activity is dereferenced without a null check, so setActivity must run before
				// the strip can scroll. Only preview mode lets user scrolls drive the frame; dx
				// accumulates into nowMove, which is clamped at 0.
				if(activity.getPlayView().isPreview()){
					if(isMove){
						nowMove+=dx;
						if(nowMove<0)
							nowMove=0;
						if(System.currentTimeMillis()-lsatTime>0){
							adjustNowPlayFrame(nowMove);
							lsatTime=System.currentTimeMillis();
						}
					}
				}
			}
		});
	}
	/**
	 * 根据滚动偏移计算当前帧并通知监听器
	 * @param frame 滚动偏移
	 */
	private void adjustNowPlayFrame(int frame){
		if(videoShowHandlers==null)
			return;
		int nowFrame=0;
		int lengthAdd=0;
		int frameAdd=0;
		// Adds part widths until the sum reaches the offset, then interpolates inside that part
		// and adds the frames of earlier parts. Widths 100 and 200, frame lengths 30 and 60,
		// offset 150: the first part gives 100 < 150, so frameAdd = 30; the second gives 300 >=
		// 150, ratio (150-100)/200 = 0.25, frame round(0.25*60)+30 = 45. An offset past the total
		// width reports nothing.
		for(int i=0;i<videoShowHandlers.size();i++){
			VideoShowHandler showHandler=videoShowHandlers.get(i);
			lengthAdd+=showHandler.getWidth();
			if(lengthAdd>=frame){
				float bili=(float)(frame-(lengthAdd-showHandler.getWidth()))/(float)showHandler.getWidth();
				nowFrame=Math.round(bili*(showHandler.getFrameLength()))+frameAdd;
				if(nowFrame<0)
					nowFrame=0;
				if(listener!=null){
					listener.moveFrameNumber(nowFrame);
				}
				break;
			}else {
				frameAdd+=showHandler.getFrameLength();
			}
		}

	}

	public void setActivity(VideoActivity activity) {
		this.activity = activity;
	}

	/**
	 * Unlike initialize, project must not be null here. The new handlers reach the adapter only if
	 * initialize already created one.
	 */
	public void update(TimelineData project){
		this.project=project;
		videoShowHandlers=new ArrayList<>();

		for (VideoPart videoPart:project.getVideoParts()){
			VideoShowHandler showHandler=new VideoShowHandler(getContext(),videoPart,executorService,loadListener);
			videoShowHandlers.add(showHandler);
		}
		if(partAdapter!=null){
			partAdapter.setPartShowList(videoShowHandlers);
			partAdapter.notifyDataSetChanged();
		}

		moveToStart();
	}

	/**
	 * nowMove is reset without scrolling. A null project is stored and the method returns, keeping
	 * the old handlers and adapter. The adapter takes the current listener, so setListener must
	 * come first for clicks to be wired.
	 */
	public void initialize(TimelineData videoProject){
		project=videoProject;
		nowMove=0;
		if(videoProject==null)
			return;
		videoShowHandlers=new ArrayList<>();

		for (VideoPart videoPart:videoProject.getVideoParts()){
			VideoShowHandler showHandler=new VideoShowHandler(getContext(),videoPart,executorService,loadListener);
			videoShowHandlers.add(showHandler);
		}
		partAdapter=new PartAdapter(getContext(),videoShowHandlers);
		partAdapter.setOnItemClickListener(listener);
		recyclerView.setAdapter(partAdapter);

	}

	public void moveToStart() {
		recyclerView.scrollBy(-nowMove,0);
		nowMove=0;
	}

	/**
	 * Time-to-pixel mapping in which each handler's duration is the sum of the lengths of all
	 * project parts that share its video source. Inside the part that contains progress, it adds
	 * the elapsed fraction of that part's width.
	 */
	private double offset(double progress) {
		double offset=0;
		double times=0;
		for(VideoShowHandler showHandler:videoShowHandlers) {
			double nowTimes=0;
			VideoPart part = showHandler.getVideoPart();
			int partCount = project.getVideoPartCount();
			for (int i = 0; i < partCount; i++) {
				if (project.getVideoPart(i) == null)
					continue;
				if (part.getVideoSource().equals(project.getVideoPart(i).getVideoSource()))
					nowTimes+=project.getVideoPart(i).getLengthInTime();
			}
			times+=nowTimes;
			if(progress<times) {
				double lengthTime=progress-(times-nowTimes);
				offset+=lengthTime/nowTimes*showHandler.getWidth();
				break;
			}else{
				offset+=showHandler.getWidth();
			}
		}
		return offset;

	}

	/**
	 * 将该view的位置移动到景别进度
	 * @param progress 移动到的时间进度
	 */
	public void moveToNowFrame(long progress) {
		// Sums part widths up to the part containing progress, then adds width minus remaining
		// time scaled to pixels. Lengths 1000 and 2000, widths 100 and 200, progress 1500: the
		// first part adds 100; the second adds 200-1500*200/2000 = 50, giving 150.
		isMove=true;

		double timeAdd=0;
		int offsetLeft=0;
		for(int i=0;i<videoShowHandlers.size();i++){
			VideoShowHandler showHandler=videoShowHandlers.get(i);
			timeAdd+=showHandler.getLengthInTime();
			if(progress<timeAdd){
				offsetLeft+=(int)(showHandler.getWidth()-(timeAdd-progress)*showHandler.getWidth()/showHandler.getLengthInTime());
				break;
			}else {
				offsetLeft+=showHandler.getWidth();
			}
		}
		int offset=offsetLeft;
		// scrollBy is relative while nowMove is set to the absolute offset, so this expects the
		// strip to be at offset 0, as after moveToStart.
		recyclerView.scrollBy(offset,0);
		nowMove=offset;

	}

	/**
	 * handler was created on the thread that built the view, so the adapter refresh runs there,
	 * not on the thread that called loadedFinish.
	 */
	private VideoShowHandler.LoadListener loadListener=new VideoShowHandler.LoadListener() {
		@Override
		public void loadedFinish() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if(partAdapter!=null)
						partAdapter.notifyDataSetChanged();
				}
			});
		}
	};


	/**
	 * Handlers are released and the list cleared before the executor shuts down and is set to
	 * null.
	 */
	public void release(){
		if(partAdapter!=null)
			partAdapter.release();
		if(videoShowHandlers!=null){
			for (VideoShowHandler showHandler:videoShowHandlers){
				showHandler.release();
			}
			videoShowHandlers.clear();
		}
		executorService.shutdown();
		executorService=null;
	}

	public int getNowMove() {
		return nowMove;
	}

	/**
	 * Does nothing before initialize or update has created the list.
	 */
	public void addVideoPart(VideoPart part){
		if(part==null)
			return;
		if(videoShowHandlers==null)
			return;
		videoShowHandlers.add(videoShowHandlers.size(),new VideoShowHandler(getContext(),part,executorService,loadListener));
		if(partAdapter==null)
			return;
		// Adapter positions are list index + 1 (leading fill), so the new last part is at size().
		partAdapter.notifyItemInserted(videoShowHandlers.size());
		// A full refresh of all items follows 400 ms after the single-item insert.
		handler.postDelayed(()-> partAdapter.notifyDataSetChanged(),400);
	}

	/**
	 * Only during playback. The target offset is the widths of earlier parts plus the played
	 * fraction of the current part. Time 500 of 1000 in part 1, widths 100 and 200: 100+0.5*200 =
	 * 200; with nowMove 150 the strip scrolls 50. A target less than 1 px ahead, or behind, causes
	 * no scroll, so this only moves forward.
	 */
	public void setProgress(double progressTime,int playingGirdPosition){
		if(videoShowHandlers==null)
			return;
		if(activity==null||activity.getPlayView()==null||activity.getPlayView().isPreview())
			return ;
		if(playingGirdPosition>=videoShowHandlers.size())
			return;
		VideoShowHandler now=videoShowHandlers.get(playingGirdPosition);
		float bili=(float)(progressTime/now.getLengthInTime());
		float length=bili*now.getWidth();
		for(int i=0;i<playingGirdPosition;i++){
			VideoShowHandler pre=videoShowHandlers.get(i);
			length+=pre.getWidth();
		}
		if(length-nowMove<1.0f)
			return;
		int newFrame=Math.round(length-nowMove);
		recyclerView.scrollBy(newFrame, 0);
		nowMove+=newFrame;
	}
}
