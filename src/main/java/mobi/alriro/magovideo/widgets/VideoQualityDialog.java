/*
 * Dialog for choosing an export resolution. onCreate computes a frame size for each
 * ResolutionLevel from the project's scale, asks VideoEncoderCapabilities whether that size is
 * supported, and shows or hides the quality buttons; each match calls showMbps, which stores that
 * level and a derived value in the project. The buttons exist only after onCreate, which runs on
 * show or create, so setOnClickListener, setTips and setSelectQuality work only after that.
 * setTips and setSelectQuality keep at most one button selected.
 */
package mobi.alriro.magovideo.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import media.VideoEncoderCapabilities;
import mobi.alriro.ffplayerlib.core.TimelineData;
import mobi.alriro.ffplayerlib.core.ResolutionLevel;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.activity.SysConfig;
import app.util.DensityUtil;

public class VideoQualityDialog extends Dialog {

	private RelativeLayout btn320p;
	private RelativeLayout btn480p;
	private RelativeLayout btn640p;
	private RelativeLayout btn720p;
	private RelativeLayout btn1080p;
	private TextView txt320p;
	private TextView txt480p;
	private TextView txt640p;
	private TextView txt720p;
	private TextView txt1080p;
	private TextView txt_dialog_quality;
	private TimelineData videoProject;
	private String name;
	private int minMbps=100 * 1000;//最低分辨率需要的码率
	private int maxMbps;//最高分辨率需要的码率
	private float bitQualityScale=1f;//总码率范围的的比率
	private float nowMbps;//当前设置码率
	/**
	 * One listener serves all five buttons; it must tell them apart by the view it receives.
	 */
	public void setOnClickListener(View.OnClickListener listener){
		btn320p.setOnClickListener(listener);
		btn480p.setOnClickListener(listener);
		btn640p.setOnClickListener(listener);
		btn720p.setOnClickListener(listener);
		btn1080p.setOnClickListener(listener);
	}


	public VideoQualityDialog(Context context,TimelineData videoProject,int themeId,String whichName) {
		super(context, themeId);
		this.videoProject=videoProject;
		this.name=whichName;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_video_quality);
		btn320p=findViewById(R.id.btn_320p);
		btn480p=findViewById(R.id.btn_480p);
		btn640p=findViewById(R.id.btn_640p);
		btn720p=findViewById(R.id.btn_720p);
		btn1080p=findViewById(R.id.btn_1080p);
		txt320p=findViewById(R.id.btn_320p_txt);
		txt480p=findViewById(R.id.btn_480p_txt);
		txt640p=findViewById(R.id.btn_640p_txt);
		txt720p=findViewById(R.id.btn_720p_txt);
		txt1080p=findViewById(R.id.btn_1080p_txt);
		txt_dialog_quality=findViewById(R.id.txt_dialog_quality);
		if(SysConfig.isChina){
			txt_dialog_quality.getPaint().setFakeBoldText(true);//加粗，仅仅是个粗糙的实现加粗而已
		}
		// Level index i is matched to a fixed button below, so the branches rely on values() being
		// in order 320, 480, 640, 720, 1080.
		int resCount = ResolutionLevel.values().length;
		VideoEncoderCapabilities capabilities = new VideoEncoderCapabilities();
		if (videoProject == null)
			return;
		if (ResolutionLevel.values() == null)
			return;
		for (int i = 0; i < resCount ; i++) {
			ResolutionLevel resolutionLevel = ResolutionLevel.values()[i];
			int width,height;
			// Above 1, the level size becomes the height and the width is size*scale; otherwise
			// the size is the width and the height is size/scale. Size 480 at scale 1.5 gives
			// 720x480.
			if(videoProject.getVideoVolumeScale() > 1){
				width =  Math.round(resolutionLevel.size * videoProject.getVideoVolumeScale());
				height= resolutionLevel.size;
			}else {
				width = resolutionLevel.size;
				height = Math.round( resolutionLevel.size / videoProject.getVideoVolumeScale());
			}
			// Rounds the height down to a multiple of 16; the width is not rounded. Height 270
			// becomes 16*16 = 256.
			if (height  % 16 > 0)
				height= (int)Math.abs(height  / 16f) * 16;
			// Each branch sets the visibility of the buttons and divider lines, and later matches
			// override earlier ones, so the highest supported level decides the final set and the
			// last showMbps call. Levels above 320 also need the screen wider than the threshold
			// in their branch (320, 480, 640, 960 px).
			if(i==0 && capabilities.isSizeSupported(width, height)){
				showMbps(ResolutionLevel.DPI_320);
				btn320p.setVisibility(View.VISIBLE);
				btn480p.setVisibility(View.GONE);
				findViewById(R.id.btn_480p_line).setVisibility(View.GONE);
				btn640p.setVisibility(View.GONE);
				findViewById(R.id.btn_640p_line).setVisibility(View.GONE);
				btn720p.setVisibility(View.GONE);
				findViewById(R.id.btn_720p_line).setVisibility(View.GONE);
				btn1080p.setVisibility(View.GONE);
				findViewById(R.id.btn_1080p_line).setVisibility(View.GONE);
			} else if (DensityUtil.getScreenWidth(getContext()) > 320 && i == 1 && capabilities.isSizeSupported(width, height)){
				showMbps(ResolutionLevel.DPI_480);
				btn480p.setVisibility(View.VISIBLE);
				btn320p.setVisibility(View.VISIBLE);
				findViewById(R.id.btn_640p_line).setVisibility(View.GONE);
				btn720p.setVisibility(View.GONE);
				findViewById(R.id.btn_720p_line).setVisibility(View.GONE);
				btn1080p.setVisibility(View.GONE);
				findViewById(R.id.btn_1080p_line).setVisibility(View.GONE);
			}else if (DensityUtil.getScreenWidth(getContext()) > 480 && i == 2 && capabilities.isSizeSupported(width, height)){
				showMbps(ResolutionLevel.DPI_640);
				btn480p.setVisibility(View.VISIBLE);
				btn320p.setVisibility(View.VISIBLE);
				btn640p.setVisibility(View.VISIBLE);
				btn1080p.setVisibility(View.GONE);
				findViewById(R.id.btn_1080p_line).setVisibility(View.GONE);
				btn720p.setVisibility(View.GONE);
				findViewById(R.id.btn_720p_line).setVisibility(View.GONE);
			}else if (DensityUtil.getScreenWidth(getContext()) > 640 && i == 3 && capabilities.isSizeSupported(width, height)){
				showMbps(ResolutionLevel.DPI_720);
				findViewById(R.id.btn_1080p_line).setVisibility(View.GONE);
				btn320p.setVisibility(View.GONE);
				btn480p.setVisibility(View.VISIBLE);
				btn720p.setVisibility(View.VISIBLE);
				btn640p.setVisibility(View.VISIBLE);
				btn1080p.setVisibility(View.GONE);
			}else if (DensityUtil.getScreenWidth(getContext()) > 960 && i == 4 && capabilities.isSizeSupported(width, height)){
				showMbps(ResolutionLevel.DPI_1080);
				btn1080p.setVisibility(View.VISIBLE);
				btn640p.setVisibility(View.VISIBLE);
				btn720p.setVisibility(View.VISIBLE);
				btn480p.setVisibility(View.GONE);
				findViewById(R.id.btn_480p_line).setVisibility(View.GONE);
				btn320p.setVisibility(View.GONE);
			}
		}

