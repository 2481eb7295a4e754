/*
 * Loads the type "10" (face-change action) group list and passes it to a LoadCallback. Without a
 * network, only the local cache is used. Otherwise the cache is shown first, then a server
 * timestamp is fetched and used to sign the group-list request. A non-empty 200 reply goes to
 * cacheAndProcess; empty or non-200 replies go to notifyNoData, and network errors fall back to
 * the cache. processData merges the server list with database records on an IO thread and delivers
 * the result on the main thread. The md5 field, filled from the cache, is sent with the next
 * request.
 */
package app.material;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.text.TextUtils;

import com.example.solnenex.bean.MaterialGroup;
import com.example.solnenex.bean.MaterialInfo;
import com.example.solnenex.bean.MaterialTouch;
import com.example.solnenex.bean.MaterialTouchGroup;
import com.example.solnenex.bean.Resource;
import com.example.solnenex.bean.TimeStamp;
import com.example.solnenex.bean.TouchGroupListEntity;
import com.example.solnenex.utils.calculate.GsonHelper;
import com.example.solnenex.utils.calculate.StringUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.solnenex.database.greenDao.db.MaterialInfoDao;
import database.materials.DaoSession;

import common.AppDataManager;
import callback.LoadCallback;
import network.ApiUrls;
import app.util.NetworkUtil;
import common.ExpiryCalculator;
import utils.QueryStringBuilder;
import utils.RequestSigner;
import app.storage.StorageDirs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 变脸动作 业务返回后，先对数据匹配封装处理，返回给UI显示
 */
public class TouchGroupLoader extends BaseMaterialLoader {
    /**
     * Created lazily by getInstance and shared by every caller afterwards.
     */
    private static TouchGroupLoader instance;
    /**
     * Wall-clock milliseconds recorded each time processData starts merging a non-empty list.
     */
    long lastSyncTime = 0L;

    /**
     * 读取本地缓存；state 为 0 或 3 且无缓存时回调错误
     */
    private void loadFromCache(Context context, LoadCallback callback, int state) {
        // The state tells the caller's situation: 0 is offline, 1 is just before a network
        // request, and 3 is after a network error. Only 0 and 3 report a missing cache, because in
        // state 1 the network result is still to come.
        String json = getCache(context);
        if (StringUtils.isNullOrEmpty(json)) {
            if (state == 0 || state == 3) {
                callback.onError("");
            }
        } else {
            // An unparseable cache gives null here and is handled like a missing cache.
            TouchGroupListEntity groupListEntity = GsonHelper.fromJson(json, TouchGroupListEntity.class);
            if (groupListEntity == null) {
                if (state == 0 || state == 3) {
                    callback.onError("");
                }
                return;
            }
            // Keeps the md5 of the cached list so that fetchGroupList can attach it to the next
            // request.
            md5 = groupListEntity.getMd5();
            // processData returns without any callback when the cached entity is not a 200 result
            // or has no data, so even offline such a cache produces neither success nor error.
            processData(context, groupListEntity, callback);
        }
    }

    public static TouchGroupLoader getInstance() {
        // Creates the instance on the first call; every later call returns the same object and its
        // md5 and lastSyncTime.
        if (instance == null) {
            instance = new TouchGroupLoader();
        }
        return instance;
    }

