/*
 * Loads the background material groups (type "01") and hands them to a callback. load() first
 * replays any cached group-list response. When a network is available, it also fetches a server
 * timestamp and uses it to request the signed group list. A parsed response with code "200" and
 * non-empty data goes to cacheAndProcess; every other outcome goes to notifyNoData or back to the
 * cache. processData runs on an io thread, where it merges the groups with group, material and
 * resource rows from the local database, adds stored type "01" groups that the response lacks, and
 * delivers the list on the main thread. The md5 of the cached response is kept on the shared
 * instance and sent with the next group-list request.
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
import android.util.Log;

import com.example.solnenex.bean.MaterialBg;
import com.example.solnenex.bean.MaterialBgGroup;
import com.example.solnenex.bean.MaterialBgGroupEntity;
import com.example.solnenex.bean.MaterialGroup;
import com.example.solnenex.bean.MaterialInfo;
import com.example.solnenex.bean.Resource;
import com.example.solnenex.bean.TimeStamp;
import com.example.solnenex.utils.calculate.GsonHelper;
import com.example.solnenex.utils.calculate.StringUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.solnenex.database.greenDao.db.MaterialInfoDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import callback.LoadCallback;
import database.materials.DaoSession;
import network.ApiUrls;
import app.util.NetworkUtil;
import app.storage.StorageDirs;
import common.AppDataManager;
import common.ExpiryCalculator;
import utils.QueryStringBuilder;
import utils.RequestSigner;

/**
 * 加载背景素材
 */

public class MaterialBgLoader extends BaseMaterialLoader<MaterialBgGroup> {
    /**
     * Created lazily by getInstance and returned to every later caller of it.
     */
    private static MaterialBgLoader instance;
    /**
     * Set only in loadFromCache, from a cache entry that parsed. Until then it is null, and
     * fetchGroupList leaves the md5 parameter out.
     */
    private String cachedMd5;//从本地缓存数据中取出的md5

