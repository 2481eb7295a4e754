/*
 * Shows the user's drafts and finished videos on two ViewPager pages, turns adapter callbacks into
 * play, share, edit and delete actions, and restores draft folders from shared storage into the
 * app's draft folders. Delete callbacks from the adapter only store the lists, so the batch-delete
 * dialogs later act on whatever the adapter last reported. On Android Q and later, restoring goes
 * through the Storage Access Framework. openDirectory first tries two tree URIs directly; if both
 * are empty it asks the user to pick a folder, and onActivityResult keeps the granted access.
 * runCropDraft then copies the files on a worker thread and posts the result back through handler.
 */
package mobi.alriro.magovideo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.os.storage.StorageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.example.solnenex.base.BaseActivity;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import androidx.documentfile.provider.DocumentFile;
import mobi.alriro.ffplayerlib.core.VideoItemInfo;
import mobi.alriro.ffplayerlib.mementos.ProjectDraft;
import mobi.alriro.ffplayerlib.mementos.ProjectDraftHolder;
import mobi.alriro.ffplayerlib.mementos.ProjectDraftManager;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.utils.StudioInfoProvider;
import mobi.alriro.magovideo.widgets.AdminRecyclerView;
import mobi.alriro.magovideo.widgets.DraftBadDialog;
import mobi.alriro.magovideo.widgets.DraftDelDialog;
import mobi.alriro.magovideo.widgets.DraftRestoreDialog;
import mobi.alriro.magovideo.widgets.adapters.DraftsPageAdapter;
import player.AppGlobals;

