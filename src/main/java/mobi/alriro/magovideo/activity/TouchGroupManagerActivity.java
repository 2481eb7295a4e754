/*
 * Lists stored touch material groups and lets the user reorder them by dragging and delete them.
 * Order lives in each group's insertTime. initData loads groups of type "10" with insertTime above
 * 0, newest first, on an io thread, decodes each stored JSON into a MaterialTouchGroup and builds
 * the adapter on the main thread. During a drag, itemTouchOnMove moves items and swaps their
 * insertTime values; when the drag ends, itemMoveEnd writes the changed span back to the database
 * and has TouchGroupManager reload. moveMaterialGroupByPosition must start each drag so that
 * oldPosition holds the start index. Deletion removes the group row or zeroes its insertTime, then
 * removes its materials and files.
 */
package mobi.alriro.magovideo.activity;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import org.greenrobot.greendao.query.QueryBuilder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.solnenex.base.BaseActivity;
import com.example.solnenex.bean.MaterialGroup;
import com.example.solnenex.bean.MaterialInfo;
import com.example.solnenex.bean.MaterialTouch;
import com.example.solnenex.bean.MaterialTouchGroup;
import com.example.solnenex.utils.calculate.GsonHelper;
import com.solnenex.database.greenDao.db.MaterialGroupDao;
import com.solnenex.database.greenDao.db.MaterialInfoDao;

import app.material.MaterialGroupHelper;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.resources.TouchGroupManager;
import mobi.alriro.magovideo.widgets.adapters.OnMaterialGroupListener;
import mobi.alriro.magovideo.widgets.adapters.TouchGroupManagerAdapter;


import itemtouch.ItemTouchCallback;
import itemtouch.ItemTouchListener;


import common.AppConfig;
import common.AppDataManager;
import common.ExpiryCalculator;
import common.ToastUtils;

import app.storage.FileUtils;
import app.storage.StorageDirs;

public class TouchGroupManagerActivity extends BaseActivity implements ItemTouchListener, OnMaterialGroupListener {

    private RecyclerView mRecyclerView;
    private TouchGroupManagerAdapter adapter;
    /**
     * Backs the adapter directly, so every move or removal here is paired with the matching notify
     * call.
     */
    private List<MaterialTouchGroup> groupResList = new ArrayList<>();