    /**
     * 获取时间戳
     */
    public void loadGroups(final Context context, final LoadCallback callback) {
        // Done before the network check, so the offline and online paths both run with the
        // group-list type and URL set.
        setRequestUrl("10", ApiUrls.groupListUrl);

        if (!NetworkUtil.isNetworkAvailable(context)) {
            loadFromCache(context, callback, 0);
            return;
        }
        // Serves cached data right away so the UI has something while the request runs; a
        // successful fetch can then call onSuccess a second time with merged server data.
        loadFromCache(context, callback, 1);
        OkGo.<String>get(ApiUrls.timestampUrl).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                TimeStamp timeStampEntity = GsonHelper.fromJson(response.body(), TimeStamp.class);
                // The reply code is compared as the string "200"; an unparseable body or any other
                // code skips the list request.
                if (timeStampEntity != null && "200".equals(timeStampEntity.getCode())) {
                    fetchGroupList(timeStampEntity.getTimestamp(), context, callback);
                } else {
                    notifyNoData(context, callback);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // Falls back with state 3, so a missing cache now reaches callback.onError.
                loadFromCache(context, callback, 3);
            }
        });
    }

    /**
     * 获取变脸列表
     */
    private void fetchGroupList(String timestamp, final Context context, final LoadCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("type", "10");
        params.put("timestamp", timestamp);
        // The signature covers only type and timestamp, because md5 is added after signing. The
        // query string from QueryStringBuilder is signed by RequestSigner, and every '+' in the
        // result is sent as '@'.
        params.put("sign", RequestSigner.sign(QueryStringBuilder.build(params), "YOUR_RSA_PRIVATE_KEY").replace('+', '@'));
        // md5 is present only after a cached list supplied one in loadFromCache.
        if (!TextUtils.isEmpty(md5)) {
            params.put("md5", md5);
        }

        OkGo.<String>get(ApiUrls.groupListUrl).params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                TouchGroupListEntity groupListEntity = null;
                // Parse exceptions are printed and swallowed, which leaves the entity null and
                // leads to notifyNoData below.
                try {
                    groupListEntity = GsonHelper.fromJson(response.body(), TouchGroupListEntity.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //动作列表
                if (groupListEntity != null && "200".equals(groupListEntity.getCode())) {
                    // A 200 reply with empty data is the server's way of saying nothing changed,
                    // so the cache served earlier stays on screen.
                    if (groupListEntity.getData() != null && groupListEntity.getData().size() > 0) {
                        //请求数据
                        cacheAndProcess(context, groupListEntity, callback);
                    } else {
                        //无更新数据
                        notifyNoData(context, callback);
                    }
                } else {
                    notifyNoData(context, callback);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                loadFromCache(context, callback, 3);
            }
        });
    }

    @Override
    void processData(final Context context, final Object object, final LoadCallback callback) {
        final TouchGroupListEntity groupListEntity = (TouchGroupListEntity) object;
        // Anything other than a 200 result with at least one group is dropped without any
        // callback.
        if (groupListEntity == null || !"200".equals(groupListEntity.getCode()) || groupListEntity.getData() == null || groupListEntity.getData().size() <= 0) {
            return;
        }
        final List<MaterialTouchGroup> list = groupListEntity.getData();
        if (list != null && list.size() > 0) {
            lastSyncTime = System.currentTimeMillis();
            // The merge reads the database, so it runs inside map on the IO scheduler chosen by
            // subscribeOn below.
            Observable.just(list).map(new Function<List<MaterialTouchGroup>, List<MaterialTouchGroup>>() {
                @Override
                public List<MaterialTouchGroup> apply(List<MaterialTouchGroup> list) {

                    /**
                     * 与本地存储的数据进行融合
                     */
                    DaoSession session = AppDataManager.getInstance();
                    // With no local group rows at all, the else branch only assigns paths and zero
                    // insert times.
                    List<MaterialGroup> groups = session.loadAll(MaterialGroup.class);
                    if (groups != null && groups.size() > 0) {

                        final int size = groups.size();
                        //本地模型列表
                        List<MaterialGroup> localList = new ArrayList<>();
                        for (int i = 0; i < size; i++) {
                            MaterialGroup data = groups.get(i);
                            // Only local groups of type "10" are kept. A null group type throws
                            // here and reaches onError.
                            if (data.getGroupType().equals("10")) {
                                localList.add(data);
                            }
                        }

                        //请求返回列表
                        HashMap<Long, MaterialTouchGroup> activityMap = new HashMap<>();
                        final int count = list.size();
                        //数据匹配
                        for (int i = 0; i < count; i++) {
                            // Indexed by group id so that the local-only pass below can skip
                            // groups the server already returned.
                            activityMap.put(list.get(i).getGroupId(), list.get(i));
                            MaterialTouchGroup data = list.get(i);

                            List<MaterialTouch> makeupDtos = data.getStickerMaterialDtos();

                            // The path is the media directory resolved for the group name, plus
                            // "/" and the group id with ".0"; for example, group 42 named "Smile"
                            // gets "<dir for Smile>/42.0".
                            data.setPath(StorageDirs.getMediaDirs().resolve(context, data.getGroupName()).toString() + "/" + data.getGroupId() + ".0");
                            list.get(i).setPath(data.getPath());

                            // Zero by default; replaced by the stored insert time when the group
                            // already exists locally.
                            list.get(i).setInsertTime(Long.valueOf("0"));

                            //是否已经在本地存储了,并更新是否全部下载的状态
                            MaterialGroup materialGroup = session.load(MaterialGroup.class, data.getGroupId());
                            if (materialGroup != null) {
                                list.get(i).setInsertTime(materialGroup.getInsertTime());
                                String json = materialGroup.getJson();
                                if (!TextUtils.isEmpty(json)) {
                                    MaterialTouchGroup dto = GsonHelper.fromJson(json, MaterialTouchGroup.class);
                                    data.setTimeOut(ExpiryCalculator.isExpired(dto.getStartTime(), dto.getUseDays()));
                                    data.setBuy(dto.isBuy());
                                    data.setStartTime(dto.getStartTime());
                                    data.setUseDays(dto.getUseDays());
                                }
                            }

                            // Only the first resource of each sticker is checked, and a Resource
                            // row with that id counts as downloaded, with its downState copied.
                            // For 3 stickers with 3 rows found, downAll is set; with 2 found it is
                            // left as the server sent it. A group with no stickers also counts as
                            // fully downloaded, since 0 equals 0.
                            final int dtoSize = makeupDtos.size();
                            int downCount = 0;
                            for (int j = 0; j < dtoSize; j++) {
                                MaterialTouch touch = makeupDtos.get(j);
                                List<Resource> infos = touch.getResourceDtos();
                                if (infos != null && infos.size() > 0) {
                                    Resource info = infos.get(0);
                                    //通过数据库查询到数据下载状态
                                    Resource load = session.getResourceDao().load(info.getResourceId());
                                    if (load != null) {
                                        //有保存说明已下载
                                        data.getStickerMaterialDtos().get(j).getResourceDtos().get(0).setDownState(load.getDownState());
                                        downCount += 1;
                                    }
                                }
                            }
                            if (downCount == dtoSize) {
                                list.get(i).setDownAll(true);
                            }

                            //状态时间更新
                            ((MaterialTouchGroup) list.get(i)).setTimeOut(data.isTimeOut());
                            ((MaterialTouchGroup) list.get(i)).setStartTime(data.getStartTime());
                            ((MaterialTouchGroup) list.get(i)).setBuy(data.isBuy());
                            ((MaterialTouchGroup) list.get(i)).setUseDays(data.getUseDays());
                        }

                        // This second pass adds local type "10" groups the server did not return,
                        // rebuilt from their stored JSON.
                        final int localCount = localList.size();
                        for (int i = 0; i < localCount; i++) {
                            MaterialGroup materialGroup = localList.get(i);
                            //在线数据对应上 不进行处理
                            if (activityMap.get(materialGroup.getGroupId()) != null) {
                                continue;
                            }
                            String json = materialGroup.getJson();
                            if (!TextUtils.isEmpty(json)) {
                                MaterialTouchGroup dto = GsonHelper.fromJson(json, MaterialTouchGroup.class);
                                dto.setTimeOut(ExpiryCalculator.isExpired(dto.getStartTime(), dto.getUseDays()));
                                dto.setInsertTime(materialGroup.getInsertTime());
                                // Only groups with a positive insert time are restored; a group
                                // left at zero is dropped.
                                if (materialGroup.getInsertTime() > 0) {
                                    //获取组内和资源对应关系
                                    List<MaterialInfo> infoList = AppDataManager.getInstance().getMaterialInfoDao()
                                            .queryBuilder().where(MaterialInfoDao.Properties.GroupId.eq(dto.getGroupId())).list();
                                    List<MaterialTouch> stickerMaterialDtos = new ArrayList<>();
                                    if (infoList != null && infoList.size() > 0) {
                                        int dtoCount = dto.getCount();
                                        // The number of MaterialInfo rows must equal the group's
                                        // stored count; for example, a count of 5 with 4 rows
                                        // omits the group entirely.
                                        if (infoList.size() == dtoCount) {
                                            int download = 0;
                                            for (MaterialInfo inf : infoList) {
                                                if (!TextUtils.isEmpty(inf.getJson())) {
                                                    MaterialTouch makeupDto = GsonHelper.fromJson(inf.getJson(), MaterialTouch.class);
                                                    List<String> ids = makeupDto.getResourceIds();
                                                    List<Resource> resourceDtos = new ArrayList<>();
                                                    if (ids != null && ids.size() > 0) {
                                                        // The first resource id is parsed as a Long;
                                                        // stickers whose resource row is missing are still
                                                        // listed but are not counted as downloaded.
                                                        Resource resource = session.getResourceDao().load(Long.valueOf(ids.get(0)));
                                                        if (resource != null) {
                                                            resourceDtos.add(resource);
                                                            makeupDto.setResourceDtos(resourceDtos);
                                                            download += 1;
                                                        }
                                                    }
                                                    stickerMaterialDtos.add(makeupDto);
                                                }
                                                dto.setStickerMaterialDtos(stickerMaterialDtos);
                                            }
                                            // Stickers with empty JSON are not in stickerMaterialDtos, so they
                                            // do not affect the fully-downloaded check.
                                            if (download == stickerMaterialDtos.size()) {
                                                // If every info row had empty JSON, both counts are
                                                // zero and the group is marked fully downloaded.
                                                dto.setDownAll(true);
                                            }
                                            // Local-only groups are appended after all server
                                            // groups in the same list object that map returns.
                                            list.add(dto);
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        final int size = list.size();
                        for (int i = 0; i < size; i++) {
                            MaterialGroup data = list.get(i);
                            data.setPath(StorageDirs.getMediaDirs().resolve(context, data.getGroupName()).toString() + "/" + data.getGroupId() + ".0");
                            list.get(i).setPath(data.getPath());
                            list.get(i).setInsertTime(Long.valueOf("0"));
                        }
                    }
                    return list;
                }
            }).subscribeOn(Schedulers.io())//IO线程，加载资源
                    .observeOn(AndroidSchedulers.mainThread())//主线程，更新UI
                    .subscribe(new Observer<List<MaterialTouchGroup>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(List<MaterialTouchGroup> data) {
                            // An empty result produces no callback at all.
                            if (data != null && data.size() > 0) {
                                callback.onSuccess(data);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failure in the merge step is reported as onError.
                            callback.onError("");
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }
    }
}
