/*
 * Lists sticker groups in two lists: system groups from StickerMenuManager at the top, and stored
 * groups read from the database below. The stored rows can be reordered by dragging and removed by
 * a delete action. Order is kept in each MaterialGroup's InsertTime. During a drag,
 * itemTouchOnMove swaps times among rows in memory. itemMoveEnd then saves the rows between the
 * start and end positions on an io thread, so moveStickerGroupByPosition must run first to record
 * the start position. Deleting works on an io thread and only changes the shown list on the main
 * thread once the database and files are done.
 */
package mobi.alriro.magovideo.activity;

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
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.material.MaterialGroupHelper;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.solnenex.base.BaseActivity;
import com.example.solnenex.bean.MaterialBitmapGroup;
import com.example.solnenex.bean.MaterialGroup;
import com.example.solnenex.bean.MaterialInfo;
import com.example.solnenex.utils.calculate.GsonHelper;
import com.solnenex.database.greenDao.db.MaterialGroupDao;
import com.solnenex.database.greenDao.db.MaterialInfoDao;

import java.util.ArrayList;
import java.util.List;

import itemtouch.ItemTouchCallback;
import itemtouch.ItemTouchListener;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.resources.StickerGroupRes;
import mobi.alriro.magovideo.resources.StickerMenuManager;
import mobi.alriro.magovideo.type.StickerTypeEnum;
import mobi.alriro.magovideo.widgets.adapters.StickerGroupMangerAdapter;
import common.AppDataManager;
import common.ExpiryCalculator;
import common.ToastUtils;
import app.storage.FileUtils;
import app.storage.StorageDirs;

public class StickerGroupManagerActivity extends BaseActivity implements ItemTouchListener, StickerGroupMangerAdapter.OnStickerMangerListener {

    private View tv_back;
    private View btn_subscribe;

    private RecyclerView mRecyclerView;
    private StickerGroupMangerAdapter adapter;

    //拖动排序帮助器
    private ItemTouchHelper touchHelper;

    private List<StickerGroupRes> groupResList = new ArrayList<>();

    private RecyclerView rv_header_list;
    private StickerGroupMangerAdapter headerAdapter;
    private List<StickerGroupRes> headerGroupResList = new ArrayList<>();
    private TextView tv_title;
    //初始列表
    private List<StickerGroupRes> defaultGroupResList = new ArrayList<>();

    //上一个位置
    private int oldPosition = -1;

