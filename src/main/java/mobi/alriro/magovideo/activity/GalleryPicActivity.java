/*
 * Lets the user pick photos from device folders shown as swipeable tabs, or take new ones with the
 * camera, and collects their content URIs in a horizontal strip of selections. onCreate reads any
 * URIs passed in under "uris". It then calls iniActivity, which scans MediaStore for folders and
 * builds the pager. The pager adapter creates one GalleryFragment per folder and records it so
 * onDestroy can release it. Selections arrive through onHasSelected, which appends them to uriList
 * and the strip, or in SELECT_SINGLE mode returns the first item's URI with result code 2 and
 * finishes. uriList is shared by the strip adapter, the remove and delete handlers and
 * onHasNoSelected, which hides the OK button once the list is empty.
 */
package mobi.alriro.magovideo.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.solnenex.base.BaseActivity;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import listener.MediaResultListener;
import listener.MediaSelectedListener;
import mobi.alriro.lib.ad.AdLoaderFactory;
import mobi.alriro.lib.ad.BannerAdLoader;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.application.RightVideoApplication;
import mobi.alriro.magovideo.utils.IconBitmapPool;
import mobi.alriro.magovideo.widgets.GalleryTabStrip;
import mobi.alriro.magovideo.widgets.adapters.GallerySelectedListAdapter;

import app.util.NetworkUtil;

import vn.tungdx.mediapicker.MediaItem;
import vn.tungdx.mediapicker.MediaOptions;

/**
 * 从相册中选择图片
 */
