/*
 * Screen for managing stored background material groups: it lists them, lets the user drag to
 * reorder and deletes groups. initData reads group rows of type "01" with an insert time above 0
 * on an IO thread, parses each row's JSON and hands the list to the adapter. The list's order
 * lives in each group's insertTime: while dragging, itemTouchOnMove swaps times along with
 * positions, and when the drop happens, itemMoveEnd writes the changed range back to the database.
 * moveMaterialGroupByPosition must record oldPosition when a drag starts; itemMoveEnd reads it and
 * resets it to -1. Deleting a group clears its data and files off the main thread, then updates
 * the list and posts a GroupEvent.
 */
package mobi.alriro.magovideo.activity;

import org.greenrobot.eventbus.EventBus;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;
import org.greenrobot.greendao.query.QueryBuilder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.solnenex.base.BaseActivity;
import com.example.solnenex.bean.MaterialBgGroup;
import com.example.solnenex.bean.MaterialGroup;
import com.example.solnenex.bean.MaterialInfo;
import com.example.solnenex.utils.calculate.GsonHelper;
import com.solnenex.database.greenDao.db.MaterialGroupDao;
import com.solnenex.database.greenDao.db.MaterialInfoDao;

import java.util.ArrayList;
import java.util.List;

import app.material.MaterialGroupHelper;
import app.storage.FileUtils;
import app.storage.StorageDirs;

import itemtouch.ItemTouchCallback;
import itemtouch.ItemTouchListener;


import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.resources.BgGroupManager;
import mobi.alriro.magovideo.widgets.adapters.BgGroupManagerAdapter;
import mobi.alriro.magovideo.widgets.adapters.OnMaterialGroupListener;



import event.GroupEvent;




import common.AppConfig;
import common.AppDataManager;
import common.ExpiryCalculator;
import common.ToastUtils;

public class BgGroupManagerActivity extends BaseActivity implements ItemTouchListener, OnMaterialGroupListener {
    private BgGroupManagerAdapter adapter;
    private RecyclerView mRecyclerView;
    private View tv_back;
    private View btn_subscribe;
    private TextView tv_title;
    /**
     * Backs the adapter; every reorder and delete changes this list in place.
     */
    private List<MaterialBgGroup> groupResList = new ArrayList<>();
    private List<MaterialBgGroup> defaultGroupResList = new ArrayList<>();
    private ItemTouchHelper touchHelper;
    /**
     * Start position of the current drag, -1 when no drag is running.
     */
    private int oldPosition = -1;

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

        btn_subscribe.setOnClickListener(v -> ToastUtils.show(activity, "调用订阅"));
        tv_back.setOnClickListener(v -> finish());

