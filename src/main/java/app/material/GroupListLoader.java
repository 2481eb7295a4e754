package app.material;

import android.content.Context;
import android.text.TextUtils;

import com.example.solnenex.bean.MaterialGroup;
import com.example.solnenex.utils.calculate.GsonHelper;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.example.solnenex.bean.TimeStamp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import callback.LoadCallback;
import common.AppDataManager;
import app.util.NetworkUtil;
import database.materials.DaoSession;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import network.ApiUrls;

/**
 * Loads the shop groups of one type for an editor panel, the way TouchGroupLoader does for touch
 * groups: cached groups first, then the server's list (timestamp, then group list with the cached
 * md5), merged with the groups stored in the database. A stored group keeps its insert time and
 * its buy, start and duration state, and is timed out once its use period is over; stored groups
 * the server no longer lists are added from their JSON. Groups never stored get insert time 0.
 */
abstract class GroupListLoader<G extends MaterialGroup> extends BaseMaterialLoader<G> {

    private final String type;

    GroupListLoader(String type) {
        this.type = type;
    }

    /** The groups of a group-list reply, or null when the reply is not a good one. */
    abstract List<G> groupsOf(String json);

    abstract Class<G> groupClass();

    /** Copies the stored state (bought, start time, duration) onto the server's group. */
    abstract void applyStored(G group, G stored);

    void load(final Context context, final LoadCallback<G> callback) {
        setRequestUrl(type, ApiUrls.groupListUrl);
        if (!NetworkUtil.isNetworkAvailable(context)) {
            loadFromCache(context, callback, true);
            return;
        }
        // The md5 sent is that of the cache this call delivered, so that another load of this
        // shared loader running meanwhile can't make the server answer "no update" to this one.
        final String cachedMd5 = loadFromCache(context, callback, false);
        OkGo.<String>get(ApiUrls.timestampUrl).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                TimeStamp timeStamp = GsonHelper.fromJson(response.body(), TimeStamp.class);
                if (timeStamp != null && "200".equals(timeStamp.getCode())) {
                    fetchGroupList(timeStamp.getTimestamp(), cachedMd5, context, callback);
                } else {
                    notifyNoData(context, callback);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                loadFromCache(context, callback, true);
            }
        });
    }

    /** Returns the md5 of the cached reply it delivered; null without one (the server then sends the list). */
    private String loadFromCache(Context context, LoadCallback<G> callback, boolean reportEmpty) {
        String json = getCache(context);
        if (TextUtils.isEmpty(json)) {
            if (reportEmpty) {
                callback.onError("");
            }
            return null;
        }
        processData(context, json, callback);
        return md5Of(json);
    }

    private void fetchGroupList(String timestamp, String cachedMd5, final Context context, final LoadCallback<G> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("timestamp", timestamp);
        if (!TextUtils.isEmpty(cachedMd5)) {
            params.put("md5", cachedMd5);
        }
        OkGo.<String>get(ApiUrls.groupListUrl).params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                List<G> groups = groupsOf(response.body());
                if (groups != null && groups.size() > 0) {
                    saveCache(context, response.body());
                    processData(context, response.body(), callback);
                } else {
                    notifyNoData(context, callback);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                loadFromCache(context, callback, true);
            }
        });
    }

    private static String md5Of(String json) {
        Md5Holder holder = GsonHelper.fromJson(json, Md5Holder.class);
        return holder == null ? null : holder.md5;
    }

    @Override
    void processData(final Context context, Object object, final LoadCallback<G> callback) {
        final List<G> list = groupsOf((String) object);
        if (list == null || list.isEmpty()) {
            return;
        }
        Observable.just(list).map(new Function<List<G>, List<G>>() {
            @Override
            public List<G> apply(List<G> groups) {
                return merge(groups);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<G>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(List<G> data) {
                        if (data != null && data.size() > 0) {
                            callback.onSuccess(data);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError("");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private List<G> merge(List<G> groups) {
        DaoSession session = AppDataManager.getInstance();
        List<G> result = new ArrayList<>(groups);
        Set<Long> listed = new HashSet<>();
        for (G group : groups) {
            listed.add(group.getGroupId());
            group.setInsertTime(0L);
            MaterialGroup stored = session.load(MaterialGroup.class, group.getGroupId());
            if (stored != null) {
                group.setInsertTime(stored.getInsertTime());
                G storedGroup = TextUtils.isEmpty(stored.getJson()) ? null : GsonHelper.fromJson(stored.getJson(), groupClass());
                if (storedGroup != null) {
                    applyStored(group, storedGroup);
                }
            }
        }
        for (MaterialGroup stored : session.loadAll(MaterialGroup.class)) {
            if (!type.equals(stored.getGroupType()) || listed.contains(stored.getGroupId())
                    || stored.getInsertTime() == null || stored.getInsertTime() <= 0 || TextUtils.isEmpty(stored.getJson())) {
                continue;
            }
            G storedGroup = GsonHelper.fromJson(stored.getJson(), groupClass());
            if (storedGroup != null) {
                storedGroup.setInsertTime(stored.getInsertTime());
                applyStored(storedGroup, storedGroup);
                result.add(storedGroup);
            }
        }
        return result;
    }

    private static final class Md5Holder {
        String md5;
    }
}