    /**
     * Starts this screen from any context; nothing is passed in the intent.
     */
    public static void goStickerGroupManagerActivity(Context context) {
        context.startActivity(new Intent(context, StickerGroupManagerActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_group_manager);
        setStatusBar(activity);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        tv_back = findViewById(R.id.btn_back);
        btn_subscribe = findViewById(R.id.btn_subscribe);
        mRecyclerView = findViewById(R.id.rv_list);
        rv_header_list = findViewById(R.id.rv_header_list);

        tv_title = findViewById(R.id.tv_title);

        tv_title.setText(R.string.manage);

        // The subscribe button only shows a toast.
        btn_subscribe.setOnClickListener(v -> ToastUtils.show(activity, "调用订阅"));
        tv_back.setOnClickListener(view -> finish());

        ItemTouchCallback itemTouchCallback = new ItemTouchCallback(this);
        touchHelper = new ItemTouchHelper(itemTouchCallback);

        // The drag helper is attached to the stored-group list only, so header rows of system
        // groups can't be dragged.
        touchHelper.attachToRecyclerView(mRecyclerView);
    }

    @Override
    protected void initData() {
        StickerMenuManager stickerMenuManager = StickerMenuManager.getInstance(activity);
        // The field is replaced by the manager's list. If that list is null or empty, no header
        // adapter is created and the header list stays blank.
        headerGroupResList = stickerMenuManager.getSystemGroupResList();

        if (headerGroupResList != null && headerGroupResList.size() > 0) {
            headerAdapter = new StickerGroupMangerAdapter(headerGroupResList);
            rv_header_list.setLayoutManager(new LinearLayoutManager(activity));
            rv_header_list.setAdapter(headerAdapter);
            headerAdapter.setOnStickerMangerListener(this);
        }

        // The string "14" is the GroupType value matched in the query. The filter InsertTime > 0
        // leaves out groups that delStickerGroup kept but set to time 0. Ascending InsertTime
        // gives the saved drag order.
        Observable.just("14")
                .map(new Function<String, List<MaterialGroup>>() {
                    @Override
                    public List<MaterialGroup> apply(String s) throws Exception {
                        QueryBuilder<MaterialGroup> materialGroupQueryBuilder = AppDataManager.getInstance().queryBuilder(MaterialGroup.class);
                        List<MaterialGroup> sqList = null;
                        // With no query builder the mapper returns null, which RxJava 2 turns into
                        // an error. That error reaches the empty onError, so the list gets no
                        // adapter.
                        if (materialGroupQueryBuilder != null) {
                            sqList = materialGroupQueryBuilder
                                    .where(MaterialGroupDao.Properties.GroupType.eq(s))
                                    .where(MaterialGroupDao.Properties.InsertTime.gt(Long.valueOf("0")))
                                    .orderAsc(MaterialGroupDao.Properties.InsertTime)
                                    .list();
                        }
                        return sqList;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<MaterialGroup>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<MaterialGroup> list) {
                        groupResList.clear();
                        defaultGroupResList.clear();
                        // An empty result sets no adapter, so the drag and delete callbacks can't
                        // fire for this list.
                        if (list != null && list.size() > 0) {
                            for (int i = 0; i < list.size(); i++) {
                                // Stored groups are wrapped with isSystem false, and the group's
                                // path is used as the icon file.
                                StickerGroupRes stickerGroupRes = initResItemCache(activity, list.get(i).getGroupName(), list.get(i).getPath(), StickerTypeEnum.SDCARD, list.get(i), false);
                                groupResList.add(stickerGroupRes);
                            }
                            // Both fields now point to the same list object, so later reorders and
                            // removals in groupResList also show through defaultGroupResList.
                            defaultGroupResList = groupResList;

                            adapter = new StickerGroupMangerAdapter(groupResList);
                            mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
                            mRecyclerView.setAdapter(adapter);
                            adapter.setOnStickerMangerListener(StickerGroupManagerActivity.this);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void itemMoveEnd(int nowPosition) {
        // A drag that ends where it began saves nothing. oldPosition is always reset so the next
        // drag starts fresh.
        if (oldPosition != nowPosition) {
            updateStickerGroupOrder(oldPosition, nowPosition);
            // moveData runs right after the save is started on the io thread, so it does not wait
            // for the database writes to finish.
            StickerMenuManager.getInstance(activity).moveData();
        }
        oldPosition = -1;

    }

    /**
     * Called for each step of a drag. The row moves and the InsertTime values of the spanned rows
     * are given back in ascending order, so times stay ascending in list order. Example: A at 0
     * with 100 and B at 1 with 200; after (0,
     * 1) the list is B(100), A(200).
     */
    @Override
    public void itemTouchOnMove(int oldPosition, int newPosition) {
        // The times are read before the row moves, so each time stays with its position rather
        // than its row.
        int start = Math.min(oldPosition, newPosition);
        int end = Math.max(oldPosition, newPosition);
        List<Long> times = new ArrayList<>();
        for (int i = start; i <= end; i++) {
            times.add(groupResList.get(i).getMaterialGroup().getInsertTime());
        }

        //更新数据
        groupResList.add(newPosition, groupResList.remove(oldPosition));
        for (int i = start; i <= end; i++) {
            groupResList.get(i).getMaterialGroup().setInsertTime(times.get(i - start));
        }
        // Takes the row from oldPosition and inserts it at newPosition.
        adapter.notifyItemMoved(oldPosition, newPosition);
    }

    /**
     * The icon location is always CACHE. The name, icon path, group and system flag are copied
     * straight onto the new resource.
     */
    private StickerGroupRes initResItemCache(Context context, String groupName, String iconFile, StickerTypeEnum typeEnum, MaterialGroup group, boolean isSystem) {
        StickerGroupRes res = new StickerGroupRes();
        res.setContext(context);
        res.setName(groupName);
        res.setIconType(WBRes.LocationType.CACHE);
        res.setIconFileName(iconFile);
        res.setMaterialGroup(group);
        res.setSystem(isSystem);
        return res;
    }

    /**
     * Each step of a drag reassigned times among the rows it spanned, so every group from the lower to the
     * higher position, inclusive, may have changed and is saved. Example: a drag from 1 to 4 saves
     * indices 1 to 4. Rows are read from a copy of groupResList taken when the save starts.
     */
    private void updateStickerGroupOrder(int oldPosition, int newPosition) {
        Observable.just(new ArrayList<StickerGroupRes>(groupResList))
                .map(new Function<List<StickerGroupRes>, Boolean>() {
                    @Override
                    public Boolean apply(List<StickerGroupRes> stickerGroupResList) throws Exception {
                        int start;
                        int end;
                        // The range is put in order because a drag can go up or down. For example,
                        // (4, 1) and (1, 4) both give start 1 and end 4.
                        if (oldPosition > newPosition) {
                            start = newPosition;
                            end = oldPosition;
                        } else {
                            start = oldPosition;
                            end = newPosition;
                        }
                        for (int i = start; i <= end; i++) {
                            MaterialGroup materialGroup = stickerGroupResList.get(i).getMaterialGroup();
                            //更新insertTime
                            AppDataManager.getInstance().insertOrReplace(materialGroup);
                        }
                        return true;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // onComplete comes after onNext with no error. It sets the same list
                        // reference again, so both fields still share one list.
                        defaultGroupResList = groupResList;
                    }
                });
    }

    @Override
    public void moveStickerGroupByPosition(BaseViewHolder holder, int position) {
        // The drag starts before the start position is stored. itemMoveEnd later compares this
        // stored value with the drop position.
        touchHelper.startDrag(holder);
        oldPosition = position;
    }

    @Override
    public void deleteStickerGroupByPosition(StickerGroupRes res, int position) {
        delStickerGroup(res, position);
    }

    private void delStickerGroup(StickerGroupRes res, int position) {
        Observable.just("14")
                .map(new Function<String, MaterialGroup>() {
                    @Override
                    public MaterialGroup apply(String s) throws Exception {
                        // The first branch keeps the database row but sets InsertTime to 0, so
                        // initData's InsertTime > 0 query no longer lists the group. This happens
                        // only when the group's JSON parses to a group that is not expired and
                        // whose permission is not "01". Otherwise, including empty JSON, the row
                        // is deleted.
                        MaterialGroup group = res.getMaterialGroup();
                        if (!TextUtils.isEmpty(group.getJson())) {
                            MaterialBitmapGroup bitmapGroup = GsonHelper.fromJson(group.getJson(), MaterialBitmapGroup.class);
                            if (!ExpiryCalculator.isExpired(bitmapGroup.getStartTime(), bitmapGroup.getUseDays()) && !bitmapGroup.getPermission().equals("01")) {
                                group.setInsertTime(Long.valueOf("0"));
                                MaterialGroup m = MaterialGroupHelper.toStoredGroup(group);
                                // The time is set on both the original group and the copy from
                                // toStoredGroup. The copy is the one written.
                                m.setInsertTime(Long.valueOf("0"));
                                AppDataManager.getInstance().insertOrReplace(m);
                            } else {
                                AppDataManager.getInstance().delete(group);
                            }
                        } else {
                            AppDataManager.getInstance().delete(group);
                        }
                        // In both branches, every MaterialInfo whose GroupName matches is removed,
                        // together with the resource record keyed by its resourceId.
                        List<MaterialInfo> infoList = AppDataManager.getInstance().getMaterialInfoDao()
                                .queryBuilder().where(MaterialInfoDao.Properties.GroupName.eq(group.getGroupName())).list();
                        if (infoList != null && infoList.size() > 0) {
                            for (int i = 0; i < infoList.size(); i++) {
                                AppDataManager.getInstance().getResourceDao().deleteByKey(infoList.get(i).getResourceId());
                                AppDataManager.getInstance().delete(infoList.get(i));
                            }
                        }
                        // The group's media directory is deleted last. This happens whether the
                        // database row was kept or removed.
                        FileUtils.deleteFile(StorageDirs.getMediaDirs().getGroupDir(activity, group.getGroupName()).toString());
                        return group;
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
                        // The row is removed by object but announced at the position captured when
                        // delete was tapped. These only match while that row still sits at that
                        // position.
                        groupResList.remove(res);
                        adapter.notifyItemRemoved(position);
                        // The menu manager is told only after the list and adapter have been
                        // updated, on the main thread.
                        StickerMenuManager.getInstance(activity).deleteData();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }
}