        // ItemTouchCallback reports back through this ItemTouchListener, so itemTouchOnMove and itemMoveEnd
        // drive the reorder.
        ItemTouchCallback dragCallback = new ItemTouchCallback(this);
        touchHelper = new ItemTouchHelper(dragCallback);
        touchHelper.attachToRecyclerView(mRecyclerView);
    }

    @Override
    protected void initData() {
        // "01" is the group type the query filters on; the query runs on the IO scheduler and its
        // result comes back on the main thread.
        Observable.just("01")
                .map(new Function<String, List<MaterialGroup>>() {
                    @Override
                    public List<MaterialGroup> apply(String s) throws Exception {
                        List<MaterialGroup> groups = null;
                        QueryBuilder<MaterialGroup> queryBuilder = AppDataManager.getInstance().queryBuilder(MaterialGroup.class);
                        if (queryBuilder != null) {
                            // Rows with an insert time of 0 are left out, which is how delBgGroup
                            // hides groups it keeps in the database.
                            groups = queryBuilder.where(MaterialGroupDao.Properties.GroupType.eq(s))
                                    .where(MaterialGroupDao.Properties.InsertTime.gt(Long.valueOf("0")))
                                    .orderAsc(MaterialGroupDao.Properties.InsertTime)
                                    .list();
                        }
                        // Null when no query builder is available; onNext treats null like an
                        // empty result.
                        return groups;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<MaterialGroup>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<MaterialGroup> materialGroups) {
                        groupResList.clear();
                        defaultGroupResList.clear();
                        if (materialGroups != null && materialGroups.size() > 0) {
                            for (int i = 0; i < materialGroups.size(); i++) {
                                MaterialGroup materialGroup = materialGroups.get(i);
                                // Rows with empty JSON, or JSON that GsonHelper cannot turn into a
                                // MaterialBgGroup, are skipped.
                                if (!TextUtils.isEmpty(materialGroup.getJson())) {
                                    MaterialBgGroup build = GsonHelper.fromJson(materialGroup.getJson(), MaterialBgGroup.class);
                                    if (build == null) continue;
                                    // The order key comes from the database row and not from the
                                    // JSON, since reordering rewrites only the row's insert time.
                                    build.setInsertTime(materialGroup.getInsertTime());
                                    groupResList.add(build);
                                }
                            }
                            // From here both fields refer to the same list object; if nothing was
                            // loaded, defaultGroupResList stays its own cleared list.
                            defaultGroupResList = groupResList;
                        }
                        // A new adapter is built on each load; with an empty list it shows the
                        // empty layout.
                        adapter = new BgGroupManagerAdapter(groupResList);
                        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
                        mRecyclerView.setAdapter(adapter);
                        adapter.setOnMaterialGroupListener(BgGroupManagerActivity.this);
                        adapter.setEmptyView(R.layout.bg_group_empty_view);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("MM", "eee=" + e.getMessage());
                        // A failed query falls back to the empty screen by clearing the lists
                        // through onNext.
                        onNext(null);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public static void goBgGroupManagerActivity(Context context) {
        Intent intent = new Intent(context, BgGroupManagerActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void itemMoveEnd(int position) {
        // Nothing is written when the item is dropped where the drag began.
        if (oldPosition != position) {
            updateBgGroupOrder(oldPosition, position);
            AppConfig.lastBgGroupName = "";
            BgGroupManager.getInstance(activity).refreshAllData();
        }
        // Marks that no drag is running, ready for the next moveMaterialGroupByPosition.
        oldPosition = -1;
    }

    @Override
    public void itemTouchOnMove(int oldPosition, int toPosition) {
        // The moved group goes one slot at a time, and at each step it trades insert times with
        // its neighbour, so the times stay in position order. Example: A(t1),B(t2),C(t3) moved
        // from 0 to 2 gives B(t1),A(t2),C(t3), then B(t1),C(t2),A(t3).
        int step = toPosition > oldPosition ? 1 : -1;
        for (int i = oldPosition; i != toPosition; i += step) {
            Long insertTime = groupResList.get(i + step).getInsertTime();
            groupResList.get(i + step).setInsertTime(groupResList.get(i).getInsertTime());
            groupResList.get(i).setInsertTime(insertTime);
            // Removing the neighbour and adding it at i swaps the two items for either direction
            // of step.
            groupResList.add(i, groupResList.remove(i + step));
        }
        // One move notification covers all the single steps made above.
        adapter.notifyItemMoved(oldPosition, toPosition);
    }

    private void updateBgGroupOrder(int oldPosition, int toPosition) {
        // Positions and times are copied on the main thread before the IO work, so later drags
        // cannot change what this write saves.
        List<MaterialBgGroup> snapshot = new ArrayList<>(groupResList);
        List<Long> insertTimes = new ArrayList<>();
        for (MaterialBgGroup group : snapshot) {
            insertTimes.add(group.getInsertTime());
        }
        Observable.just(defaultGroupResList)
                .map(new Function<List<MaterialBgGroup>, Boolean>() {
                    @Override
                    public Boolean apply(List<MaterialBgGroup> materialGroups) throws Exception {
                        //刷新数据库
                        int beginPosition = oldPosition;
                        int endPosition = toPosition;

                        // 保证起始位置不大于结束位置
                        if (beginPosition > endPosition) {
                            int temp = beginPosition;
                            beginPosition = endPosition;
                            endPosition = temp;
                        }

                        // Only rows between the two positions, ends included, changed their times;
                        // a drag from 0 to 2 rewrites rows 0, 1 and 2.
                        for (int i = beginPosition; i <= endPosition; i++) {
                            MaterialGroup materialGroup = snapshot.get(i);
                            // Each row is reloaded fresh by group id; ids with no row left in the
                            // database are skipped.
                            MaterialGroup materialGroup1 = AppDataManager.getInstance().load(MaterialGroup.class, materialGroup.getGroupId());
                            if (materialGroup1 != null) {
                                // A null time becomes the text "null", which Long.valueOf rejects
                                // with NumberFormatException, ending the chain in onError.
                                materialGroup1.setInsertTime(Long.valueOf("" + insertTimes.get(i)));
                                AppDataManager.getInstance().update(materialGroup1);
                            }
                        }
                        return true;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // Points defaultGroupResList at the live list again once the write has
                        // finished.
                        defaultGroupResList = groupResList;
                    }
                });
    }

    @Override
    public void moveMaterialGroupByPosition(BaseViewHolder holder, int position) {
        // The drag starts first, then its start position is stored for itemMoveEnd to compare
        // against the drop position.
        touchHelper.startDrag(holder);
        oldPosition = position;
    }

    @Override
    public void deleteMaterialGroupByPosition(MaterialGroup materialGroup, int position) {
        // Groups of any other kind are left untouched.
        if (materialGroup instanceof MaterialBgGroup) {
            delBgGroup((MaterialBgGroup) materialGroup, position);
        }
    }

    private void delBgGroup(MaterialBgGroup materialGroup, int position) {
        Observable.just("01")
                .map(new Function<String, MaterialGroup>() {
                    @Override
                    public MaterialGroup apply(String s) throws Exception {
                        //删除自身
                        if (ExpiryCalculator.isExpired(materialGroup.getStartTime(), materialGroup.getUseDays())
                                || materialGroup.getPermission().equals("01")) {
                            MaterialGroup materialGroup1 = AppDataManager.getInstance().load(MaterialGroup.class, materialGroup.getGroupId());
                            if (materialGroup1 != null) {
                                AppDataManager.getInstance().delete(materialGroup1);
                            }
                        } else {
                            materialGroup.setInsertTime(Long.valueOf("0"));
                            MaterialGroup materialGroup1 = MaterialGroupHelper.toStoredGroup(materialGroup);
                            materialGroup1.setInsertTime(Long.valueOf("0"));
                            AppDataManager.getInstance().update(materialGroup1);
                        }
                        // Every material info filed under the group's name is deleted, each after
                        // the resource row its resourceId points to.
                        QueryBuilder<MaterialInfo> materialInfoQueryBuilder = AppDataManager.getInstance().getMaterialInfoDao().queryBuilder()
                                .where(MaterialInfoDao.Properties.GroupName.eq(materialGroup.getGroupName()));
                        List<MaterialInfo> materialInfos = materialInfoQueryBuilder.list();
                        if (materialInfos != null && materialInfos.size() > 0) {
                            for (int j = 0; j < materialInfos.size(); j++) {
                                AppDataManager.getInstance().getResourceDao().deleteByKey(materialInfos.get(j).getResourceId());
                                AppDataManager.getInstance().delete(materialInfos.get(j));
                            }
                        }

                        // Also deletes the group's media folder on disk.
                        FileUtils.deleteFile(StorageDirs.getMediaDirs().getGroupDir(activity, materialGroup.getGroupName()).toString());
                        // The same object is returned so onNext can take it out of groupResList.
                        return materialGroup;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MaterialGroup>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(MaterialGroup materialGroup) {
                        // Listeners get the deleted group's name before the list and
                        // BgGroupManager are updated.
                        EventBus.getDefault().post(new GroupEvent(materialGroup.getGroupName()));
                        groupResList.remove(materialGroup);
                        // Uses the position captured when delete was requested.
                        adapter.notifyItemRemoved(position);
                        BgGroupManager.getInstance(activity).refreshAllData();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure only a log line is written and the list stays as it was.
                        Log.e("MM", "eee=" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
