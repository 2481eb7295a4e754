/*
 * Bottom editing panel for a single clip: it inflates its layout, sets the app typeface on four
 * labels and hosts a VideoCutView in the fl_time frame. The cut view's callbacks are forwarded to
 * a pauseListener. Other set* methods pass play, stop, ok and cancel commands through to the cut
 * view, and do nothing until addVideoCutView has created it.
 */
package mobi.alriro.magovideo.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import mobi.alriro.ffplayerlib.core.TimelineData;
import mobi.alriro.ffplayerlib.part.VideoPart;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.application.RightVideoApplication;
import mobi.alriro.magovideo.view.VideoPlayView;

public class VideoSingleEditBottomView extends FrameLayout {

    public VideoSingleEditBottomView(Context context) {
        super(context);

        iniView();
    }

    public VideoSingleEditBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);

        iniView();
    }
    private TimelineData videoProject;
    private VideoCutView videoCutView;
    private FrameLayout flCut;
    private ImageView imgPlay;
    public void setPause(){
        // Only swaps the play button's icon; playback itself is driven elsewhere.
        this.imgPlay.setImageResource(R.mipmap.edit_homepage_icon1);
    }
    public void setPlay(){
        this.imgPlay.setImageResource(R.mipmap.edit_homepage_icon2);
    }
    private void iniView(){

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_video_edit, this, true);

        this.flCut = (FrameLayout) findViewById(R.id.fl_time);
        this.imgPlay = (ImageView) findViewById(R.id.btn_play);
        this.setTextFace(R.id.txt_edit_copy);
        this.setTextFace(R.id.txt_edit_del);
        this.setTextFace(R.id.txt_edit_mirror);
        this.setTextFace(R.id.txt_edit_rotate);
    }

    public void setTextFace(int id){
        TextView textView = (TextView) findViewById(id);
        // Every labelled text uses the one typeface held statically by the application class.
        textView.setTypeface(RightVideoApplication.TextFont);
    }

    public void addVideoCutView(Context context, TimelineData project, VideoPlayView videoPlayView, VideoPart videoPart, long time){
        // With a null project or part no cut view is created, so later calls to setCancelCut,
        // setPlayTime, setStopTime and setOkCut do nothing.
        if(project==null||videoPart==null)return;
        this.videoProject=project;
        // Each call adds a new cut view to flCut and points the field at it; a view added earlier
        // stays in the frame.
        videoCutView=new VideoCutView(context);
        flCut.addView(videoCutView);
        videoCutView.setData( project, videoPlayView,videoPart,time);
        videoCutView.setListener(new VideoCutView.videoCutViewListener() {
            @Override
            public void okCut() {
                // The cut view is released only when a listener is set, so setListener should come
                // before the user confirms or cancels.
                if(pauseListener!=null){
                    pauseListener.singleOkCut();
                    videoCutView.release();
                }
            }

            @Override
            public void cancelCut() {
                if(pauseListener!=null){
                    pauseListener.singleCancelCut();
                    videoCutView.release();
                }
            }

            @Override
            public void onPause() {
                if(pauseListener!=null)pauseListener.onPause();
            }

            @Override
            public void updateTime() {
                if(pauseListener!=null)pauseListener.singleUpdateTime();
            }

            @Override
            public void onBack() {

            }
        });

    }
    public void setCancelCut(){
        if(videoCutView!=null){
            videoCutView.setCancelCut();
            // Cancels the cut and then releases the cut view; setOkCut below does not release it.
            videoCutView.release();
        }
    }
    public void setPlayTime(long time,VideoPlayView videoPlayView){
        if(videoCutView!=null){
            videoCutView.playTime(time,videoPlayView);
        }
    }
    public void setStopTime(VideoPlayView videoPlayView){
        if(videoCutView!=null){
            videoCutView.stopTime(videoPlayView);
        }
    }
    public void setOkCut(){
        if(videoCutView!=null){
            videoCutView.setCut();

        }
    }
    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        findViewById(R.id.btn_copy).setOnClickListener(l);
        // The project is only known after addVideoCutView, so calling this method before that
        // leaves the delete button without a listener.
        if(videoProject!=null){
            int end=videoProject.getVideoPartCount();
            // Delete is wired only when the first and last parts have different sources; a project
            // with one part compares the part with itself and gets no delete listener.
            if(!videoProject.getVideoPart(0).getVideoSource().equals(videoProject.getVideoPart(end-1).getVideoSource())){
                findViewById(R.id.btn_delete).setOnClickListener(l);
            }

        }


        findViewById(R.id.btn_mirror).setOnClickListener(l);
        findViewById(R.id.btn_rotate).setOnClickListener(l);
        findViewById(R.id.btn_second_menu_back).setOnClickListener(l);
        findViewById(R.id.btn_second_menu_ok).setOnClickListener(l);
        findViewById(R.id.btn_play).setOnClickListener(l);
    }

    private pauseListener pauseListener;
    public void setListener(pauseListener listener){
        pauseListener=listener;
    }
    public interface pauseListener{
        void onPause();
        void singleOkCut();
        void singleCancelCut();
        void singleUpdateTime();
    }

    public void hideDelete(){
        // Sets only the pressed state; the button's visibility and its listener are unchanged.
        findViewById(R.id.btn_delete).setPressed(true);
    }
}