public class GalleryPicActivity extends BaseActivity implements
		MediaSelectedListener,
		MediaResultListener,
		FragmentManager.OnBackStackChangedListener{

	
	/**
	 * Mode read from START_ACTIVITY_KEY in onCreate, defaulting to COLLAGE_ACTIVITY; in the code
	 * here only SELECT_SINGLE changes behaviour.
	 */
	private int startActivtyType = COLLAGE_ACTIVITY;
	/**
	 * Passed to every GalleryFragment the pager creates.
	 */
	private int selectSum=10;//每次可选的图片数量
	/**
	 * Ordered selections; the same list instance backs GallerySelectedListAdapter, so every add or
	 * remove here must be matched by the adapter's addData or removeData.
	 */
	private List<Uri>uriList=new ArrayList<Uri>();
	/**
	 * Copy of the latest batch from onHasSelected, cleared on each call.
	 */
	private List<MediaItem>mediaItemList=new ArrayList<MediaItem>();
	public final static int COLLAGE_ACTIVITY = 1;
	public final static int MAGZINE_ACTIVITY = 2;
	public final static int SELECT_SINGLE = 3;
	public final static int SCRAP_ACTIVITY = 4;
	public final static int COLLAGE_ACTIVITY_SELECT_TEMPLATE = 5;
	public final static int REQUEST_CAMERA = 6;
	public final static String START_ACTIVITY_KEY = "start_activity_key";
	public final static String  TEMPLATE_NUMBER_KEY= "template_number_key";
	public final static String  MAX_SELECT_PIC_KEY="max_select_pic_key";
	public final static String SELECT_SINGLE_RESULT_URI_KEY = "select_single_result_key";
	public final static String SELECT_ID_KEY = "select_id_key";
	public final static int MAX_IMAGE_SUM=20;

	private RecyclerView recyclerView;
	private View okButtn;
	private View bottomBar;
	private TextView selectImageNum;//记录已经选中的图片数量
	private GallerySelectedListAdapter selectedListAdapter;
	private GalleryTabStrip tab;
	private ViewPager pager;
	private List<String> folderList;
	public final static int EXTERNAL_STORAGE_REQ_CODE = 10;
	private Handler handler = new Handler();
	/**
	 * Filled by TabPageIndicatorAdapter.getItem and walked in onDestroy; iniActivity replaces it
	 * with a new empty list each time it runs.
	 */
	private List<GalleryFragment> galleryFragmentSet;
	private int templateNumber;
	/**
	 * MediaStore row made by takePicture for the camera to write into; it is added to uriList on
	 * RESULT_OK and deleted on RESULT_CANCELED.
	 */
	private Uri tempUri;

	private NativeAd nativeAd;
	private FrameLayout nativeView;

	private FrameLayout mAdView;

	/**
	 * Set to true 1500 ms after onResume; until then back presses are swallowed.
	 */
	private boolean keyBack = false;
	/**
	 * Controls whether onDestroy clears the shared IconBitmapPool; it is false in SELECT_SINGLE
	 * mode and after a single result is returned.
	 */
	private boolean isRelease = true;

	/**
	 * Removes the pending camera row so a cancelled capture leaves no empty image entry behind.
	 */
	private void deleteTemp() {
		if (tempUri != null) {
			getContentResolver().delete(tempUri, null, null);
		}
	}

	/**
	 * 扫描图片路径下的所有文件夹名称
	 *
	 * @return 返回文件夹的名称
	 */
	private List<String> findFolder() {
		// Lists images larger than 100000 bytes, newest first, keeping each one's parent directory
		// once in first-seen order; "/storage/emulated/0/DCIM/Camera/a.jpg" yields
		// "/storage/emulated/0/DCIM/Camera".
		List<String> folderList = new ArrayList<String>();

		try {
			String[] projection = {
					MediaStore.Images.ImageColumns._ID,
					MediaStore.Images.ImageColumns.DATA,
					MediaStore.Images.ImageColumns.DATE_ADDED
			};
			final String orderBy = MediaStore.Images.ImageColumns.DATE_ADDED + " desc";
			Cursor cursor = this.getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI
					, projection, MediaStore.Images.ImageColumns.SIZE + ">?", new String[]{"100000"}, orderBy);

			if (cursor != null) {
				// 读取图片
				while (cursor.moveToNext()) {

					String data = cursor.getString(1);
					if (data != null) {
						// A path with no slash (-1) or only a leading one (0, as in "/a.jpg") is
						// skipped.
						if (data.lastIndexOf("/") >= 1) {
							data = data.substring(0, data.lastIndexOf("/"));

							if (!(folderList.contains(data))) {

								folderList.add(data);
							}
						}


					}
				}
				cursor.close();
			}

		} catch (Throwable e) {
			// A failure during the query keeps whatever folders were gathered before it.
			e.printStackTrace();
		}
		//先将DCIM文件夹放在第一位
		int index = -1;
		// The first folder whose path contains "DCIM" moves to the front and the rest keep recency
		// order, so [Pictures, DCIM/Camera, Download] becomes [DCIM/Camera, Pictures, Download];
		// the move happens after the loop breaks, so the list is not changed while being iterated.
		for(String folder : folderList){
			if(folder.contains("DCIM")){
				index = folderList.indexOf(folder);
				break;
			}
		}
		if(index != -1){
			folderList.add(0,folderList.remove(index));
		}

		return folderList;
	}

	/**
	 * Needs storage read access because it calls findFolder; it also runs again from
	 * onRequestPermissionsResult once access is granted.
	 */
	private void iniActivity() {
		findViewById(R.id.gallery_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		okButtn = findViewById(R.id.gallery_next);
		bottomBar = findViewById(R.id.gallery_bottom_bar);
		TextView app_logo_txt = (TextView) findViewById(R.id.app_logo_txt);
		selectImageNum = (TextView) findViewById(R.id.gallery_num);
		TextView tv_selected = (TextView) findViewById(R.id.tv_selected);
		app_logo_txt.setTypeface(RightVideoApplication.TextFont);
		tv_selected.setTypeface(RightVideoApplication.TextFont);
		if (SysConfig.isChina){
			app_logo_txt.getPaint().setFakeBoldText(true);
			app_logo_txt.setTextSize(20);
			tv_selected.getPaint().setFakeBoldText(true);
		}
		selectImageNum.setTypeface(RightVideoApplication.TextFont);
		View delete = findViewById(R.id.gallery_delete);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Empties uriList and builds a fresh adapter over the now-empty list rather than
				// notifying the old one, so the item-click listener must be wired up again.
				if (uriList.size()> 0) {
					uriList.clear();
					selectedListAdapter=null;
					selectedListAdapter = new GallerySelectedListAdapter(RightVideoApplication.context, uriList);
					selectedListAdapter.setItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(android.widget.AdapterView<?> parent, View itemView, int position, long id) {
							// Removes the same index from uriList and the adapter to keep them
							// aligned; the size check ignores positions beyond the list.
							if (uriList.size() > position){
								uriList.remove(position);
								selectedListAdapter.removeData(position);
								selectedListAdapter.setItemClickListener(this);
								recyclerView.scrollToPosition(position-1);
								selectImageNum.setText(String.valueOf(selectedListAdapter.getItemCount()));
								onHasNoSelected();
							}
						}
					});
					recyclerView.setAdapter(selectedListAdapter);
					selectImageNum.setText(String.valueOf(selectedListAdapter.getItemCount()));
					onHasNoSelected();
				}
			}
		});

		tab = (GalleryTabStrip) findViewById(R.id.indicator);
		tab.setSelectShowDot(true);
		pager = (ViewPager) findViewById(R.id.pager);

		folderList = findFolder(); //得到该图片下的文件夹名称
		// Added after findFolder, so tab 0 is the combined view and a DCIM folder, if found,
		// becomes tab 1; its title stays "all" because lastIndexOf gives -1 and the substring
		// starts at 0.
		folderList.add(0, "all");
		TabPageIndicatorAdapter mAdapter = new TabPageIndicatorAdapter(
				getSupportFragmentManager());
		pager.setAdapter(mAdapter);
		tab.setViewPager(pager);

		galleryFragmentSet = new ArrayList<GalleryFragment>();

		ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		};
		pager.addOnPageChangeListener(listener);

		recyclerView = (RecyclerView) findViewById(R.id.gallery_recycler_view);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(RightVideoApplication.context);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(linearLayoutManager);
		// Built over uriList, so URIs loaded in onCreate before iniActivity show at once.
		selectedListAdapter = new GallerySelectedListAdapter(RightVideoApplication.context, uriList);

		selectedListAdapter.setItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(android.widget.AdapterView<?> parent, View itemView, int position, long id) {
				if (uriList.size() > position){
					uriList.remove(position);
					selectedListAdapter.removeData(position);
					selectedListAdapter.setItemClickListener(this);
					recyclerView.scrollToPosition(position-1);
					selectImageNum.setText(String.valueOf(selectedListAdapter.getItemCount()));
					onHasNoSelected();
				}
			}
		});
		recyclerView.setAdapter(selectedListAdapter);

	}


	/**
	 * 点击确定按钮的监听
	 */
	private View.OnClickListener clickOkListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// With at least one selection it detaches itself from okButtn, so further taps do
			// nothing, and clears the shared icon cache; with none it does nothing.
			List<String> picList = new ArrayList<String>();
			for (Uri uri : uriList){
				picList.add(uri.toString());
			}
			if (picList.size() > 0){
				okButtn.setOnClickListener(null);
				IconBitmapPool.getSingleton().clear();
			}
		}
	};

	/**
	 * Mirrors the back arrow horizontally; it is called from onCreate when SysConfig.isArabic is
	 * set.
	 */
	private void setScaleBack(){
		ImageView b = (ImageView) findViewById(R.id.btn_back);
		Bitmap oldBitmap= BitmapFactory.decodeResource(getResources(), R.mipmap.img_arrow_back);

		// 创建一个和原始图片一样大小图片对象
		Bitmap bitmap= Bitmap.createBitmap(oldBitmap.getWidth(), oldBitmap.getHeight(), oldBitmap.getConfig());

		// 创建一个空的Canvas对象
		Canvas canvas=new Canvas(bitmap);

		Paint paint=new Paint();
		paint.setAntiAlias(true);
		Matrix matrix=new Matrix();
		// Scaling by -1 flips around x = 0, and the later translate by the width moves the image
		// back into the bitmap: with width 48, x = 0 maps to 48 and x = 48 maps to 0.
		matrix.setScale(-1f, 1f);

		matrix.postTranslate(oldBitmap.getWidth(), 0);
		// 将图片画到Canvas中
		canvas.drawBitmap(oldBitmap, matrix, paint);
		b.setImageBitmap(bitmap);

	}
	/**
	 * Same horizontal mirroring as setScaleBack, applied to the next icon.
	 */
	private void setScalego(){
		ImageView b = (ImageView) findViewById(R.id.img_go);
		Bitmap oldBitmap= BitmapFactory.decodeResource(getResources(), R.mipmap.img_gallery_next);

		// 创建一个和原始图片一样大小图片对象
		Bitmap bitmap= Bitmap.createBitmap(oldBitmap.getWidth(), oldBitmap.getHeight(), oldBitmap.getConfig());

		// 创建一个空的Canvas对象
		Canvas canvas=new Canvas(bitmap);

		Paint paint=new Paint();
		paint.setAntiAlias(true);
		Matrix matrix=new Matrix();
		matrix.setScale(-1f, 1f);

		matrix.postTranslate(oldBitmap.getWidth(), 0);
		// 将图片画到Canvas中
		canvas.drawBitmap(oldBitmap, matrix, paint);
		b.setImageBitmap(bitmap);

	}


	/**
	 * Inserts an empty MediaStore row first and asks the camera to write into it through
	 * EXTRA_OUTPUT, with read and write grants on the intent. If the insert returns null the
	 * camera still starts without an output URI, and onActivityResult then adds nothing because
	 * tempUri is null.
	 */
	private void takePicture() {
		ContentValues values = new ContentValues(1);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");

		values.put(MediaStore.Images.Media.DATE_TAKEN,System.currentTimeMillis());
		tempUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION|Intent.FLAG_GRANT_READ_URI_PERMISSION);

		if (tempUri != null) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		}
		startActivityForResult(intent, REQUEST_CAMERA);
	}


	/**
	 * Returns quietly with no network or when NetworkUtil reports the WebView cache absent. The
	 * container is made visible before loading, and any exception after that is swallowed, so the
	 * container stays visible.
	 */
	protected void loadAdmobNormalAd(){

		if (!NetworkUtil.isNetworkAvailable(this)){
			return;
		}

		if (NetworkUtil.isWebViewCacheAbsent(this)){
			return;
		}

		try{
			FrameLayout adView = (FrameLayout) findViewById(R.id.ad_view);
			adView.setVisibility(View.VISIBLE);
			BannerAdLoader bannerAdLoader = (BannerAdLoader) AdLoaderFactory.create();
			bannerAdLoader.loadBanner(this,adView, "ca-app-pub-0000000000000000/0000000000");
			bannerAdLoader.getAdView().setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
				}
			});
		}catch (Exception e){

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK with both the adapter and tempUri present appends the photo and enables
		// OK; RESULT_CANCELED deletes the temp row, and other result codes leave it in place.
		if (resultCode == RESULT_OK) {
			 if (requestCode == REQUEST_CAMERA) {
				if (selectedListAdapter != null && tempUri!=null) {
					okButtn.setVisibility(View.VISIBLE);
					okButtn.setOnClickListener(clickOkListener);
					uriList.add(tempUri);
					// uriList already holds the new URI, so the index passed is that of the new
					// last item.
					selectedListAdapter.addData(uriList.size() - 1);
					recyclerView.scrollToPosition(uriList.size() - 1);
					selectImageNum.setText(String.valueOf(selectedListAdapter.getItemCount()));
				}
			}
		} else if (resultCode == RESULT_CANCELED) {
			if (requestCode == REQUEST_CAMERA) {
				deleteTemp();
			}
		}
	}

	@Override
	public void onBackStackChanged() {

	}

	/**
	 * Intent URIs must be loaded before iniActivity so the strip adapter sees them, and the OK
	 * wiring comes after it because okButtn is looked up there.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_gallery_pic);
		setStatusBar(activity);

		if(SysConfig.isArabic){
			setScaleBack();
			setScalego();
		}

		Intent intent = getIntent();

		List<String> uriStrList = intent.getStringArrayListExtra("uris");
		if (uriStrList != null){

			for (String uriStr : uriStrList){
				uriList.add(Uri.parse(uriStr));
			}
		}

		startActivtyType = intent.getIntExtra(START_ACTIVITY_KEY,startActivtyType);

		iniActivity();

		if (uriList.size() > 0){
			okButtn.setOnClickListener(clickOkListener);
			okButtn.setVisibility(View.VISIBLE);
			recyclerView.scrollToPosition(uriList.size() - 1);
			selectImageNum.setText(String.valueOf(selectedListAdapter.getItemCount()));
		}

		// Single-pick mode hides the bottom bar and drops the pager's bottom margin so the grid
		// fills that space, and it keeps the icon pool alive on destroy.
		if (startActivtyType == SELECT_SINGLE){
			isRelease = false;
			bottomBar.setVisibility(View.GONE);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) pager.getLayoutParams();
			lp.bottomMargin = 0;
			pager.setLayoutParams(lp);
		}

		mAdView= (FrameLayout) findViewById(R.id.ad_view);

		// The ad container is hidden with no network; loadAdmobNormalAd repeats this check itself.
		if (!NetworkUtil.isNetworkAvailable(this)){
			mAdView.setVisibility(View.GONE);
		}else{
			loadAdmobNormalAd();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (isRelease) {
			IconBitmapPool.getSingleton().clear();
		}

		// Releases every fragment the pager adapter created.
		for (GalleryFragment fragment : galleryFragmentSet){
			if (fragment!=null){
				fragment.release();
			}
		}

	}

	@Override
	public void onHasNoSelected() {
		if (uriList.size() == 0){
			okButtn.setOnClickListener(null);
			okButtn.setVisibility(View.GONE);
			tab.setDotsPosition(-1);
			tab.invalidate();
		}
	}

	@Override
	public void onHasSelected(List<MediaItem> list) {
		mediaItemList.clear();
		for (MediaItem item : list){
			mediaItemList.add(item);
		}
		if (mediaItemList.size()>0){
			if (startActivtyType == GalleryPicActivity.SELECT_SINGLE) {
				MediaItem selectItem =  mediaItemList.get(0);
				if (selectItem!=null && selectItem.getUriOrigin()!=null) {
					Intent data = new Intent();
					data.putExtra("uri", selectItem.getUriOrigin().toString());
					setResult(2, data);
					isRelease = false;
					GalleryPicActivity.this.finish();
				}
			} else {
				okButtn.setOnClickListener(clickOkListener);
				okButtn.setVisibility(View.VISIBLE);
				if (selectedListAdapter!=null){
					for (MediaItem item : mediaItemList){
						uriList.add(item.getUriOrigin());
					}
					// addData receives the index of the last URI appended, whatever the batch
					// size.
					selectedListAdapter.addData(uriList.size() - 1);
					recyclerView.scrollToPosition(uriList.size() - 1);
					selectImageNum.setText(String.valueOf(selectedListAdapter.getItemCount()));
				}
			}
		}
		// After any call the dot marks the tab currently shown.
		tab.setDotsPosition(pager.getCurrentItem());
		tab.invalidate();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyBack && keyCode == KeyEvent.KEYCODE_BACK) {
			GalleryPicActivity.this.finish();
		}
		// Back is always consumed and finishes the activity only after keyBack is set.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions
			, int[] grantResults) {
		// Only EXTERNAL_STORAGE_REQ_CODE is handled. On a grant, iniActivity is posted to the
		// handler so it runs after this callback returns; on denial or empty results the activity
		// finishes.
		switch (requestCode) {
			case EXTERNAL_STORAGE_REQ_CODE: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							iniActivity();
						}
					});
				} else {
					// Permission denied, Disable the
					// functionality that depends on this permission.
					finish();
				}
				return;
			}
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Redraws the strip on return to the activity when it holds selections.
		if(uriList.size()>0){
			selectedListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each onResume posts another 1500 ms runnable, and keyBack is never set back to false in
		// this class, so the delay only matters until the first runnable fires.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				keyBack = true;
			}
		},1500);
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	public void onSuccess(MediaItem mediaItem) {

	}

	/**
	 * Supplies one page per folderList entry, so the page count changes whenever folderList does.
	 */
	class TabPageIndicatorAdapter extends FragmentPagerAdapter {

		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return folderList.size();
		}

		@Override
		public Fragment getItem(int pos) {
			// Each page gets fresh options allowing several photos and no videos, with an empty
			// preselection.
			MediaOptions mediaOptions = new MediaOptions.Builder()
					.canSelectMultiPhoto(true)
					.canSelectMultiVideo(false)
					.selectPhoto()
					.setMediaListSelected(new ArrayList<MediaItem>())
					.build();
			GalleryFragment galleryFragment = GalleryFragment.newInstance(mediaOptions, folderList.get(pos), selectSum, null);
			galleryFragmentSet.add(galleryFragment);
			return galleryFragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The title is the last path segment, so "/storage/emulated/0/DCIM/Camera" becomes
			// "Camera".
			String content = folderList.get(position);
			return content.substring(content.lastIndexOf("/") + 1,
					content.length());
		}

	}

	/**
	 * Returns true when the permission is already held. Otherwise it requests it under
	 * EXTERNAL_STORAGE_REQ_CODE, with the same request whether or not a rationale is due, and
	 * returns false; the outcome arrives in onRequestPermissionsResult.
	 */
	public boolean requestPermission(String permissionStr){
		int hasPermission = androidx.core.content.ContextCompat.checkSelfPermission(this, permissionStr);
		if(hasPermission != PackageManager.PERMISSION_GRANTED){//表示没有获取权限
			//判断是否需要提示
			boolean permission = ActivityCompat.shouldShowRequestPermissionRationale(GalleryPicActivity.this, permissionStr);
			if(permission) {
				ActivityCompat.requestPermissions( GalleryPicActivity.this, new String[]{permissionStr}, EXTERNAL_STORAGE_REQ_CODE);
			}else{
				ActivityCompat.requestPermissions( GalleryPicActivity.this, new String[]{permissionStr}, EXTERNAL_STORAGE_REQ_CODE); //进行权限请求
			}
			return false;
		}
		return true;
	}

}
