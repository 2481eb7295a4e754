/*
 * Shows the stored effect groups as a list the user can drag to reorder and can delete from,
 * saving each change to the database and then refreshing EffectGroupManager. initData loads the
 * groups whose insert time is above zero, newest first, so the list order is the insert-time
 * order. A drag starts in moveMaterialGroupByPosition, which records the start index.
 * itemTouchOnMove moves items while each index keeps its insert time, and itemMoveEnd writes the
 * changed index range back to the database. delTouchGroup either deletes a group or hides it with
 * insert time zero, and removes its material rows and unpacked files. Database work runs on the io
 * scheduler; list and adapter changes run on the main thread.
 */
package mobi.alriro.magovideo.activity;

import io.reactivex.disposables.Disposable;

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

import app.material.MaterialGroupHelper;
import app.storage.FileUtils;
import app.storage.StorageDirs;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.solnenex.base.BaseActivity;
import com.example.solnenex.bean.MaterialEffect;
import com.example.solnenex.bean.MaterialEffectGroup;
import com.example.solnenex.bean.MaterialGroup;
import com.example.solnenex.bean.MaterialInfo;
import com.example.solnenex.utils.calculate.GsonHelper;
import com.solnenex.database.greenDao.db.MaterialGroupDao;
import com.solnenex.database.greenDao.db.MaterialInfoDao;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.resources.EffectGroupManager;
import mobi.alriro.magovideo.widgets.adapters.EffectGroupManagerAdapter;
import mobi.alriro.magovideo.widgets.adapters.OnMaterialGroupListener;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import itemtouch.ItemTouchCallback;
import itemtouch.ItemTouchListener;

import org.greenrobot.greendao.query.QueryBuilder;

import common.AppConfig;
import common.AppDataManager;
import common.ExpiryCalculator;
import common.ToastUtils;

public class EffectGroupManagerActivity extends BaseActivity implements ItemTouchListener, OnMaterialGroupListener {

    private View tv_back;
    private TextView tv_title;
    private View btn_subscribe;
    private RecyclerView mRecyclerView;
    private EffectGroupManagerAdapter adapter;

    /**
     * Backs the adapter and is changed in place by drags and deletes, so it must stay in the same
     * order as the adapter rows.
     */
    private List<MaterialEffectGroup> groupResList = new ArrayList<>();

    /**
     * After a load with results, and after each saved reorder, this refers to the same list object
     * as groupResList.
     */
    private List<MaterialEffectGroup> defaultGroupResList = new ArrayList<>();

    private ItemTouchHelper touchHelper;
    /**
     * Index where the current drag began; -1 means no drag is under way.
     */
    private int oldPosition = -1;

    /**
     * Starts this screen from any Context.
     */
    public static void goEffectGroupManagerActivity(Context context){
        Intent intent = new Intent(context,EffectGroupManagerActivity.class);
        context.startActivity(intent);
    }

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

        tv_back =  findViewById(R.id.btn_back);
        btn_subscribe =  findViewById(R.id.btn_subscribe);
        mRecyclerView =  findViewById(R.id.rv_list);
        tv_title =  findViewById(R.id.tv_title);

        tv_title.setText(R.string.manage);
        btn_subscribe.setOnClickListener(view -> {
            ToastUtils.show(activity, "调用订阅");
        });
        tv_back.setOnClickListener(view -> {
            finish();
        });