    // 背景数据排序后内部顺序
    private List<MaterialTouchGroup> defaultGroupResList = new ArrayList<>();
    private ItemTouchHelper touchHelper;
    /**
     * -1 means no drag is in progress. It is set when a drag starts and reset in itemMoveEnd.
     */
    private int oldPosition = -1;
    private View tv_back,btn_subscribe;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bg_group_manager);
        setStatusBar(activity);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        tv_back = findViewById(R.id.btn_back);
        btn_subscribe = findViewById(R.id.btn_subscribe);

        mRecyclerView = findViewById(R.id.rv_list);

        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(R.string.manage);
        btn_subscribe.setOnClickListener(v -> {
            ToastUtils.show(activity, "调用订阅");
        });
        tv_back.setOnClickListener(v -> {
            finish();
        });

        // The callback gets this activity as its ItemTouchListener, which is how drag moves and
        // the drop reach itemTouchOnMove and itemMoveEnd.
        ItemTouchCallback itemTouchHelperCallback = new ItemTouchCallback(this);
        touchHelper = new ItemTouchHelper(itemTouchHelperCallback);
        touchHelper.attachToRecyclerView(mRecyclerView);
    }

    @Override
    protected void initData() {
        // The "10" emitted here becomes groupType in the query below.
        Observable.just("10")
                .map(new Function<String, List<MaterialGroup>>() {

                    @Override
                    public List<MaterialGroup> apply(@NonNull String groupType) throws Exception {
                        // Stays empty when no query builder is available; onNext then shows the
                        // empty view.
                        List<MaterialGroup> groupList = new ArrayList<>();
                        QueryBuilder queryBuilder = AppDataManager.getInstance().queryBuilder(MaterialGroup.class);
                        if (null != queryBuilder) {
                            // Only groups with insertTime above 0 are listed, so groups kept by
                            // delTouchGroup with a time of 0 drop out. The descending order puts a
                            // larger time higher in the list.
                            groupList = queryBuilder.where(MaterialGroupDao.Properties.GroupType.eq(groupType))
                                    .where(MaterialGroupDao.Properties.InsertTime.gt(Long.valueOf("0"))).orderDesc(MaterialGroupDao.Properties.InsertTime).list();
                        }
                        return groupList;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<MaterialGroup>>() {

                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {

                    }

                    @Override
                    public void onNext(@NonNull List<MaterialGroup> materialGroups) {
                        groupResList.clear();
                        defaultGroupResList.clear();
                        if (null != materialGroups && materialGroups.size() > 0) {
                            for (int i = 0; i < materialGroups.size(); i++) {
                                MaterialGroup materialGroup = materialGroups.get(i);
                                // Rows with empty JSON, or JSON that does not decode, are skipped,
                                // so list indexes can differ from the query result.
                                if(!TextUtils.isEmpty(materialGroup.getJson())){
                                    MaterialTouchGroup backgroundGroup = GsonHelper.fromJson(materialGroup.getJson(),MaterialTouchGroup.class);
                                    if (backgroundGroup == null) continue;
                                    // Copies the row's time onto the decoded object because the
                                    // drag swaps and the write-back in updateBgGroupOrder read it
                                    // from there.
                                    backgroundGroup.setInsertTime(materialGroup.getInsertTime());
                                    groupResList.add(backgroundGroup);
                                }
                            }
                            // Assigns the same list object, not a copy, so later reorders of
                            // groupResList show through this field too.
                            defaultGroupResList = groupResList;
                        }
                        // The adapter holds groupResList itself, so in-place moves and removals
                        // only need notify calls.
                        adapter = new TouchGroupManagerAdapter(groupResList);
                        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
                        mRecyclerView.setAdapter(adapter);
                        adapter.setOnMaterialGroupListener(TouchGroupManagerActivity.this);
                        adapter.setEmptyView(R.layout.bg_group_empty_view);
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void itemMoveEnd(int position) {
        // A drop back on the start index skips the database write and the reload.
        if(oldPosition != position){
            // 更新顺序
            updateBgGroupOrder(oldPosition,position);
            AppConfig.LAST_TOUCH_GROUP_NAME = "";
            // Reloads the manager's data so other screens see the new order.
            TouchGroupManager.getInstance(activity).refreshAllData();
        }
        oldPosition = -1;
    }

    @Override
    public void itemTouchOnMove(int oldPosition, int newPosition) {
        // Walks one index at a time from the start to the target, swapping both the items and
        // their times, so each index keeps its original time. For example, moving 1 to 3 in
        // [A,B,C,D] with times [t0,t1,t2,t3] gives [A,C,D,B], where C gets t1, D gets t2 and B
        // gets t3.
        int step = newPosition > oldPosition ? 1 : -1;
        for (int i = oldPosition; i != newPosition; i += step) {
            Long tempTime = groupResList.get(i + step).getInsertTime();
            groupResList.get(i + step).setInsertTime(groupResList.get(i).getInsertTime());
            groupResList.get(i).setInsertTime(tempTime);
            groupResList.add(i, groupResList.remove(i + step));
        }
        // One notify covers the net move, since the loop's intermediate swaps end with the item at
        // newPosition.
        adapter.notifyItemMoved(oldPosition, newPosition);
    }

    /**
     * 本地数据排序confirm后排序
     */
    private void updateBgGroupOrder(int oldPosition, int newPosition) {

        // Copies the order and the per-index times on the main thread, so the io-thread loop reads
        // a fixed snapshot.
        final List<MaterialTouchGroup> snapshot = new ArrayList<>(groupResList);
        final List<Long> times = new ArrayList<>();
        for (MaterialTouchGroup group : snapshot) {
            times.add(group.getInsertTime());
        }
        Observable.just(snapshot)
                .map((Function<List<MaterialTouchGroup>, Boolean>) groups -> {
                    int fromPosition = oldPosition;
                    int toPosition = newPosition;
                    // Normalises the span so that dragging up or down covers the same indexes; for
                    // example, 3 to 1 becomes 1..3.
                    if(fromPosition > toPosition){
                        int temp = fromPosition;
                        fromPosition = toPosition;
                        toPosition = temp;
                    }
                    // Rows outside the span keep both their index and their time, so only indexes
                    // from start to drop are rewritten.
                    for(int i=fromPosition;i<=toPosition;i++){
                        MaterialGroup temp = groups.get(i);
                        // Writes the time of index i onto the stored row for that group; groups
                        // with no stored row are skipped.
                        MaterialGroup backgroundGroup = AppDataManager.getInstance().load(MaterialGroup.class,temp.getGroupId());
                        if(null != backgroundGroup){
                            backgroundGroup.setInsertTime(Long.valueOf(times.get(i)+""));
                            AppDataManager.getInstance().insertOrReplace(backgroundGroup);
                        }
                    }
                    return true;
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>(){
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull Object resultT) {

            }

            @Override
            public void onError(@NonNull Throwable e) {

            }

            @Override
            public void onComplete() {
                // Runs after every row in the span has been written.
                defaultGroupResList = groupResList;
            }
        });



    }

    @Override
    public void moveMaterialGroupByPosition(BaseViewHolder viewHolder, int position) {
        // Records the start index that itemMoveEnd later compares with the drop index.
        touchHelper.startDrag(viewHolder);
        oldPosition = position;
    }

    @Override
    public void deleteMaterialGroupByPosition(MaterialGroup materialGroup, int position) {
        // Only touch groups are deleted here; other MaterialGroup types are ignored.
        if (materialGroup instanceof MaterialTouchGroup) {
            delTouchGroup((MaterialTouchGroup) materialGroup, position);
        }
    }

    public static void goTouchGroupManagerActivity(Context context) {
        Intent intent = new Intent(context, TouchGroupManagerActivity.class);
        context.startActivity(intent);
    }

    private void delTouchGroup(final MaterialTouchGroup touchGroup, final int position) {
        Observable.just("01")
                .map(new Function<String, MaterialGroup>() {
                    @Override
                    public MaterialGroup apply(@NonNull String userid) throws Exception {
                        // Expired groups, or groups whose permission is "01", are removed from the
                        // table. The rest stay stored with insertTime 0, which hides them from the
                        // initData query.
                        if (ExpiryCalculator.isExpired(touchGroup.getStartTime(), touchGroup.getUseDays()) || touchGroup.getPermission().equals("01")) {
                            MaterialGroup materialGroup = AppDataManager.getInstance().load(MaterialGroup.class, touchGroup.getGroupId());
                            if (null != materialGroup) {
                                AppDataManager.getInstance().delete(materialGroup);
                            }
                        } else {
                            touchGroup.setInsertTime(Long.valueOf("0"));
                            MaterialGroup materialGroup = MaterialGroupHelper.toStoredGroup(touchGroup);
                            materialGroup.setInsertTime(Long.valueOf("0"));
                            AppDataManager.getInstance().insertOrReplace(materialGroup);
                        }

                        // Every material with a matching group name is removed: its first resource
                        // row, its file under the material directory, and then its info row.
                        QueryBuilder queryBuilder = AppDataManager.getInstance().getMaterialInfoDao().queryBuilder()
                                .where(MaterialInfoDao.Properties.GroupName.eq(touchGroup.getGroupName()));
                        List<MaterialInfo> list = queryBuilder.list();
                        if (null != list && list.size() > 0) {
                            for (int i = 0, size = list.size(); i < size; i++) {
                                MaterialInfo materialInfo = list.get(i);
                                if(!TextUtils.isEmpty(materialInfo.getJson())){
                                    MaterialTouch material = GsonHelper.fromJson(materialInfo.getJson(),MaterialTouch.class);
                                    if(null != material.getResourceIds() && material.getResourceIds().size()>0){
                                        AppDataManager.getInstance().getResourceDao().deleteByKey(Long.valueOf(material.getResourceIds().get(0)));
                                    }
                                    StringBuffer materialPath = new StringBuffer(StorageDirs.getMediaDirs().getMaterialDir(activity)).append("/").append(material.getMaterialPath());
                                    FileUtils.deleteFile(materialPath.toString());
                                    FileUtils.deleteFile(materialPath.toString());
                                }
                                // The info row is deleted even when its JSON is empty and no file
                                // cleanup ran.
                                AppDataManager.getInstance().delete(materialInfo);
                            }
                        }
                        return touchGroup;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MaterialGroup>() {

                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {

                    }

                    @Override
                    public void onNext(@NonNull MaterialGroup resultT) {
                        // Removes the same group instance that was passed in, then notifies at the
                        // position captured when the delete started.
                        groupResList.remove(resultT);
                        adapter.notifyItemRemoved(position);
                        TouchGroupManager.getInstance(activity).refreshAllData();
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        // On failure the list and adapter are left unchanged; the error is only
                        // logged.
                        Log.e("MM", "eee=" + throwable.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
