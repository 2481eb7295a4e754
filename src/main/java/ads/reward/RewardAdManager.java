/*
 * Counts how many times in a row the same action ID is recorded. Once that streak reaches three it
 * calls the gate listener directly; otherwise it tries to show a rewarded ad. init must run first:
 * it stores the activity and listener used later and preloads an ad, and with no activity no ad is
 * attempted. The counter and the last ID are shared state, cleared whenever an ad is shown, a
 * reward arrives or the limit fires. The single instance is created lazily on the first
 * getInstance call.
 */
package ads.reward;

import biz.renvania.sysadslib.lib.AdManager;

import com.example.solnenex.base.BaseActivity;

import download.dialog.DialogManager;

/**
 * 激励广告管理器
 * 根据用户对同一标识的重复操作次数，决定直接回调还是尝试显示激励广告
 */
public class RewardAdManager {
    private static RewardAdManager instance;
    /**
     * Number of repeats after the first occurrence of lastValue, so 0 means the ID has been seen
     * once.
     */
    public int count = 0;
    private BaseActivity activity;
    private AdGateListener gateListener;
    /**
     * 0 doubles as "no previous ID", so recording ID 0 always restarts the count and never builds
     * a streak.
     */
    private long lastValue = 0L;

    private RewardAdManager() {
        // 私有构造函数，防止外部实例化
    }

    /**
     * 获取单例实例
     *
     * @return RewardAdManager实例
     */
    public static RewardAdManager getInstance() {
        if (instance == null) {
            instance = new RewardAdManager();
        }
        return instance;
    }

    private void resetCount() {
        this.count = 0;
        this.lastValue = 0;
    }

    private void showRewardedAd() {
        if(activity == null){
            return;
        }

        // The returned flag is treated as whether an ad was actually displayed.
        boolean adShow = AdManager.getInstance().showWithListener(new AdManager.RewardListener() {
            @Override
            public void adHidden() {

            }

            @Override
            public void rewardedGet() {
                // The count is cleared on reward only when a listener is set.
                if (gateListener != null) {
                    gateListener.onLimitReached();
                    resetCount();
                }
            }
        });
        // Clearing here means a displayed ad restarts the streak before any reward arrives.
        if (adShow) {
            //如果显示广告了，就重置
            DialogManager.getInstance().reset();
            resetCount();
        }
    }

    /**
     * 初始化激励广告
     *
     * @param activity 上下文活动
     * @param adGateListener 回调
     */
    public void init(BaseActivity activity, AdGateListener adGateListener) {
        this.activity = activity;
        this.gateListener = adGateListener;
        if (AdManager.getInstance() != null) {
            AdManager.getInstance().preload(activity);
        }
    }

    /**
     * 记录用户操作
     * 相同标识连续操作时累计次数，次数达到3时直接回调，否则尝试显示激励广告
     *
     * @param ID 用户操作标识符，相同时才累计次数
     */
    public void recordAction(long ID) {
        if (this.lastValue == 0) {
            this.lastValue = ID;
            this.count = 0;
        } else {
            if (this.lastValue == ID) {
                //如果相同，次数加一
                this.count++;
            } else {
                this.lastValue = ID;
                this.count = 0;
            }
        }

        // 次数达到3时直接回调，否则尝试显示广告
        if (gateListener != null && count >= 3) {
            resetCount();
            DialogManager.getInstance().reset();
            gateListener.onLimitReached();
        } else {
            showRewardedAd();
        }

    }

    /**
     * 广告门回调接口
     */
    public interface AdGateListener {
        /**
         * 获得奖励或重复操作次数达到限制时回调
         */
        void onLimitReached();
    }
}