		// From here on, nowMbps is recomputed with the fixed scale and the last maxMbps. With
		// maxMbps 2,000,000: 100,000+1,900,000*0.63 = 1,297,000. If no level matched, maxMbps is 0
		// and the result is 37,000.
		capabilities.release();
		//TODO 可以自己设置
		bitQualityScale=0.63f;
		nowMbps=minMbps+(maxMbps-minMbps)*bitQualityScale;
		if(videoProject!=null){
			videoProject.setCanvasWidth(Math.round(nowMbps));
			videoProject.setFrameRate(4);
		}
		// Preselects the button whose label matches the name passed to the constructor.
		setTips(name);
	}

	/**
	 * Clears all five buttons before selecting btn, which can be any view.
	 */
	public void setSelectQuality(View btn){
		btn320p.setSelected(false);
		btn480p.setSelected(false);
		btn640p.setSelected(false);
		btn720p.setSelected(false);
		btn1080p.setSelected(false);
		btn.setSelected(true);
	}

	/**
	 * Needs an exact, case-sensitive match such as "720P". Any other text clears every button, and
	 * null leaves the current selection alone.
	 */
	public void setTips(String txt){
		if(txt==null)
			return;
		btn320p.setSelected(false);
		btn480p.setSelected(false);
		btn640p.setSelected(false);
		btn720p.setSelected(false);
		btn1080p.setSelected(false);
		if(txt.equals("320P")){
			btn320p.setSelected(true);
		}else if(txt.equals("480P")){
			btn480p.setSelected(true);
		}else if(txt.equals("640P")){
			btn640p.setSelected(true);
		}else if(txt.equals("720P")){
			btn720p.setSelected(true);
		}else if(txt.equals("1080P")){
			btn1080p.setSelected(true);
		}
	}



	/**
	 * During the onCreate loop bitQualityScale is still 1, so nowMbps equals level.mbps there. The
	 * value is rounded before it is written to the project.
	 */
	public void showMbps(ResolutionLevel level){
		maxMbps =level.mbps;
		nowMbps=minMbps+(maxMbps-minMbps)*bitQualityScale;
		if(videoProject!=null){
			videoProject.setCanvasWidth(Math.round(nowMbps));
			videoProject.setResolution(level);
		}
	}
}