        // The callback reports moves and drops back to this activity through ItemTouchListener.
        ItemTouchCallback callback = new ItemTouchCallback(this);
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(mRecyclerView);
    }

    @Override
    protected void initData() {
        // The literal is passed on as the group type to match in the query.
        Observable.just("12")
                .map(new Function<String, List<MaterialGroup>>() {
                    @Override
                    public List<MaterialGroup> apply(String materialType) throws Exception {
                        QueryBuilder<MaterialGroup> da = AppDataManager.getInstance().queryBuilder(MaterialGroup.class);
                        List<MaterialGroup> resGroupList = null;
                        if (da != null){
                            // Groups with insert time 0 are left out; that is the value
                            // delTouchGroup gives to a group it hides rather than deletes.
                            resGroupList = da.where(MaterialGroupDao.Properties.GroupType.eq(materialType))
                                    .where(MaterialGroupDao.Properties.InsertTime.gt(Long.valueOf("0")))
                                    .orderDesc(MaterialGroupDao.Properties.InsertTime)
                                    .list();

                        }

                        // Null when there is no query builder; RxJava 2 does not allow map to
                        // return null, so that case arrives in onError.
                        return resGroupList;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<MaterialGroup>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(List<MaterialGroup> storedGroups) {
                        groupResList.clear();
                        defaultGroupResList.clear();

                        if(storedGroups != null && storedGroups.size()>0){

                            for(int i = 0;i<storedGroups.size();i++){

                                MaterialGroup storedGroup = storedGroups.get(i);
                                if(!TextUtils.isEmpty(storedGroup.getJson())){

                                    MaterialEffectGroup res = GsonHelper.fromJson(storedGroup.getJson(), MaterialEffectGroup.class);
                                    // Rows whose JSON fails to parse are skipped instead of
                                    // stopping the load.
                                    if(res == null) continue;
                                    // The database insert time is copied onto the parsed object,
                                    // because the drag code sorts and swaps by this value.
                                    res.setInsertTime(storedGroup.getInsertTime());
                                    groupResList.add(res);
                                }
                            }

                            defaultGroupResList = groupResList;
                        }
                        // A new adapter is built on each load, with the empty view shown when the
                        // list has nothing in it.
                        adapter = new EffectGroupManagerAdapter(groupResList);
                        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
                        mRecyclerView.setAdapter(adapter);
                        adapter.setOnMaterialGroupListener(EffectGroupManagerActivity.this);
                        adapter.setEmptyView(R.layout.bg_group_empty_view);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("MM", "eee="+e.getMessage());
                        // A failed load still sets up an empty adapter, so the empty view is shown
                        // instead of a blank list.
                        groupResList.clear();
                        adapter = new EffectGroupManagerAdapter(groupResList);
                        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
                        mRecyclerView.setAdapter(adapter);
                        adapter.setOnMaterialGroupListener(EffectGroupManagerActivity.this);
                        adapter.setEmptyView(R.layout.bg_group_empty_view);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void itemMoveEnd(int endPosition) {

        // Saves only when the drop index differs from the start index; a drop back in place writes
        // nothing. The start index is cleared either way.
        if (oldPosition != endPosition) {
            updateBgGroupOrder(oldPosition,endPosition);
            AppConfig.lastEffectGroupName = "";
            EffectGroupManager.getInstance(activity).refreshAllData();
        }
        oldPosition = -1;
    }

    @Override
    public void itemTouchOnMove(int oldPosition, int newPosition) {

        // Walks one slot at a time toward the target. Each pair swaps insert times and then swaps
        // places, so every index keeps its time. Example: items a,b,c,d with times t0..t3, moving
        // index 1 to 3, ends as a,c,d,b with times still t0..t3 by index.
        int step = newPosition > oldPosition ? 1 : -1;
        for (int i = oldPosition; i != newPosition; i += step) {
            Long oldInsertTime = groupResList.get(i + step).getInsertTime();
            Long newInsertTime = groupResList.get(i).getInsertTime();

            groupResList.get(i + step).setInsertTime(newInsertTime);
            groupResList.get(i).setInsertTime(oldInsertTime);

            groupResList.add(i, groupResList.remove(i + step));
        }
        // The adapter is told about the whole move at once, after the list has been updated.
        adapter.notifyItemMoved(oldPosition,newPosition);

    }

    @Override
    public void moveMaterialGroupByPosition(BaseViewHolder viewHolder, int position) {
        // The drag start index is recorded here and read in itemMoveEnd, where the drop index is
        // compared with it.
        touchHelper.startDrag(viewHolder);
        oldPosition = position;

    }

    @Override
    public void deleteMaterialGroupByPosition(MaterialGroup materialGroup, int groupPosition) {

        // Only effect groups are handled; any other MaterialGroup passed in is ignored.
        if(materialGroup instanceof MaterialEffectGroup){
            delTouchGroup((MaterialEffectGroup) materialGroup,groupPosition);
        }

    }

    private void updateBgGroupOrder(int oldPosition,int newPosition){

        // The list and its times are copied on the main thread, so further drags during the
        // background write don't change what gets saved.
        final List<MaterialEffectGroup> snapshot = new ArrayList<>(groupResList);
        final List<Long> snapshotTimes = new ArrayList<>();
        for (MaterialEffectGroup g : snapshot) {
            snapshotTimes.add(g.getInsertTime());
        }

        Observable.just(defaultGroupResList)
                .map(new Function<List<MaterialEffectGroup>, Boolean>() {
                    @Override
                    public Boolean apply(List<MaterialEffectGroup> group) throws Exception {
                        // Every index from the smaller to the larger position is rewritten, e.g. a
                        // move from 3 to 1 saves indices 1, 2 and 3.
                        int minPosition = oldPosition > newPosition ? newPosition:oldPosition;
                        int maxPosition = oldPosition > newPosition ? oldPosition:newPosition;

                        for(int i = minPosition; i<=maxPosition ;i++ ){

                            MaterialEffectGroup freeGroup = snapshot.get(i);
                            // Each stored row is looked up by group id and given the time of its
                            // new index; ids with no row are skipped.
                            MaterialGroup newGroup = AppDataManager.getInstance().load(MaterialGroup.class,freeGroup.getGroupId());
                            if(newGroup!=null){
                                newGroup.setInsertTime(Long.valueOf(snapshotTimes.get(i)+""));
                                AppDataManager.getInstance().insertOrReplace(newGroup);
                            }
                        }
                        return true;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(Boolean is) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // After a successful save, this field is pointed at the current list
                        // again.
                        defaultGroupResList = groupResList;
                    }
                });
    }

    /**
     * 删除面板
     */
    private void delTouchGroup(MaterialEffectGroup materialGroup,int position){

        Observable.just("01")
                .map(new Function<String, MaterialGroup>() {
                    @Override
                    public MaterialGroup apply(String s) throws Exception {

                        //删除对应的MaterialGroup
                        if (ExpiryCalculator.isExpired(materialGroup.getStartTime(), materialGroup.getUseDays()) || materialGroup.getPermission().equals("01")) {
                            // Expired groups, or groups whose permission is "01", lose their
                            // database row completely.
                            MaterialGroup group = (MaterialGroup) AppDataManager.getInstance().load(MaterialGroup.class, materialGroup.getGroupId());
                            if (group != null) {
                                AppDataManager.getInstance().delete(group);
                            }
                        } else {
                            // Otherwise the row is kept but its insert time is set to 0, which the
                            // query in initData filters out.
                            materialGroup.setInsertTime(Long.valueOf("0"));
                            MaterialGroup stored = MaterialGroupHelper.toStoredGroup(materialGroup);
                            stored.setInsertTime(Long.valueOf("0"));
                            AppDataManager.getInstance().insertOrReplace(stored);
                        }

                        //查询对应的MaterialInfo并删除
                        List<MaterialInfo> MaterialInfoList = AppDataManager.getInstance().getMaterialInfoDao()
                                .queryBuilder()
                                .where(MaterialInfoDao.Properties.GroupName.eq(materialGroup.getGroupName()))
                                .list();

                        // Every material row with this group's name is deleted, whichever branch
                        // ran above.
                        if(MaterialInfoList != null && MaterialInfoList.size()>0){
                            for(int i = 0;i<MaterialInfoList.size(); i++){

                                MaterialInfo MaterialInfo = MaterialInfoList.get(i);

                                // Resource rows and unpacked files are removed only when getIsGl
                                // is not "1" and the row has JSON to read them from.
                                if(!materialGroup.getIsGl().equals("1") && !TextUtils.isEmpty(MaterialInfo.getJson())){

                                    MaterialEffect materialEffect = (MaterialEffect) GsonHelper.fromJson(MaterialInfo.getJson(),MaterialEffect.class);
                                    List<String> resourceIds = materialEffect.getResourceIds();
                                    int resSize = resourceIds != null ? resourceIds.size():0;

                                    if(resSize > 0){

                                        // Only the first resource id's row is deleted by key.
                                        AppDataManager.getInstance()
                                                .getResourceDao()
                                                .deleteByKey(Long.valueOf(resourceIds.get(0)));
                                    }

                                    // The unpacked material lives at <material dir>/<material
                                    // path>.
                                    StringBuffer unzipPathBuffer = new StringBuffer(StorageDirs.getMediaDirs().getMaterialDir(activity));
                                    unzipPathBuffer.append("/").append(materialEffect.getMaterialPath());
                                    String unzipPath = unzipPathBuffer.toString();

                                    //删除对应的资源文件解压的文件，文件夹。
                                    FileUtils.deleteFile(unzipPath);
                                    FileUtils.deleteFile(unzipPath);

                                }
                                //最后删除对应资源文件的json数据。
                                AppDataManager.getInstance().delete(MaterialInfo);
                            }
                        }

                        // Returns the same object that is in groupResList, so remove in onNext
                        // finds it.
                        return materialGroup;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MaterialGroup>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(MaterialGroup group) {
                        // The list item is removed and the adapter row at the given position is
                        // removed, then the shared manager reloads its data.
                        groupResList.remove(group);
                        adapter.notifyItemRemoved(position);

                        EffectGroupManager.getInstance(activity).refreshAllData();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged; the list and adapter are left as they were.
                        Log.e("MM", "eee="+e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
