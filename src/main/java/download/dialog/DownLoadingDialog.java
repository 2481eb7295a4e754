/*
 * Fetches or restores a list of materials passed under the "list" argument and shows overall
 * progress while doing so. Each entry starts its own asynchronous chain: a server lookup by
 * material id, by class name or by resource name, then an asset copy, a file download, or an
 * archive download and unzip. The end of each chain calls updateProgress, which counts finished
 * entries. Once the count reaches the list size, the listener gets downLoadSuccess with the list,
 * the failed entries and the downloaded infos. Entries are updated in place with new paths, ids or
 * touch paths, and the shared cancelled flag stops counting after a cancel or the final report.
 */
package download.dialog;

import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;
import io.reactivex.schedulers.Schedulers;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.example.solnenex.R;
import com.example.solnenex.bean.ErrorMaterial;
import com.example.solnenex.bean.MaterialInfo;
import com.example.solnenex.bean.MaterialInfoEntity;
import com.example.solnenex.bean.Resource;
import com.example.solnenex.bean.TouchAnimal;
import com.example.solnenex.bean.TouchAnimalEntity;
import com.example.solnenex.views.CircularProgressView;
import com.example.solnenex.utils.calculate.GsonHelper;
import com.example.solnenex.utils.calculate.Md5Utils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import common.AppDataManager;
import common.FileUnzipper;
import common.ToastUtils;
import app.material.MaterialUrls;
import network.ApiUrls;
import app.storage.FileUtils;
import app.storage.StorageDirs;

public class DownLoadingDialog extends DialogFragment {

    private View rootView;
    private TextView cancelText, progressText;
    private ProgressBar progressBar;
    private View okButton;
    private DownloadListener2 listener;
    /**
     * Replaced by the argument list in initData; callbacks address entries by index, so the list
     * must not be reordered while requests are running.
     */
    private List<ErrorMaterial> materials = new ArrayList<>();
    /**
     * Holds entries whose lookup, copy, download or unzip failed; entries counted as not found or
     * already present are not added here.
     */
    private List<ErrorMaterial> failedMaterials = new ArrayList<>();
    /**
     * Holds the material infos that were copied or downloaded in this run; entries already on disk
     * are not included.
     */
    private List<MaterialInfo> downloadedMaterials = new ArrayList<>();
    private Map<Integer, String> pathCache = new HashMap<>();
    /**
     * Bound to the looper of the thread that creates the dialog, which is where postDelayed runs
     * the final report.
     */
    private Handler handler = new Handler();
    /**
     * Counts finished entries, kept as a float so the percentage division is not integer division.
     */
    private float progress = 0;
    private CircularProgressView progressView;
    /**
     * Tags the lookup requests and the material file download so the cancel button can stop them
     * with cancelTag.
     */
    private final String tag = "DownLoadingDialog";

    public void setListener(DownloadListener2 listener) {
        // Must be set before the last entry finishes, because the final report calls the listener
        // without a null check.
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        rootView = inflater.inflate(R.layout.dialog_down_loading, container, false);
        bindViews();
        initData();
        return rootView;
    }