public class WorksActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes for the folder picker: 2 means the picker was opened under Download, 3 means
     * it was opened at the storage-path folder on the volume root, and only 3 also turns on the
     * backup copy in runCropDraft.
     */
    private static final int HOME_OPEN_DOWNLOADS = 2;
    private static final int HOME_OPEN_VLOGU = 3;
    private ImageView works_back;
    private LinearLayout works_delete;
    private LinearLayout works_select_all;
    private List<String> titleList;
    private DraftsPageAdapter draftsPageAdapter;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private LinearLayout works_bottom_select;
    private ImageView works_img_cancel;
    /**
     * Set by the first draft-edit tap and cleared only in onResume, so repeated taps before
     * returning here start just one VideoActivity.
     */
    private boolean isFastClick = false;
    /**
     * Built on the main thread when the activity is constructed, so runnables posted from the copy
     * thread run on the UI thread, where toasts and the adapter may be touched.
     */
    private Handler handler = new Handler();

    /**
     * Flipped by each select-all tap and passed to the adapter, so the taps alternate between
     * selecting and clearing the current page.
     */
    private boolean isSelect = false;
    //将数据回传给activity
    private List<ProjectDraft> callbackProjectDraftList;
    private List<VideoItemInfo> callbackVideoItemInfoList;
    private StudioInfoProvider callbackStudioInfoProvider;
    private View restoreBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_works);

        setStatusBar(this);
        // The order matters: initView binds viewPager before initAdapter gives it an adapter, and
        // initListener needs draftsPageAdapter, which is created only in initAdapter.
        initView();
        initData();
        initAdapter();
        initListener();
    }

    @Override
    protected void initData() {
        // The list order matches the pager pages, 0 for drafts and 1 for works, and draftBatchDel
        // relies on page 0 being the drafts.
        titleList = new ArrayList<>();
        titleList.add(getResources().getString(R.string.works_studio_drafts));
        titleList.add(getResources().getString(R.string.works_studio_works));
    }

    private void initAdapter() {
        draftsPageAdapter = new DraftsPageAdapter(this, titleList);
        viewPager.setAdapter(draftsPageAdapter);
    }

    @Override
    protected void initView() {
        works_back = findViewById(R.id.works_back);
        viewPager = findViewById(R.id.works_view_pager);
        tabLayout = findViewById(R.id.works_tab_layout);
        restoreBtn = findViewById(R.id.btn_repeat);
    }

    private void initListener() {
        works_back.setOnClickListener(view -> {
            onBackPressed();
        });
        draftsPageAdapter.setDraftsAdapterListener(new AdminRecyclerView.DraftsAdapterListener() {
            @Override
            public void onClickPlayVideo(VideoItemInfo videoItemInfo) {
                playVideo(videoItemInfo);
            }

            @Override
            public void onClickShareVideo(VideoItemInfo videoItemInfo, int position) {
                shareVideo(videoItemInfo, position);
            }

            @Override
            public void setShowWorksBottomSelect() {
                // Each call toggles the bottom selection bar, so two calls in a row bring it back
                // to its first state.
                if (works_bottom_select.getVisibility() == View.VISIBLE) {
                    works_bottom_select.setVisibility(View.GONE);
                } else {
                    works_bottom_select.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onClickDelVideo(VideoItemInfo videoItemInfo, StudioInfoProvider stu, List<VideoItemInfo> videoItemInfolist) {
                // Nothing is deleted here; the list and provider are kept until the delete dialog
                // is confirmed, and delVideo needs both of them.
                callbackVideoItemInfoList = videoItemInfolist;
                callbackStudioInfoProvider = stu;
            }

            @Override
            public void onClicDelBadDraft(ProjectDraft projectDraft) {
                delBadDraft(projectDraft);
            }

            @Override
            public void onClickHomeDraftEdit(ProjectDraft projectDraft) {
                //编辑
                if (!isFastClick) {
                    isFastClick = true;
                    setDraftEdit(projectDraft);
                }
            }

            @Override
            public void onClickHomeDraftDel(ProjectDraft projectDraft, int position, List<ProjectDraft> list) {
                // Only records the list; setDraftDel() reads its checked items once the batch
                // dialog is confirmed.
                callbackProjectDraftList = list;
            }
        });
        //ViewPager滑动的监听
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int pos) {
                //传递给适配器
                draftsPageAdapter.setType(pos);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // The restore button appears only on Android Q (API 29) and later, the same versions on
        // which openDirectory can launch the tree picker.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            restoreBtn.setOnClickListener(view -> openDirectory());
            restoreBtn.setVisibility(View.VISIBLE);
        } else {
            restoreBtn.setVisibility(View.GONE);
        }
    }

    private void onUpdateDrafts() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            restoreBtn.setOnClickListener(view -> {
                openDirectory();
            });
        } else {
            // On older versions the button is hidden but still takes up its layout space, because
            // INVISIBLE is used instead of GONE.
            restoreBtn.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the flag lets drafts be opened again after returning, and the reload shows
        // drafts that were saved or deleted while the activity was away.
        isFastClick = false;
        refreshDraftData();
    }

    //跳转到草稿编辑页面
    private void setDraftEdit(ProjectDraft projectDraft) {
        //编辑
        Intent editIntent = null;
        // Only a draft whose current memento has a first video path opens the editor; otherwise
        // editIntent stays null and the tap does nothing.
        if (projectDraft.getNowMemento().firstVideoPath() != null) {
            editIntent = new Intent(WorksActivity.this, VideoActivity.class);
        }

        if (editIntent != null) {
            editIntent.putExtra("project_type_key", VideoActivity.PROJECT_FROM_DRAFT);
            // The draft goes through ProjectDraftHolder's static setter rather than as an intent
            // extra, so it must be set before startActivity, and the PROJECT_FROM_DRAFT extra
            // tells VideoActivity which kind of project it is getting.
            ProjectDraftHolder.SetProjectDraft(projectDraft);
            startActivity(editIntent);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.works_select_all:
                //全选
                int mPager = viewPager.getCurrentItem();
                isSelect = !isSelect;
                draftsPageAdapter.refreshItem(mPager, isSelect);
                break;
            case R.id.works_delete:
                //删除
                draftBatchDel();
                break;
            case R.id.works_img_cancel:
                //取消
                int cPager = viewPager.getCurrentItem();
                works_bottom_select.setVisibility(View.GONE);
                // Hides the bar and asks the adapter to undo the selection on the current page
                // only.
                draftsPageAdapter.refreshReduction(cPager);
                break;
        }
    }

    //删除多个项目时，提示框
    private void draftBatchDel() {
        // Any page other than 0 is treated as the videos page, and that branch changes the
        // dialog's title and message to their video wording.
        if (viewPager.getCurrentItem() == 0) {//草稿删除
            DraftDelDialog draftDelDialog = new DraftDelDialog(this);
            draftDelDialog.show();
            draftDelDialog.setOnClickListener(v -> {
                switch (v.getId()) {
                    case R.id.btn_exit_ok://确定-删除
                        draftDelDialog.dismiss();
                        setDraftDel();
                        break;
                    case R.id.btn_exit_cancel://取消
                        draftDelDialog.dismiss();
                        break;
                }
            });
        } else {//视频删除
            DraftDelDialog draftDelDialog = new DraftDelDialog(this);
            draftDelDialog.show();
            draftDelDialog.setTitleContext(getResources().getString(R.string.dialog_video_del_title));
            draftDelDialog.setReminderContext(getResources().getString(R.string.delete_work));
            draftDelDialog.setOnClickListener(v -> {
                switch (v.getId()) {
                    case R.id.btn_exit_ok://确定-删除
                        draftDelDialog.dismiss();
                        delVideo();
                        break;
                    case R.id.btn_exit_cancel://取消
                        draftDelDialog.dismiss();
                        break;
                }
            });
        }
    }

    //删除草稿箱内容
    private void setDraftDel() {
        // Walks the list last reported by onClickHomeDraftDel; each checked draft is deleted
        // through its own delProjectDraft, then through ProjectDraftManager, and is then removed
        // from the adapter.
        if (callbackProjectDraftList != null && callbackProjectDraftList.size() > 0) {
            ProjectDraft pdf = null;
            for (int i = 0; i < callbackProjectDraftList.size(); i++) {
                pdf = callbackProjectDraftList.get(i);
                if (pdf.isChecked()) {
                    pdf.delProjectDraft();
                    ProjectDraftManager.getInstance().delProjectDraft(pdf);
                    draftsPageAdapter.refreshData(pdf);
                }
            }
        }
    }

    //删除单个草稿时，提示框
    private void setDraftDel(ProjectDraft projectDraft, int position) {
        DraftDelDialog draftDelDialog = new DraftDelDialog(this);
        draftDelDialog.show();
        draftDelDialog.setOnClickListener(v -> {
            switch (v.getId()) {
                case R.id.btn_exit_cancel://取消
                    draftDelDialog.dismiss();
                    break;
                case R.id.btn_exit_ok://确定-删除
                    // The null check guards only the draft's own delete call; the manager and the
                    // adapter still receive the value.
                    if (projectDraft != null) {
                        projectDraft.delProjectDraft();
                    }
                    ProjectDraftManager.getInstance().delProjectDraft(projectDraft);
                    draftDelDialog.dismiss();
                    draftsPageAdapter.refreshData(projectDraft);
                    break;
            }
        });
    }

    //删除视频
    private void delVideo() {
        // Uses the list and provider saved by onClickDelVideo; each checked video is deleted
        // through the provider and then removed from the adapter.
        if (callbackVideoItemInfoList != null && callbackVideoItemInfoList.size() > 0) {
            VideoItemInfo vid = null;
            for (int j = 0; j < callbackVideoItemInfoList.size(); j++) {
                vid = callbackVideoItemInfoList.get(j);
                if (vid.isChecked()) {
                    callbackStudioInfoProvider.deleteVideoItemInfo(vid);
                    draftsPageAdapter.refreshData(vid);
                }
            }
        }
    }

    private void delVideo(VideoItemInfo videoItemInfo, StudioInfoProvider stu, List<VideoItemInfo> videoItemInfolist) {
        DraftDelDialog draftDelDialog = new DraftDelDialog(this);
        draftDelDialog.show();
        draftDelDialog.setTitleContext(getResources().getString(R.string.dialog_video_del_title));
        draftDelDialog.setReminderContext(getResources().getString(R.string.delete_work));
        draftDelDialog.setOnClickListener(v -> {
            switch (v.getId()) {
                case R.id.btn_exit_cancel://取消
                    draftDelDialog.dismiss();
                    break;
                case R.id.btn_exit_ok://确定-删除
                    // Deletes through the provider passed with this call, not the one stored in
                    // callbackStudioInfoProvider.
                    stu.deleteVideoItemInfo(videoItemInfo);
                    draftDelDialog.dismiss();
                    //删除适配器中的此数据，并刷新适配器
                    draftsPageAdapter.refreshData(videoItemInfo);
                    break;
            }
        });
    }

    private void delBadDraft(ProjectDraft projectDraft) {
        DraftBadDialog draftBadDialog = new DraftBadDialog(this);
        draftBadDialog.show();
        draftBadDialog.setOnClickListener(view -> {
            switch (view.getId()) {
                // In this dialog the OK button only closes it; the cancel button is the one that
                // deletes the draft.
                case R.id.btn_exit_ok://确定
                    draftBadDialog.dismiss();
                    break;
                case R.id.btn_exit_cancel://取消
                    //删除
                    if (projectDraft != null) {
                        projectDraft.delProjectDraft();
                    }
                    ProjectDraftManager.getInstance().delProjectDraft(projectDraft);
                    draftBadDialog.dismiss();
                    break;
            }
        });
    }

    //刷新适配器数据
    private void refreshDraftData() {
        // Rebuilds the adapter's data first, then notifies the pager so both pages are drawn
        // again.
        draftsPageAdapter.initData();
        draftsPageAdapter.notifyDataSetChanged();
    }

    //分享
    private void shareVideo(VideoItemInfo videoItemInfo, int position) {
        try {
            File file = new File(videoItemInfo.getPath());
            // The authority string must match the FileProvider declared for the app; getUriForFile
            // throws for a path outside that provider's roots, the catch below handles it, and the
            // share simply does not open.
            Uri contentUri = FileProvider.getUriForFile(this, "mobi.alriro.magovideo.fileprovider", file);

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("video/*");
            // Lets the receiving app read the content URI, which it could not open without this
            // grant.
            shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            startActivity(shareIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //播放视频
    private void playVideo(VideoItemInfo videoItemInfo) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        try {
            File file = new File(videoItemInfo.getPath());
            // Same provider lookup as in shareVideo, so a video path outside the provider's roots
            // ends in the catch and nothing opens.
            Uri contentUri = FileProvider.getUriForFile(this, "mobi.alriro.magovideo.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, "video/*");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void openDirectory() {
        // Tree URI for "primary:Download/" plus storagePath, with ":" and "/" percent-encoded as
        // %3A and %2F; rootUri below is the same folder directly on the volume root.
        Uri uri = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3ADownload%2F" + AppGlobals.storagePath);
        Uri rootUri = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3A" + AppGlobals.storagePath);
        DocumentFile documentFile = DocumentFile.fromTreeUri(getApplication(), uri);
        DocumentFile[] files = documentFile.listFiles();
        // The Download copy is tried first and restored without a backup; only when it is empty
        // and the root folder has files is the root used, with forVlogu set to true.
        if (files.length != 0) {
            runCropDraft(uri, false);
        } else if (DocumentFile.fromTreeUri(getApplication(), rootUri).listFiles().length != 0) {
            runCropDraft(rootUri, true);
        } else {
            // When neither tree lists any files, the dialog offers to open the system folder
            // picker.
            final DraftRestoreDialog draftRestoreDialog = new DraftRestoreDialog(WorksActivity.this);
            draftRestoreDialog.show();
            draftRestoreDialog.setOnClickListener(view -> {
                switch (view.getId()) {
                    case R.id.btn_draft_go://去授权
                        File f = Environment.getExternalStorageDirectory();
                        // Decides where the picker should open: at the root folder when
                        // "<storagePath>/.drafts" exists there, otherwise under Download; the
                        // request code records which of the two it was.
                        boolean havePath = new File(f.getAbsoluteFile() + "/" + AppGlobals.storagePath + "/.drafts").exists();
                        StorageManager sm = (StorageManager) getSystemService(STORAGE_SERVICE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            Intent intent = sm.getPrimaryStorageVolume().createOpenDocumentTreeIntent();
                            String path = havePath ? AppGlobals.storagePath : "Download%2F" + AppGlobals.storagePath;
                            Uri initialUri = intent.getParcelableExtra("android.provider.extra.INITIAL_URI");
                            String scheme = initialUri.toString();
                            // Turns the volume's ".../root/..." URI into a ".../document/..." URI
                            // and adds the encoded path, so the picker starts at
                            // "primary:<storagePath>" or "primary:Download/<storagePath>".
                            scheme = scheme.replace("/root/", "/document/");
                            scheme += "%3A" + path;
                            intent.putExtra("android.provider.extra.INITIAL_URI", Uri.parse(scheme));
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            if (havePath) {
                                startActivityForResult(intent, HOME_OPEN_VLOGU);
                            } else {
                                startActivityForResult(intent, HOME_OPEN_DOWNLOADS);
                            }
                        }
                        break;
                }
                // Every click passed to this listener closes the dialog, including the click that
                // has just launched the picker.
                draftRestoreDialog.dismiss();
            });
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == HOME_OPEN_DOWNLOADS || requestCode == HOME_OPEN_VLOGU) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Uri uri = data.getData();
                    // Keeps only the read and write bits of the result flags, because
                    // takePersistableUriPermission accepts only those modes; taking the grant
                    // keeps the folder readable after the app restarts.
                    int takeFlags = data.getFlags()
                            & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    getContentResolver().takePersistableUriPermission(uri, takeFlags);
                    // Request code 3, the root folder, also copies each file into the backup
                    // folder.
                    runCropDraft(uri, requestCode == HOME_OPEN_VLOGU);
                }
            } else {
                // Any result other than RESULT_OK, such as the user backing out of the picker,
                // shows a toast asking for folder access.
                Toast.makeText(this, R.string.access_request_draft, Toast.LENGTH_LONG).show();
            }
        }
    }

    private void copyFile(Uri uri, File draftFile) throws Exception {
        // Opens the source read-only; try-with-resources closes the descriptor after the inner
        // streams have been closed.
        try (ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(uri, "r")) {
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            if (!draftFile.exists()) {
                draftFile.createNewFile();
            }
            try (FileInputStream inputStream = new FileInputStream(fileDescriptor);
                 FileOutputStream outputStream = new FileOutputStream(draftFile)) {
                FileChannel inChannel = inputStream.getChannel();
                FileChannel outChannel = outputStream.getChannel();
                // Copies from position 0 to the channel's size in one transferTo call, and
                // FileOutputStream has already cut an existing target to zero length.
                inChannel.transferTo(0, inChannel.size(), outChannel);
            }
        }
    }

    /**
     * Copy the drafts from the selected folder into the app internal storage
     * @return 1 on success, -2 if no draft was copied, -1 if the folder is wrong
     */
    private int cropDraftToInternalStorage(DocumentFile documentFile, boolean forVlogu) {
        // Returns -1 when the picked folder's name is not storagePath, for example when the user
        // picks Download itself instead of the app folder inside it.
        if (documentFile == null || !AppGlobals.storagePath.equals(documentFile.getName())) {
            return -1;
        }
        DocumentFile[] files = documentFile.listFiles();
        if (files.length == 0) {
            return -2;
        }
        DocumentFile drafts = null;
        // The first child named ".drafts" is used, and any later match is ignored.
        for (DocumentFile file : files) {
            if (file != null &&  ".drafts".equals(file.getName())) {
                drafts = file;
                break;
            }
        }
        if (drafts == null) {
            return -2;
        }
        DocumentFile[] draftFolders = drafts.listFiles();
        if (draftFolders.length == 0) {
            return -2;
        }
        // Counts only files newly copied into the main draft folder; copies to the backup folder
        // are not counted.
        int count = 0;
        for (DocumentFile draftFolder : draftFolders) {
            if (draftFolder == null) {
                continue;
            }
            String dstPath = ProjectDraftManager.getInstance().getDraftFolder() + "/" + draftFolder.getName();
            String dstPathForVlogu = ProjectDraftManager.getInstance().getDraftBackupFolder() + "/" + draftFolder.getName();
            // Skips a draft folder whose name would resolve outside the target folder, such as
            // "..", in either the main folder or, with forVlogu, the backup folder.
            if (!isInsideFolder(ProjectDraftManager.getInstance().getDraftFolder(), new File(dstPath))
                    || (forVlogu && !isInsideFolder(ProjectDraftManager.getInstance().getDraftBackupFolder(), new File(dstPathForVlogu)))) {
                continue;
            }
            File folder = new File(dstPath);
            if (!folder.exists()) {
                // mkdir creates only the last folder level, so the parent draft folders must
                // already exist; if creation fails, the copies below throw and are logged.
                folder.mkdir();
            }
            if (forVlogu) {
                folder = new File(dstPathForVlogu);
                if (!folder.exists()) {
                    folder.mkdir();
                }
            }
            DocumentFile[] filesInDraft = draftFolder.listFiles();
            for (DocumentFile file : filesInDraft) {
                if (file == null) {
                    continue;
                }
                String dstFilePath = dstPath + "/" + file.getName();
                String dstFilePathForVlogu = dstPathForVlogu + "/" + file.getName();
                // The same containment check is applied to each file name before anything is
                // written.
                if (!isInsideFolder(dstPath, new File(dstFilePath))
                        || (forVlogu && !isInsideFolder(dstPathForVlogu, new File(dstFilePathForVlogu)))) {
                    continue;
                }
                try {
                    File draftFile = new File(dstFilePath);
                    // A file that already exists in the main folder is kept and not counted. A
                    // failed copy deletes the partly written file, so a later restore tries it
                    // again, and the exception is rethrown, which also skips that file's backup
                    // copy.
                    if (!draftFile.exists()) {
                        try {
                            copyFile(file.getUri(), new File(dstFilePath));
                        } catch (Exception e) {
                            draftFile.delete();
                            throw e;
                        }
                        count++;
                    }
                    // The backup copy is written whether or not the main copy already existed,
                    // replacing any earlier backup file.
                    if (forVlogu) {
                        copyFile(file.getUri(), new File(dstFilePathForVlogu));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // For example, if every file was already present in the main folder, count stays 0 and the
        // user sees the "no drafts to recover" toast, even though backups may have been written.
        if (count == 0) {
            return -2;
        }
        return 1;
    }

    /**
     * getCanonicalPath resolves ".." and symbolic links before the prefix test. The separator is
     * added so that with base "/a/drafts", the target "/a/drafts2/x" fails while "/a/drafts/x"
     * passes. A canonicalisation error returns false, so the entry is skipped.
     */
    private static boolean isInsideFolder(String baseFolder, File target) {
        try {
            String base = new File(baseFolder).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.getCanonicalPath().startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Copy the drafts under the given tree uri into the app internal storage on a background thread
     */
    private void runCropDraft(Uri uri, boolean forVlogu) {
        // The progress dialog and the DocumentFile are created on the calling thread; all listing
        // and copying happen on the new thread.
        showProcessDialog();
        DocumentFile documentFile = DocumentFile.fromTreeUri(getApplication(), uri);
        new Thread(() -> {
            final int result = cropDraftToInternalStorage(documentFile, forVlogu);
            // The result goes back to the UI thread through handler. Only 1 reloads the drafts
            // list, and the progress dialog is dismissed whatever the result is.
            handler.post(() -> {
                if (result == -2) {
                    Toast.makeText(WorksActivity.this, R.string.no_drafts_to_recover, Toast.LENGTH_LONG).show();
                } else if (result == -1) {
                    Toast.makeText(WorksActivity.this, R.string.wrong_folder_selection, Toast.LENGTH_LONG).show();
                } else if (result == 1) {
                    Toast.makeText(WorksActivity.this, R.string.draft_restored, Toast.LENGTH_LONG).show();
                    refreshDraftData();
                }
                dismissProcessDialog();
            });
        }).start();
    }
}