    /**
     * Sends the group-list request with the server timestamp. A network failure falls back to the
     * cache with type 3. A parsed "200" response with data goes to cacheAndProcess. Any other
     * response goes to notifyNoData.
     */
    private void fetchGroupList(String timestamp, Context context, final LoadCallback<MaterialBgGroup> callback) {
        Map<String, String> m = new HashMap<>();
        m.put("type", "01");
        m.put("timestamp", timestamp);
        // The signature covers only type and timestamp. Sign and md5 are added to the map after it
        // is computed, so they are not part of the signed query string.
        String signature = RequestSigner.sign(QueryStringBuilder.build(m),
                        "YOUR_SIGNING_PRIVATE_KEY");
        signature = signature.replace('+', '@');
        m.put("sign", signature);

        // cachedMd5 is only set when a cached response has been read. load() reads the cache before it
        // starts the request, so the md5 from the cache goes out with this request.
        if (!TextUtils.isEmpty(cachedMd5)) {
            m.put("md5", cachedMd5);
        }

        OkGo.<String>get(ApiUrls.GROUP_LIST_URL)
                .params(m)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // The request failed, so the cache is read with type 3. An empty or
                        // unparsable cache then reports onError(""); otherwise the cached groups
                        // are processed and delivered again.
                        loadFromCache(context, callback, 3);
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        MaterialBgGroupEntity materialBgGroupEntity = null;
                        // A body that fails to parse is caught and leaves the entity null. That
                        // case goes to notifyNoData rather than ending the callback with an
                        // exception.
                        try {
                            materialBgGroupEntity = GsonHelper.fromJson(response.body(), MaterialBgGroupEntity.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Code "200" with a non-empty data list is the only path to
                        // cacheAndProcess. A non-200 code, a missing or empty list, or a parse
                        // failure all end in notifyNoData.
                        if (materialBgGroupEntity != null
                                && "200".equals(materialBgGroupEntity.getCode())) {
                            if (materialBgGroupEntity.getData() != null
                                    && materialBgGroupEntity.getData().size() > 0) {
                                cacheAndProcess(context, materialBgGroupEntity, callback);
                            } else {
                                notifyNoData(context, callback);
                            }
                        } else {
                            notifyNoData(context, callback);
                        }
                    }

                });
    }

    /**
     * The type argument decides only whether failure is reported. Types 0 (offline) and 3 (request
     * failed) call onError("") when the cache is empty or unparsable. Type 1 (cache read before
     * the network request) stays silent, because the network result may still arrive. For example,
     * load() online with an empty cache passes type 1, makes no callback, and goes on to the
     * timestamp request.
     */
    private void loadFromCache(Context context, LoadCallback<MaterialBgGroup> callback, int type) {
        String jsonCache = readCache(context);
        if (StringUtils.isNullOrEmpty(jsonCache)) {
            switch (type) {
                case 0:
                case 3:
                    callback.onError("");
                    break;
            }
        } else {
            MaterialBgGroupEntity materialBgGroupEntity = null;
            try {
                materialBgGroupEntity = GsonHelper.fromJson(jsonCache, MaterialBgGroupEntity.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (materialBgGroupEntity == null) {
                if (type == 0 || type == 3) {
                    callback.onError("");
                }
                return;
            }
            // The md5 is stored before processing starts. This way the fetchGroupList that load()
            // triggers after this read sends it.
            cachedMd5 = materialBgGroupEntity.getMd5();
            processData(context, materialBgGroupEntity, callback);
        }
    }

    public static MaterialBgLoader getInstance() {
        // The instance is created on first use and shared after that. cachedMd5 lives on this shared
        // instance.
        if (instance == null) {
            instance = new MaterialBgLoader();
        }
        return instance;
    }

    /**
     * The object must be a MaterialBgGroupEntity, or the cast throws. When its data is null or
     * empty, the method returns without calling the callback at all.
     */
    @Override
    void processData(final Context context, Object object, final LoadCallback<MaterialBgGroup> callback) {
        MaterialBgGroupEntity materialBgGroupEntity = (MaterialBgGroupEntity) object;
        if (materialBgGroupEntity.getData() == null || materialBgGroupEntity.getData().size() <= 0) {//success  返回为空
            return;
        }
        final List<MaterialBgGroup> materialBgGroups = materialBgGroupEntity.getData();

        if (materialBgGroups == null || materialBgGroups.size() <= 0) {
            return;
        }

        // The merge does many database loads, so it runs on the io scheduler. Its result is
        // observed on the main thread, where the callback is called.
        Observable.just(materialBgGroups)
                .map(new Function<List<MaterialBgGroup>, List<MaterialBgGroup>>() {
                    @Override
                    public List<MaterialBgGroup> apply(List<MaterialBgGroup> materialBgGroups) throws Exception {
                        // loadAll returns group rows of every type. If any rows exist, the full
                        // merge below runs. If there are none, as on a first install, only paths
                        // and insert times are set.
                        DaoSession daoSession = AppDataManager.getInstance();
                        List<MaterialGroup> materialGroups = daoSession.loadAll(MaterialGroup.class);

                        if (materialGroups != null && materialGroups.size() > 0) {

                            // Only stored groups of type "01" can be added as groups the response
                            // lacks. A row whose group type is null throws here, which ends the
                            // stream in onError.
                            List<MaterialGroup> materialGroups1=new ArrayList<>();
                            for (MaterialGroup materialGroup : materialGroups) {
                                if(materialGroup.getGroupType().equals("01")){
                                    materialGroups1.add(materialGroup);
                                }
                            }

                            // Maps each server groupId to its group, so the second loop can find
                            // stored groups that the response did not include.
                            HashMap<Long, MaterialBgGroup> materialBgGroupHashMap = new HashMap<>();

                            for (int i = 0; i < materialBgGroups.size(); i++) {//遍历所有皮肤
                                materialBgGroupHashMap.put(materialBgGroups.get(i).getGroupId(), materialBgGroups.get(i));
                                MaterialBgGroup materialBgGroup = materialBgGroups.get(i);//materialBgGroup作为一个单位
                                List<MaterialBg> materialInfos = materialBgGroup.getStickerMaterialDtos();

                                // The local path is the group directory for the group name plus
                                // "/" + groupId + ".0". For example, groupId 12 gives ".../12.0".
                                materialBgGroup.setPath(StorageDirs.getMediaDirs().getGroupDir(context, materialBgGroup.getGroupName()).toString()+ "/" + materialBgGroup.getGroupId()+".0");
                                materialBgGroups.get(i).setPath(materialBgGroup.getPath());//locaPath


                                // The insert time defaults to 0 and is replaced by the stored
                                // row's insert time when a row with this groupId exists.
                                materialBgGroups.get(i).setInsertTime(Long.valueOf("0"));
                                //查询数据库 查是否存在当前group数据
                                MaterialGroup materialGroup = (MaterialGroup) daoSession.load(MaterialGroup.class, materialBgGroup.getGroupId());
                                if (materialGroup != null) {
                                    materialBgGroups.get(i).setInsertTime(materialGroup.getInsertTime());
                                    String groupJson = materialGroup.getJson();
                                    if (!TextUtils.isEmpty(groupJson)) {//与数据库比较
                                        // For a group already stored, the purchase flag, start
                                        // time and use days come from the stored JSON, not from
                                        // the server, and expiry is worked out again from those
                                        // stored values.
                                        MaterialBgGroup dbMaterialBgGroup = GsonHelper.fromJson(groupJson, MaterialBgGroup.class);
                                        //判断素材是否已过有效期
                                        boolean timeOut = ExpiryCalculator.isExpired(dbMaterialBgGroup.getStartTime(), dbMaterialBgGroup.getUseDays());
                                        materialBgGroup.setTimeOut(timeOut);
                                        materialBgGroup.setBuy(dbMaterialBgGroup.isBuy());
                                        materialBgGroup.setStartTime(dbMaterialBgGroup.getStartTime());
                                        materialBgGroup.setUseDays(dbMaterialBgGroup.getUseDays());
                                    }
                                }
                                // downSum counts the items whose resource id has a row in the
                                // resource table; only for those items is the stored download
                                // state copied. If every item has a row, downAll is set. A group
                                // with zero items also qualifies, since 0 == 0.
                                int stickerSum = materialInfos.size();
                                int downSum = 0;
                                for (int j = 0; j < stickerSum; j++) {
                                    Resource resource = materialInfos.get(j).getResource();
                                    Resource dbResource = daoSession.getResourceDao().load(resource.getResourceId());

                                    if (dbResource != null) {
                                        materialBgGroup.getStickerMaterialDtos().get(j)
                                                .getResource().setDownState(dbResource.getDownState());
                                        downSum++;
                                    }
                                }
                                if (downSum == stickerSum) {//组全部下载了
                                    materialBgGroups.get(i).setDownAll(true);
                                }

                                materialBgGroups.get(i).setTimeOut(materialBgGroup.isTimeOut());
                                materialBgGroups.get(i).setStartTime(materialBgGroup.getStartTime());
                                materialBgGroups.get(i).setBuy(materialBgGroup.isBuy());
                                materialBgGroups.get(i).setUseDays(materialBgGroup.getUseDays());
                            }
                            //遍历另一组没有添加到list的
                            for(int i=0;i<materialGroups1.size();i++){
                                MaterialGroup materialGroup= materialGroups1.get(i);
                                if(materialBgGroupHashMap.get(materialGroup.getGroupId())==null){//没有添加到list的
                                    String dbGroupJosn = materialGroups1.get(i).getJson();
                                    if(!TextUtils.isEmpty(dbGroupJosn)){
                                        //添加
                                        MaterialBgGroup materialBgGroup = GsonHelper.fromJson(dbGroupJosn, MaterialBgGroup.class);
                                        //有效期判断
                                        boolean timeOut = ExpiryCalculator.isExpired(materialBgGroup.getStartTime(),materialBgGroup.getUseDays());
                                        materialBgGroup.setTimeOut(timeOut);

                                        materialBgGroup.setInsertTime(materialGroups1.get(i).getInsertTime());//设置插入时间
                                        // Expiry and insert time are set before this check, but a
                                        // skipped group is never added to the list.
                                        if(materialGroups1.get(i).getInsertTime()<=0){
                                            continue;
                                        }
                                        List<MaterialInfo> materialInfoList = AppDataManager.getInstance().getMaterialInfoDao().queryBuilder()
                                                .where(MaterialInfoDao.Properties.GroupId.eq(materialBgGroup.getGroupId())).list();
                                        List<MaterialBg> stickerMaterialDtos=new ArrayList<>();
                                        if(materialInfoList == null || materialInfoList.size() <=0){
                                            continue;
                                        }
                                        if(materialInfoList.size()!=materialBgGroup.getCount()){
                                            continue;
                                        }
                                        int stickerSum=0;
                                        int downSum=0;
                                        for(MaterialInfo materialInfo:materialInfoList){
                                            // Rows with empty JSON count toward neither sum. So 5
                                            // rows with one empty gives stickerSum 4, and downAll
                                            // needs 4 stored resources.
                                            if(!TextUtils.isEmpty(materialInfo.getJson())){
                                                MaterialBg materialBg=GsonHelper.fromJson(materialInfo.getJson(),MaterialBg.class);
                                                Resource dbResource=daoSession.getResourceDao().load(materialBg.getResourceId());
                                                if(dbResource!=null){
                                                    // Here the stored Resource replaces the item's
                                                    // resource completely. The first loop, by contrast,
                                                    // copies only the download state.
                                                    materialBg.setResource(dbResource);
                                                    downSum++;
                                                }
                                                stickerMaterialDtos.add(materialBg);
                                                stickerSum++;
                                            }

                                            materialBgGroup.setStickerMaterialDtos(stickerMaterialDtos);

                                        }

                                        if(downSum==stickerSum){//组全部下载
                                            materialBgGroup.setDownAll(true);
                                        }
                                        // Added after every server group, so the list holds server
                                        // groups first, in response order, and then stored-only
                                        // groups in database load order.
                                        materialBgGroups.add(materialBgGroup);

                                    }

                                }
                            }


                        } else {//数据库中还没有分组时进此处，如第一次安装程序
                            // On this path, purchase state, expiry and downAll stay as the server
                            // JSON left them. Only the path is set, and the insert time is set to
                            // 0.
                            for (int i = 0; i < materialBgGroups.size(); i++) {
                                MaterialBgGroup materialBgGroup = materialBgGroups.get(i);
                                materialBgGroup.setPath(StorageDirs.getMediaDirs().getGroupDir(context, materialBgGroup.getGroupName()).toString()+ "/" + materialBgGroup.getGroupId()+".0");
                                materialBgGroups.get(i).setPath(materialBgGroup.getPath());//locaPath
                                materialBgGroups.get(i).setInsertTime(Long.valueOf("0"));

                            }
                        }

                        return materialBgGroups;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<MaterialBgGroup>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<MaterialBgGroup> value) {
                        // An empty or null result makes no callback, neither onSuccess nor
                        // onError.
                        if (value != null && value.size() > 0) {
                            callback.onSuccess(value);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("MM", "throw=" + e.getMessage());
                        // An exception thrown during mapping reaches the caller as onError.
                        callback.onError("");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 先读取本地缓存，有网络时再请求服务器数据
     */
    public void load(final Context context, final LoadCallback<MaterialBgGroup> callback) {
        // Called first on both the offline and the online path, before any cache read or request.
        setTypeUrl("01");
        if (!NetworkUtil.isNetworkAvailable(context)) {//无网络，读取本地文件
            loadFromCache(context, callback, 0);
        } else {
            // The cache is processed first, silently on failure. Cached groups can therefore reach
            // onSuccess before, and separately from, the network result.
            loadFromCache(context, callback, 1);
            OkGo.<String>get(ApiUrls.TIMESTAMP_URL)
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            // The cache, already read once with type 1, is read again with type 3.
                            // This time an empty or unparsable cache reports onError("").
                            loadFromCache(context, callback, 3);
                        }

                        @Override
                        public void onSuccess(Response<String> response) {
                            TimeStamp timeStamp = GsonHelper.fromJson(response.body(), TimeStamp.class);
                            // Only a timestamp response with code "200" leads to the group-list
                            // request, and its timestamp is the value that gets signed there.
                            if (timeStamp != null && "200".equals(timeStamp.getCode())) {
                                fetchGroupList(timeStamp.getTimestamp(), context, callback);
                            } else {
                                notifyNoData(context, callback);
                            }
                        }

                    });
        }
    }


}