    private void bindViews() {
        cancelText = rootView.findViewById(R.id.txt_no);
        progressText = rootView.findViewById(R.id.tv_down_load_progress);
        progressBar = rootView.findViewById(R.id.download_progress);
        okButton = rootView.findViewById(R.id.btn_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same string as tag, so the tagged lookups and file downloads that are
                // still pending are cancelled.
                OkGo.getInstance().cancelTag("DownLoadingDialog");
                // Stops updateProgress from counting late callbacks or posting the success report
                // after the user has cancelled.
                cancelled = true;
                if (listener != null) {
                    listener.onCancel(materials, downloadedMaterials);
                }
            }
        });
        progressView = rootView.findViewById(R.id.progress_bar);
    }

    public interface DownloadListener2 {
        void downLoadSuccess(List<ErrorMaterial> allMaterials, List<ErrorMaterial> failMaterials, List<MaterialInfo> successMaterials);

        void onCancel(List<ErrorMaterial> allMaterials, List<MaterialInfo> successMaterials);
    }

    private void initData() {
        // Resets the run state so a recreated view starts counting from zero.
        progress = 0;
        downloadedMaterials.clear();
        failedMaterials.clear();
        pathCache.clear();
        if (getArguments() != null) {
            // Unchecked cast of the serialized list; a null or empty list starts no request, so
            // updateProgress never runs and no result is reported.
            materials = (List<ErrorMaterial>) getArguments().getSerializable("list");
            if (materials != null && materials.size() > 0) {
                for (int i = 0; i < materials.size(); i++) {
                    ErrorMaterial errorMaterial = materials.get(i);
                    // Lookup choice: a material id wins; without one, a class name leads to the
                    // touch archive lookup with the material type; otherwise the resource name is
                    // used. For example, an entry with no id and class name "A" goes to
                    // queryByClassName.
                    if (TextUtils.isEmpty(errorMaterial.getMaterialId())) {
                        if (!TextUtils.isEmpty(errorMaterial.getClassName())) {
                            queryByClassName(errorMaterial.getClassName(), errorMaterial.getMaterialType(),i);
                        } else {
                            queryByResourceName(errorMaterial.getResourceName(),i);
                        }
                    } else {
                        queryByMaterialId(errorMaterial.getMaterialId(), i);
                    }
                }
            }
        }
    }

    /**
     * Copies the bundled asset at the item's old path to the local material path. The item is
     * counted whether or not the copy works; only a successful write saves the resource and
     * records the material as downloaded, and a failed one records it as failed.
     */
    private void copyLocalMaterial(int i, MaterialInfo materialInfo) {
        try {
            // open throws IOException when no asset exists at the old path, and the catch turns
            // that into a failure entry.
            InputStream is = getActivity().getAssets().open(materials.get(i).getOldPath());
            String path = getLocalPath(materialInfo);
            if (FileUtils.writeStreamToPath(path, is)) {
                saveResource(materialInfo);
                materials.get(i).setNewPath(path);
                materials.get(i).setMaterialId(materialInfo.getMaterialId());
                downloadedMaterials.add(materialInfo);
            } else {
                failedMaterials.add(materials.get(i));
            }
        } catch (IOException e) {
            e.printStackTrace();
            failedMaterials.add(materials.get(i));
        } finally {
            updateProgress();
        }
    }

    private void downloadMaterialFile(MaterialInfo materialInfo, int i) {
        // Saves into the group directory under the MD5 of the content URL plus ".0"; success is
        // judged later by whether the file exists at getLocalPath, not by onSuccess or onError.
        OkGo.<File>get(materialInfo.getResource().getContentUrl())
                .tag(tag)
                .execute(new FileCallback(StorageDirs.getMediaDirs().getGroupDir(getActivity(), materialInfo.getGroupName()).toString(), Md5Utils.md5(materialInfo.getResource().getContentUrl()) + ".0") {
                    @Override
                    public void onError(Response<File> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // The entry is counted before it is recorded; the report is posted 500 ms
                        // later, so for the last entry the lists are filled by the time it runs.
                        updateProgress();
                        String path = getLocalPath(materialInfo);
                        // onFinish runs after both success and error, so this existence check is
                        // the single place that decides the outcome.
                        if (FileUtils.exists(path)) {
                            saveResource(materialInfo);
                            materials.get(i).setNewPath(path);
                            materials.get(i).setMaterialId(materialInfo.getMaterialId());
                            downloadedMaterials.add(materialInfo);
                        } else {
                            failedMaterials.add(materials.get(i));
                        }
                    }

                    @Override
                    public void onStart(Request<File, ? extends Request> request) {
                        super.onStart(request);
                    }

                    @Override
                    public void onSuccess(Response<File> response) {

                    }
                });
    }

    /**
     * Marks the material's resource as downloaded: an existing Resource row is updated; otherwise
     * the material info and its resource are both inserted with the flag set.
     */
    private void saveResource(MaterialInfo materialInfo) {
        Resource resource = AppDataManager.getInstance().load(Resource.class, materialInfo.getResourceId());
        if (resource != null) {
            resource.setDownState(true);
            AppDataManager.getInstance().update(resource);
        } else {
            AppDataManager.getInstance().insertOrReplace(materialInfo);
            materialInfo.getResource().setDownState(true);
            AppDataManager.getInstance().insertOrReplace(materialInfo.getResource());
        }
    }

    private String getLocalPath(MaterialInfo materialInfo) {
        // Builds the local path from the MD5 of the content URL, the group name and the resource's
        // source type.
        return StorageDirs.getMediaDirs().getMaterialFilePath(getActivity(), Md5Utils.md5(materialInfo.getResource().getContentUrl()),
                materialInfo.getGroupName(),
                materialInfo.getResource().getSourceType());
    }

    private void downloadTouchAnimal(TouchAnimal touchAnimal,int i) {
        // A missing animal or an empty resource list fails the entry and counts it at once.
        if (touchAnimal == null || touchAnimal.getResourceDtos() == null || touchAnimal.getResourceDtos().size() < 1) {
            failedMaterials.add(materials.get(i));
            updateProgress();
            return;
        }
        // Only the first resource is used.
        Resource resource = touchAnimal.getResourceDtos().get(0);
        String downUrl = "";
        // Material type "10" takes the touch resource URL; every other type takes the effect file
        // URL.
        if (touchAnimal.getMaterialType().equals("10")) {
            downUrl = MaterialUrls.getTouchResourceUrl(resource.getContentUrl(), touchAnimal.getGroupName(), touchAnimal.getMaterialName());
        } else {
            downUrl = MaterialUrls.getEffectFileUrl(resource.getContentUrl(), touchAnimal.getGroupName(), touchAnimal.getMaterialName());
        }
        String targetFolder = StorageDirs.getMediaDirs().getTouchDir(getActivity());
        StringBuffer targetName = new StringBuffer();
        // The archive is named with the MD5 of the download URL plus ".zip" in the touch
        // directory, and the unpacked content is expected at targetFolder/materialPath.
        targetName.append(Md5Utils.md5(downUrl));
        targetName.append(".zip");
        StringBuffer pathBuffer = new StringBuffer()
                .append(targetFolder).append("/")
                .append(targetName);
        StringBuffer endPath = new StringBuffer(targetFolder).append("/").append(touchAnimal.getMaterialPath());
        // Already unpacked: the entry gets its touch path and is counted without a download and
        // without being added to downloadedMaterials. For example, targetFolder "/t" and material
        // path "cat" checks "/t/cat".
        if (FileUtils.exists(endPath.toString())) {
            materials.get(i).setTouchPath(touchAnimal.getMaterialPath());
            updateProgress();
            return;
        }
        OkGo.<File>get(downUrl).execute(new FileCallback(targetFolder, targetName.toString()) {
            // Set by onError so that onFinish, which also runs after an error, skips the unzip.
            private boolean failed = false;

            @Override
            public void onSuccess(Response<File> response) {

            }

            @Override
            public void downloadProgress(Progress progress) {
                super.downloadProgress(progress);
                float f = progress.fraction;
            }

            @Override
            public void onError(Response<File> response) {
                super.onError(response);
                failed = true;
                // Only records the failure; onFinish does the counting.
                failedMaterials.add(materials.get(i));
            }

            @Override
            public void onStart(Request<File, ? extends Request> request) {
                super.onStart(request);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // A downloaded item is counted once its unzip ends; a failed unzip records it as
                // failed.
                if (failed) {
                    updateProgress();
                } else {
                    materials.get(i).setTouchPath(touchAnimal.getMaterialPath());
                    processFile(
                            pathBuffer.toString(),
                            targetFolder, i);
                }
            }
        });
    }

    private void queryByResourceName(String resourceName, int i) {
        // A successful reply goes to handleMaterialInfo; a failed request counts the entry and
        // records it as failed.
        OkGo.<String>get(ApiUrls.resourceByNameUrl).tag(tag)
                .params("resourceName", resourceName)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        handleMaterialInfo(response, i);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        updateProgress();
                        failedMaterials.add(materials.get(i));
                    }
                });
    }

    private void queryByClassName(String className, String materialType, int i) {
        OkGo.<String>get(ApiUrls.touchAnimalByClassUrl).tag(tag)
                .params("className", className)
                .params("type", materialType)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // An unparsable body or a code other than "200" counts the entry without
                        // recording a failure.
                        TouchAnimalEntity touchAnimalEntity = GsonHelper.fromJson(response.body(), TouchAnimalEntity.class);
                        if (touchAnimalEntity != null && touchAnimalEntity.getCode().equals("200")) {
                            downloadTouchAnimal(touchAnimalEntity.getMaterial(), i);
                        } else {
                            updateProgress();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        updateProgress();
                        failedMaterials.add(materials.get(i));
                    }
                });
    }

    private void queryByMaterialId(String materialId,int i) {
        // Same handling as queryByResourceName, keyed by material id.
        OkGo.<String>get(ApiUrls.materialByIdUrl).tag(tag)
                .params("materialId", materialId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        handleMaterialInfo(response, i);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        updateProgress();
                        failedMaterials.add(materials.get(i));
                    }
                });
    }

    private void handleMaterialInfo(Response<String> response,int i) {
        // A missing or non-"200" reply shows a not-found toast and counts the entry without adding
        // a failure entry.
        MaterialInfoEntity materialInfoEntity = GsonHelper.fromJson(response.body(), MaterialInfoEntity.class);
        if (materialInfoEntity == null || !"200".equals(materialInfoEntity.getCode())) {
            ToastUtils.show(getActivity(), R.string.the_resource_was_not_found);
            updateProgress();
        } else {
            MaterialInfo materialInfo = materialInfoEntity.getData();
            Resource resource = null;
            resource = AppDataManager.getInstance().load(Resource.class, materialInfo.getResourceId());
            // Three outcomes: a Resource row marked downloaded with its file on disk only sets the
            // new path and counts the entry. Otherwise, an entry flagged as existing copies its
            // bundled asset. Anything else downloads the file.
            if (resource != null && resource.isDownState() && FileUtils.exists(getLocalPath(materialInfo))) {
                materials.get(i).setNewPath(getLocalPath(materialInfo));
                updateProgress();
            } else if (materials.get(i).isExist()) {
                copyLocalMaterial(i, materialInfo);
            } else {
                downloadMaterialFile(materialInfo, i);
            }
        }
    }

    // Unzips the downloaded archive into the target folder, deletes the archive and counts item i;
    // an archive that can't be unpacked is kept and item i recorded as failed
    private void processFile(String path, String targetFolder, int i) {
        // The unzip runs on the io scheduler and the result is observed on the main thread, where
        // the lists and views are touched.
        Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter emitter) throws Exception {
                if (!FileUnzipper.unzip(path, targetFolder)) {
                    // Throwing inside subscribe makes RxJava deliver the exception to onError, so
                    // a failed unzip skips the delete.
                    throw new IOException("unzip " + path);
                }
                FileUtils.deleteFile(path);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {

                    public void onFileReady(String filePath) {
                    }

                    @Override
                    public void onSubscribe(Disposable d) { }

                    @Override
                    public void onNext(Object o) {
                        onFileReady((String) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("onError", e.getMessage());
                        failedMaterials.add(materials.get(i));
                        updateProgress();
                    }

                    @Override
                    public void onComplete() {
                        updateProgress();
                    }
                });
    }

    // Counts one finished item and reports the result once every item is done
    private void updateProgress() {
        if (!cancelled) {
            // Example: with 4 entries the third call gives progress 3 and (int)(3 / 4 * 100) = 75;
            // the fourth gives 100 and posts the report.
            progress = progress + 1.0f;
            int pro = (int) (progress / materials.size() * 100);
            progressBar.setProgress(pro);
            progressText.setText(pro + "%");
            progressView.setProgress(pro);
            // Reaching the list size posts the report after 500 ms; setting cancelled there keeps
            // any later call from counting again or reporting twice.
            if (progress >= materials.size()) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cancelled = true;
                        listener.downLoadSuccess(materials, failedMaterials, downloadedMaterials);
                    }
                }, 500);
            }
        }
    }

    /**
     * Shared stop flag: set by the cancel button and by the final report, and read only by
     * updateProgress.
     */
    private boolean cancelled = false;

}
