/*
 * Wraps the Play Billing client to sell one in-app product and two subscriptions, keeps a
 * purchased (VIP) flag and a subscribed flag, and caches the last purchase JSON encrypted with
 * Tink so VIP status survives offline starts. init must run first: it stores the context, builds
 * the AEAD primitive and the product lists, creates the client, and then either restores from the
 * cache when offline or starts a connection. A successful connection lands in
 * onBillingSetupFinished, which loads prices and current purchases; those flow through
 * processPurchases and handleOnePurchase, which set the flag, save or clear the cache and notify
 * the composite listener built by setUiListener. Purchases made in the flow arrive at
 * onPurchasesUpdated and are acknowledged, while in-app orders the order server confirms are
 * consumed, which resets the flag.
 */
package app.billing;

import vip.BillingHelper;
import vip.BillingUpdateListener;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.google.crypto.tink.Aead;
import com.google.crypto.tink.Config;
import com.google.crypto.tink.KeysetHandle;
import com.google.crypto.tink.aead.AeadKeyTemplates;
import com.google.crypto.tink.config.TinkConfig;
import com.google.crypto.tink.integration.android.AndroidKeysetManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import mobi.alriro.magovideo.R;
import storage.TokenStore;
import purchase.ApiResult;
import purchase.PurchaseInfo;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Implements both the app-facing helper and the client's connection listener, so the instance
 * itself is handed to startConnection and receives the setup and disconnect callbacks.
 */
public class BillingManager implements BillingHelper, BillingClientStateListener {
    /**
     * Set true by a successful connection setup or an offline cache restore, and false when setup
     * fails.
     */
    private boolean subscribed = false;
    /**
     * The VIP flag read by isPurchased and checked before any purchase flow starts.
     */
    private boolean purchased = false;
    
    /**
     * Static, so every instance shares it; it is set only by onBillingSetupFinished and cleared on
     * disconnect or endConnection, and most entry points call refreshVipState while it is false.
     */
    private static boolean billingReady;
    /**
     * These three hold formatted display prices from product details, not purchase tokens, and
     * stay null until the details query returns.
     */
    private String onetimeToken;
    private String weeklyToken;
    private String fourWeekToken;
    
    /**
     * Raw lists of QueryProductDetailsParams.Product built by initProductLists and passed straight
     * to setProductList.
     */
    private List subsProducts;
    private List inAppProducts;
    /**
     * The composite built by setUiListener; it stays null until that method is called.
     */
    private BillingUpdateListener uiListener;
    /**
     * Used only to delay the restorePurchases retry in consumePurchase.
     */
    private Handler handler;
    private Context context;
    
    private BillingClient billingClient;
  /**
   * Created once by initTink and passed to TokenStore for every cache load and save, so it must
   * exist before the first cache access.
   */
  public Aead aead;
  /**
   * Extra listeners that the composite notifies after the main one; the list is read on every
   * notification.
   */
  private List<BillingUpdateListener> uiListeners = new ArrayList<>();
    private String defaultPrice = "$0.99";
  
  /**
   * Match the library response codes OK (0) and USER_CANCELED (1).
   */
  private final int codeZero = 0;
  private final int codeOne = 1;
    public static final int DEFAULT_CODE = 0;


    /**
     * 24L forces long arithmetic: 86,400,000 ms times 30 is 2,592,000,000, which would overflow an
     * int.
     */
    private final long monthMillis = 24L * 60 * 60 * 1000 * 30;
    /**
     * 86,400,000 ms times 365 gives 31,536,000,000 ms.
     */
    private final long yearMillis = 24L * 60 * 60 * 1000 * 365;


    /**
     * The no-argument Handler binds to the calling thread's Looper, so the instance must be built
     * on a thread that has one, such as the main thread.
     */
    public BillingManager() {
        handler = new Handler();
    }

    /**
     * 连接成功后,查询商品的回调
     */
    private interface ProductCallback {
        void onProductLoaded(ProductDetails productDetails);
    }

    /**
     * 查询商品的具体实现类
     */
    private class ProductListener implements ProductDetailsResponseListener {
      
      private final ProductCallback callback;
        
        ProductListener(ProductCallback cb) {
            this.callback = cb;
        }
        
        /**
         * A non-OK response returns without calling updatePrice; otherwise each detail goes to the
         * callback, followed by one updatePrice per response.
         */
        @Override
        public void onProductDetailsResponse(BillingResult billingResult,
            List list) {
            if (billingResult.getResponseCode() != DEFAULT_CODE) {
                return;
            }
          
          // The cast is unchecked because the listener signature uses a raw List.
          for (ProductDetails d : (List<ProductDetails>)list) {
                callback.onProductLoaded(d);
            }
          if (uiListener != null) {
            uiListener.updatePrice();
            }
        }
    }


    /**
     * Used by the restoreAllPurchases callbacks; only state 1 (purchased) sets the flag and caches
     * the JSON, and nothing here acknowledges the purchase or clears the flag.
     */
    private void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == 1) {
            setPurchased(true);
            saveLocalToken(purchase.getOriginalJson());
            if (uiListener != null) {
                uiListener.updateUI();
            }
        } else if (purchase.getPurchaseState() == 2) {//正在支付
          Log.e("IabHelper", "handlePurchase:2 " + purchase.getPurchaseState());
        }
    }

    /**
     * Ignores any other product id; if the offer details are null, the earlier price is kept.
     */
    private void saveOnetimeToken(ProductDetails d) {
        if ("onetime_purchase".equals(d.getProductId())) {
            ProductDetails.OneTimePurchaseOfferDetails oneTime = d.getOneTimePurchaseOfferDetails();
            if (oneTime != null) {
                onetimeToken = oneTime.getFormattedPrice();
            }
        }
    }

    /**
     * Uses the first offer's last pricing phase, so an offer with phases [free trial, $2.99 per
     * week] stores "$2.99". Product ids other than the two subscription ids are ignored.
     */
    private void saveSubsTokens(ProductDetails d) {
        String productId = d.getProductId();
        List<ProductDetails.SubscriptionOfferDetails> offers = d.getSubscriptionOfferDetails();
        if (offers != null && offers.size() > 0) {
            ProductDetails.SubscriptionOfferDetails offer = offers.get(0);
            List<ProductDetails.PricingPhase> prices = offer.getPricingPhases().getPricingPhaseList();

            if ("mago_weekly".equals(productId)) {
              weeklyToken = prices.get(prices.size() - 1).getFormattedPrice();
                } else if ("mago_4week".equals(productId)) {
              fourWeekToken = prices.get(prices.size() - 1).getFormattedPrice();
            }
        }
    }
  
  private boolean checkReady() {
        boolean current = purchased;
        return true;
    }
  
  /**
   * Builds the client only once and needs context to be set by init first; enablePendingPurchases
   * lets state-2 purchases be delivered, and every purchase-flow result is routed to
   * onPurchasesUpdated.
   */
  private void initBillingClient() {
        if (billingClient != null) {
            return;
        }
        billingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener((billingResult, purchases) -> onPurchasesUpdated(billingResult, purchases))
                .build();
    }
  
  /**
   * Creates the client and then either restores VIP from the cache or starts connecting.
   */
  public void initAndRefresh() {
      initBillingClient();//初始化赋值
      refreshVipState();//刷新VIP状态
    }
  
  private void initProductLists() {
      initOneTimeList();
        initSubList();
    }
  
  /**
   * Any Tink or keystore failure is rethrown unchecked, so init fails instead of running on
   * without an AEAD.
   */
  private void initTink() {
        if (aead != null) {
            return; // 已初始化
        }
        try {
            // Initialize Tink.
            Config.register(TinkConfig.TINK_1_0_0);
            // The keyset is read from or written to shared preferences, so context must already be
            // set.
            KeysetHandle keysetHandle = buildKeyset();
            aead = keysetHandle.getPrimitive(Aead.class);
        } catch (GeneralSecurityException | IOException e) {
            throw new RuntimeException(e);
        }
    }
  
  /**
   * AndroidKeysetManager loads the AES256-GCM keyset stored in the named preference, or generates
   * and stores one if none exists, and keeps it wrapped by the Android Keystore master key.
   */
  private KeysetHandle buildKeyset() throws IOException, GeneralSecurityException {
        return new AndroidKeysetManager.Builder()
            .withSharedPref(context, "my_moive_keyset", "my_moive_pref")// 初始化密钥
            .withKeyTemplate(AeadKeyTemplates.AES256_GCM)
            .withMasterKeyUri("android-keystore://my_moive_master_key")
            .build()
            .getKeysetHandle();
    }
  
  
  /**
   * Stores the purchase's full original JSON, which restoreVipFromCache parses again later.
   */
  private void saveLocalToken(String token) {
        TokenStore.save(context, token,aead);
    }
  
  private void clearLocalCache() {
        TokenStore.clear(context);
    }
  
  /**
   * Returns false for an empty load, a missing product id or a non-positive purchase time;
   * otherwise validity depends only on the product id and the local clock.
   */
  private boolean restoreVipFromCache() {
        String json =TokenStore.load(context,aead);
        Log.e("MM","json length="+(json == null ? 0 : json.length()));
        if (TextUtils.isEmpty(json)) {
            return false;
        }

        PurchaseInfo loadedPurchaseInfo = PurchaseInfo.fromJson(json);
        if (TextUtils.isEmpty(loadedPurchaseInfo.getProductId()) || loadedPurchaseInfo.getPurchaseTime() <= 0) {
            return false;
        }
        return isSubscriptionValid(loadedPurchaseInfo.getProductId(), loadedPurchaseInfo.getPurchaseTime());
    }
  
  /**
   * Validity is purchase time plus a fixed span compared with the current time: purchaseTime
   * 1,000,000,000,000 with mago_weekly is valid while now is below 1,002,592,000,000. mago_4week
   * adds yearMillis instead, onetime_purchase is always valid and unknown ids never are.
   */
  private boolean isSubscriptionValid(String productId, long purchaseTime) {
        switch (productId) {
            case "mago_weekly":
                long monthSumTime = purchaseTime + monthMillis;
                Log.e("Time", "sumTime=" + monthSumTime + "--------systemTime=" + System.currentTimeMillis());
                return monthSumTime > System.currentTimeMillis();
            case "mago_4week":
                long monthFourSumTime = purchaseTime + yearMillis;
                return monthFourSumTime > System.currentTimeMillis();
            case "onetime_purchase":
                return true;
            default:
                return false;
        }
    }
  /**
   * A null context or connectivity service counts as offline.
   */
  public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isAvailable();
    }
  
  /**
   * Offline, only the encrypted cache is consulted and no connection is attempted; online, a
   * connection is started and its result arrives asynchronously in onBillingSetupFinished, so the
   * flags are not updated when this returns.
   */
  private void refreshVipState() {
        if (billingClient == null) {
            initBillingClient();
        }
        if (billingClient == null) {
            return;
        }
        if (!isNetworkAvailable(context)) {
            if (restoreVipFromCache()) {
                Log.e("connectionService", "isVip=true");
                // The offline cache path sets both flags, because there is nothing to check
                // against.
                setPurchased(true);          // 本地直接认为已购
                setSubscribed(true);          
                if (uiListener != null) {
                    uiListener.updateUI();
                }
            } else {
                Log.e("connectionService", "isVip=false");
            }
        } else {
      // 网络可用,正常走 Billing
            billingClient.startConnection(this);
        }
    }
  /**
   * Handles results from launchBillingFlow. On OK with a list, each purchased item sets the flag
   * and refreshes the UI before it is acknowledged; pending items are only logged. Nothing here
   * caches the JSON or consumes the purchase.
   */
  private void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // 1.支付不成功
      if (billingResult.getResponseCode() != codeZero) {
          if(billingResult.getResponseCode()==codeOne){
            Log.e("IabHelper", "Purchase cancel-----------" + billingResult.getDebugMessage());
          }else{
            Log.e("IabHelper", "Pay result error," + "code="
                + billingResult.getResponseCode() + "   " + (billingResult.getDebugMessage()));
          }
          }else if(purchases!=null){
              for (Purchase p : purchases) {
                  if (p.getPurchaseState() == 1) {
                  //支付成功,通知谷歌确认购买
                      setPurchased(true);
                      if (uiListener != null) {
                          uiListener.updateUI();
                      }
                      if (!p.isAcknowledged()) {
                          acknowledgePurchase(p);
                      }
                  } else if (p.getPurchaseState() == 2) {//正在支付
            Log.e("IabHelper", "Purchase pending,\u221aCCCzz to c\u00e7\u00e7");
                  //不用处理
                  }
              }
            }else{
            Log.e("IabHelper", "Pay result error," + "code="
                + billingResult.getResponseCode() + "   " + (billingResult.getDebugMessage()));
          }
    }
  
  /**
   * refreshVipState only starts an asynchronous connection, so the acknowledge request below is
   * sent without waiting for it.
   */
  private void acknowledgePurchase(Purchase purchase) {
        if (!billingReady) {
            refreshVipState();
        }
        if (billingClient == null) {
            return;
        }
        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        // Failed acknowledgements are ignored; a successful one sets the flag again and refreshes
        // the UI.
        AcknowledgePurchaseResponseListener listener = billingResult -> {
            if (billingResult.getResponseCode() == codeZero) {
                setPurchased(true);
                if(uiListener!=null){
                  uiListener.updateUI();
                }
            }
        };
        billingClient.acknowledgePurchase(
                acknowledgePurchaseParams,
                listener);
    }
  
  /**
   * Asks the order server, whose base URL comes from a string resource, whether the order exists,
   * sending the product id and order id from the purchase JSON. The purchase is consumed only when
   * the reply has code "200" and true data; errors use OkGo's default handling.
   */
  private void verifyOrderOnServer(final Purchase final_purchase) {
        PurchaseInfo orderInfo = PurchaseInfo.fromJson(final_purchase.getOriginalJson());
        StringCallback stringCallback = new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }

            @Override
            public void onSuccess(Response<String> response) {
                ApiResult apiResult = ApiResult.fromJson(response.body());
                if (apiResult.getCode() != null && apiResult.getCode().equals("200") && apiResult.getData()) {//订单存在
                    consumePurchase(final_purchase, DEFAULT_CODE);//可以调用消耗接口
                }

            }
        };

        OkGo.<String>get(context.getString(R.string.billing_order_server) + "isExistOrder")
                .params("productId", orderInfo.getProductId())
                .params("orderId", orderInfo.getOrderId())
                .execute(stringCallback);

    }
  
  /**
   * Consuming lets a one-time product be bought again. Success resets the flag, clears the cache
   * and deletes the server order; on failure, the retry of restorePurchases after 5000 ms happens
   * only when attempt equals 1 and the debug message contains the server-error text.
   */
  private void consumePurchase(final Purchase outer_purchase, final int attempt) {
        if (billingClient == null) {
            return;
        }
        ConsumeParams.Builder consumeParams = ConsumeParams.newBuilder();
        consumeParams.setPurchaseToken(outer_purchase.getPurchaseToken());
        billingClient.consumeAsync(consumeParams.build(), new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                if (billingResult.getResponseCode() == codeZero) {
                    setPurchased(false);
                    uiListener.updateUI();
                    clearLocalCache();
                    deleteOrderOnServer(outer_purchase);
                } else {
                    if (attempt == codeOne) {
                        if (billingResult.getDebugMessage().contains("Server error, please try again")) {
                            handler.postDelayed(
                                new Runnable() {
                                    public void run() {
                                        restorePurchases();
                                    }
                                }, 5000);
                        }
                  }
                }
            }
        });
    }
  
  /**
   * Sends the same product id and order id to the deleteOrder endpoint and ignores the reply.
   */
  private void deleteOrderOnServer(Purchase final_purchase) {
        PurchaseInfo orderInfo = PurchaseInfo.fromJson(final_purchase.getOriginalJson());
        StringCallback stringCallback = new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }

            @Override
            public void onSuccess(Response<String> response) {}
        };
        OkGo.<String>get(context.getString(R.string.billing_order_server) + "deleteOrder")
            .params("productId", orderInfo.getProductId())
            .params("orderId", orderInfo.getOrderId())
            .execute(stringCallback);
    }
  
  /**
   * The response code is not checked: every returned purchase goes through handlePurchase, and the
   * UI is then refreshed once.
   */
  private void onInAppPurchasesQueried(BillingResult billingResult,
      List<Purchase> purchases) {
    for (Purchase p : purchases) {
      handlePurchase(p);
    }
    if (uiListener != null) {
      uiListener.updateUI();
    }
  }
    
    /**
     * Same handling as the in-app result, for subscriptions.
     */
    private void onSubsPurchasesQueried(BillingResult billingResult,
        List<Purchase> purchases) {
        for (Purchase p : purchases) {
            handlePurchase(p);
        }
        if (uiListener != null) {
            uiListener.updateUI();
        }
    }
    
    /**
     * On OK, the purchases go to processPurchases with the tag "inapp", which decides whether the
     * server check and consume run.
     */
    private void onInAppPurchasesFetched(BillingResult br,
        List<Purchase> purchases) {
        if (br.getResponseCode() != DEFAULT_CODE) {
            Log.e("BillingManager", "Problem getting purchases: " + br.getDebugMessage());
        } else {
            processPurchases(purchases, "inapp");
        }
    }
    
    /**
     * The "subs" tag skips the server order check in handleOnePurchase.
     */
    private void onSubsPurchasesFetched(BillingResult br,
        List<Purchase> purchases) {
        if (br.getResponseCode() != DEFAULT_CODE) {
            Log.e("BillingManager", "Problem getting subscriptions: " + br.getDebugMessage());
        } else {
            processPurchases(purchases, "subs");
        }
    }
    
    /**
     * Rebuilds each history record as a Purchase from its JSON and signature; a record that fails
     * to parse is skipped and the rest still run. Purchased records are sent for consumption and,
     * if not yet acknowledged, for acknowledgement.
     */
    private void onInAppHistoryRestored(BillingResult br,
        List<PurchaseHistoryRecord> records) {
        if (br.getResponseCode() != DEFAULT_CODE || records == null) {
            return;
        }
        for (PurchaseHistoryRecord r : records) {
            try {
                Purchase p = new Purchase(r.getOriginalJson(), r.getSignature());
                if (p.getPurchaseState() == 1) {
                    consumePurchase(p, DEFAULT_CODE);
                    if (!p.isAcknowledged()) {
                        acknowledgePurchase(p);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
  
    /**
     * Subscription history is only acknowledged, never consumed.
     */
    private void onSubsHistoryRestored(BillingResult br,
        List<PurchaseHistoryRecord> records) {
        if (br.getResponseCode() != DEFAULT_CODE || records == null) {
            return;
        }
        for (PurchaseHistoryRecord r : records) {
            try {
                Purchase p = new Purchase(r.getOriginalJson(), r.getSignature());
                if (p.getPurchaseState() == 1 && !p.isAcknowledged()) {
                    acknowledgePurchase(p);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
  
  /**
   * The purchases passed in come from an "inapp" query, even when a subscription is being bought,
   * so any owned in-app purchase sets the flag and no flow is launched.
   */
  private void queryDetailsAndLaunch(String productId, String skuType,Activity activity,BillingResult br,List<Purchase> purchases) {
        if (purchases.size()>0) {
            setPurchased(true);
            if (uiListener != null) {
                uiListener.updateUI();
            }
        } else {
            List<QueryProductDetailsParams.Product> params =
                new ArrayList<>();
            params.add(QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType(skuType).build());

            QueryProductDetailsParams.Builder detailsParams = QueryProductDetailsParams.newBuilder();
            detailsParams.setProductList(params);
            if (billingClient == null) {
                return;
            }
            billingClient.queryProductDetailsAsync(detailsParams.build(),                (br1, skuDetailsList) -> launchBillingFlow(activity,br1,skuDetailsList));
        }
    }
  
  /**
   * Subscription products need an offer token, while one-time products have a null offer list and
   * are added without one. The offer is taken at the detail's list index, so a single-product
   * query uses offer 0. A product whose offer list exists but yields no token is left out.
   */
  private void launchBillingFlow(Activity activity,BillingResult br1,List<ProductDetails> skuDetailsList) {
        if (br1.getResponseCode() == DEFAULT_CODE) {
            List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
            if(skuDetailsList.size()>0){
                for (int i =0;i<skuDetailsList.size();i++) {
                    ProductDetails skuDetails = skuDetailsList.get(i);
          List<ProductDetails.SubscriptionOfferDetails> list = skuDetails.getSubscriptionOfferDetails();
                    String ofser=null;
                    if(list!=null){
                        ProductDetails.SubscriptionOfferDetails offer =list.get(i);
                        if(offer!=null){
                            ofser =offer.getOfferToken();
                        }
                    }

                    if (ofser != null) {
                        productDetailsParamsList.add(
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(skuDetails)
                                .setOfferToken(ofser)
                                .build()
                        );
                    } else if (list == null) {
                        productDetailsParamsList.add(
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(skuDetails)
                                .build()
                        );
                    }
                }
                BillingFlowParams flowParams = BillingFlowParams
                        .newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .build();
        if (billingClient == null) {
          return;
        }
                // An OK code only means the purchase screen opened; the purchase itself is
                // reported later to onPurchasesUpdated.
                int br2 = billingClient.launchBillingFlow(activity, flowParams).getResponseCode();
                if (br2 == DEFAULT_CODE) {
                    Log.e("BillingManager","成功启动google支付");
                    uiListener.startPayment();
                } else {
                    Log.e("IabHelper", "LaunchBillingFlow Fail," + "code=" + br2);
                }
            }else{
                Log.e("IabHelper", "skuDetailsList is empty.");
            }
            
        } else {
            Log.e("IabHelper", "Get SkuDetails Failed," + "Msg=" + br1.getDebugMessage());
        }
    }
  
  /**
   * Lists existing purchases first and launches the flow only when none are returned.
   */
  private void startSinglePurchase(String sku, String productType,Activity activity) {

        if (purchased) {return ;}//VIP状态,直接返回
        if (!billingReady) {this.refreshVipState();}//重新连接
        if (billingClient == null) {return;}

        // 先查询已有的购买记录,没有时再查询商品并调起支付
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("inapp").build(),
          (br, purchases) -> queryDetailsAndLaunch(sku,productType,activity,br,purchases));
    }
  
  /**
   * Purchases are never started while the flag is set, so buying is skipped for a user who is
   * already VIP.
   */
  private void startPurchaseFlow(final String productId, final String skuType, final Activity activity) {
        if (!billingReady) {this.refreshVipState();}//重新连接// 点支付前重试连接
        if (billingClient == null) {return;}
        if (!purchased) { // 如果没有订阅,那么去购买
          startSinglePurchase(productId, skuType,activity);
      }
    }
  
  /**
   * The one product whose details feed saveOnetimeToken.
   */
  private void initOneTimeList() {
        inAppProducts = new ArrayList<>();
        QueryProductDetailsParams.Product onetime = QueryProductDetailsParams.Product.newBuilder().setProductId("onetime_purchase").setProductType("inapp").build();
        inAppProducts.add(onetime);
    }
  
  /**
   * The two subscription ids also decide which fields saveSubsTokens fills and which durations
   * isSubscriptionValid applies.
   */
  private void initSubList(){
        subsProducts = new ArrayList();
        QueryProductDetailsParams.Product weekProduct = QueryProductDetailsParams.Product.newBuilder().setProductId("mago_weekly").setProductType("subs").build();
        QueryProductDetailsParams.Product monthProduct = QueryProductDetailsParams.Product.newBuilder().setProductId("mago_4week").setProductType("subs").build();
        subsProducts.add(weekProduct);
        subsProducts.add(monthProduct);
    }
    
    private void setSubscribed(boolean value) {
        subscribed = value;
    }
    
    private void setPurchased(boolean value) {
        purchased = value;
    }
    
    /**
     * A purchased item is handled at once and, if it was not yet acknowledged, handled again after
     * a successful acknowledge. Other states go straight to handleOnePurchase, which can clear the
     * cache.
     */
    private void processPurchases(List<Purchase> purchases, String tag) {
        if (billingClient == null) {
            return;
        }
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == 1) {
                    handleOnePurchase(purchase, tag);
                    // Make sure to acknowledge the purchase.
                    if (!purchase.isAcknowledged()) {
                        AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                        AcknowledgePurchaseResponseListener listener =
                            billingResult -> {
                                if (billingResult.getResponseCode() == codeZero) {
                                    handleOnePurchase(purchase, tag);
                                }
                            };
                        billingClient.acknowledgePurchase(
                            acknowledgePurchaseParams,
                            listener);
                    }
                } else {
                    handleOnePurchase(purchase, tag);
                }
            }
        } else {
            Log.d("BillingManager", "Empty purchase list.");
        }
    }
    
    /**
     * Only an acknowledged purchase in state 1 sets the flag and caches its JSON; "inapp" ones are
     * also checked with the server, which can later consume them and reset the flag. Every call
     * then notifies the UI and clears the cache whenever the flag is still false, for example when
     * a pending purchase arrives before any successful one.
     */
    private void handleOnePurchase(Purchase purchase, String tag) {
        // 状态: 0 未指定, 1 已购买, 2 等待中
        switch (purchase.getPurchaseState()) {
            case 1:
                // 购买成功后
                if (purchase.isAcknowledged()) {
                  // 已支付(已确认)
                  if (tag.equals("inapp")) {
                      verifyOrderOnServer(purchase);
                        setPurchased(true);
                        saveLocalToken(purchase.getOriginalJson());
                    } else {
                        setPurchased(true);
                        saveLocalToken(purchase.getOriginalJson());
                    }
                }
                break;
              case 2:
                // 等待确认
                break;
              case 0:
                break;
              default:
                Log.e("BillingManager", "Purchase in unknown state: " + purchase.getPurchaseState());
            break;
        }
        Log.e("BillingManager", "Purchase  state: " + purchased);
        uiListener.updateUI();
        if (!purchased) {
            clearLocalCache();
        }
      }
  
  /**
   * Reads purchase history for both product types; the results go to the history handlers, which
   * consume and acknowledge.
   */
  private void restorePurchases() {
        if (!billingReady) {refreshVipState();}//重新连接
        if (billingClient == null) {return;}
        billingClient.queryPurchaseHistoryAsync(QueryPurchaseHistoryParams.newBuilder().setProductType("inapp").build(),
          (br, purchases) -> onInAppHistoryRestored(br, purchases));
        billingClient.queryPurchaseHistoryAsync(QueryPurchaseHistoryParams.newBuilder().setProductType("subs").build(),
          (br, purchases) -> onSubsHistoryRestored(br, purchases));
    }
  
  /**
   * The raw list is passed as is; each response goes through ProductListener to the given
   * callback.
   */
  private void querySkuDetails(List skuList, ProductCallback cb) {
        if (!billingReady) {
            refreshVipState();
        }
        if (billingClient == null) {
            return;
        }
        QueryProductDetailsParams.Builder products = QueryProductDetailsParams.newBuilder().setProductList(skuList);
        billingClient.queryProductDetailsAsync(products.build(), new ProductListener(cb));
    }
  
  /**
   * Sends two separate detail requests, so updatePrice fires once for each successful response.
   */
  private void queryAllProducts() {
        if (!billingReady) {
            refreshVipState();
        }
        if (billingClient == null) {
            return;
        }
        if (inAppProducts != null && !inAppProducts.isEmpty()) {
            querySkuDetails(inAppProducts, product -> saveOnetimeToken(product));
        }
        if (subsProducts != null && !subsProducts.isEmpty()) {
            querySkuDetails(subsProducts, product -> saveSubsTokens(product));
        }
    }
  
    public void addUiListener(BillingUpdateListener ui) {
        uiListeners.add(ui);
    }

    public void removeUiListener(BillingUpdateListener ui) {
        uiListeners.remove(ui);
    }

    @Override
    public boolean isReady() {
        checkReady();
        return true;
    }
    @Override
    public void buyOneTime(final Activity activity) {
        startPurchaseFlow("onetime_purchase", "inapp", activity);
    }

    @Override
    public void buySubscriptionWeekly(final Activity activity) {
        startPurchaseFlow("mago_weekly", "subs", activity);
    }

    @Override
    public void buySubscriptionFourWeek(final Activity activity) {
        startPurchaseFlow("mago_4week", "subs", activity);
    }

    /**
     * The null check ignores callbacks that arrive after endConnection has released the client. On
     * OK, prices are loaded and then current purchases; on failure, only the subscribed flag and
     * the UI change, and no retry starts here.
     */
    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        if (billingClient == null) {
            return;
        }
        Log.e("onBillingSetupFinished", "Message" + billingResult.getDebugMessage() + " ------------billingResult = " + billingResult.getResponseCode());
        if (billingResult.getResponseCode() == codeZero) {
            billingReady = true;
            setSubscribed(true);
            queryAllProducts();
            refreshPurchases();
        } else {
            setSubscribed(false);
            if (uiListener != null) {
                uiListener.updateUI();
            }
        }

    }

    /**
     * Lists currently owned purchases, not history, and applies them through handlePurchase, which
     * can set the flag but never clear it.
     */
    @Override
    public void restoreAllPurchases() {
if (!billingReady) {refreshVipState();}//再次询问谷歌
        if (billingClient == null) {return;}
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("inapp").build(),
          (br, purchases) -> onInAppPurchasesQueried(br,purchases));
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("subs").build(),
          (br, purchases) -> onSubsPurchasesQueried(br,purchases));
    }

    /**
     * Falls back to the cache and does not reconnect; the next method that finds billingReady
     * false reconnects through refreshVipState.
     */
    @Override
    public void onBillingServiceDisconnected() {
        if (restoreVipFromCache()) {setSubscribed(true);
            setPurchased(true);}
        billingReady = false;
    }

    /**
     * Both queries run asynchronously and their callbacks may arrive in either order.
     */
    public void refreshPurchases() {
        if (billingClient == null) {return;}
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("inapp").build(),
          (br, purchases) -> onInAppPurchasesFetched(br,purchases));
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("subs").build(),
          (br, purchases) -> onSubsPurchasesFetched(br,purchases));
        Log.d("BillingManager", "Refreshing purchases started.");
    }

    /**
     * Releases the client only when a connection was completed; afterwards billingClient is null,
     * so the next refresh builds a new client.
     */
    @Override
    public void endConnection() {
        if (billingClient != null) {
            if (billingReady == true) {
                billingClient.endConnection();
                billingReady = false;
                billingClient = null;
            }
        }
    }

    /**
     * Returns a formatted price, or null before the product details have loaded.
     */
    @Override
    public String getOnetimeToken() {
        return onetimeToken;
    }

    @Override
    public String getFourWeekToken() {
        return fourWeekToken;
    }

    @Override
    public String getWeeklyToken() {
        return weeklyToken;
    }

    /**
     * Replaces any earlier composite; a null ui is allowed, and the registered listeners are still
     * notified after it, in list order.
     */
    @Override
    public void setUiListener(BillingUpdateListener ui) {
        BillingUpdateListener finalUi = ui;
      this.uiListener = new BillingUpdateListener() {
        @Override public void startPayment() {
          if(finalUi!=null){
                    finalUi.startPayment();
                }
          for (BillingUpdateListener l:uiListeners) {l.startPayment();}
            }
        
        @Override public void updatePrice() {
          if(finalUi!=null){
                    finalUi.updatePrice();
                }
          for (BillingUpdateListener l:uiListeners) {l.updatePrice();}
            }
        
        @Override public void updateUI() {
          if(finalUi!=null){
            finalUi.updateUI();
          }
          for (BillingUpdateListener l:uiListeners) {l.updateUI();}
        }
      };
    }

    /**
     * Reflects connection setup or a cache restore rather than whether a subscription purchase
     * exists.
     */
    @Override
    public boolean isSubscribed() {
        return subscribed;
    }

    @Override
    public boolean isPurchased() {
        return purchased;
    }
  
  /**
   * Order matters: the context is needed to build the keyset, and the AEAD must exist before
   * initAndRefresh can read the cache while offline.
   */
  @Override
  public void init(Context context1) {
        this.context = context1;
      initTink();
      initProductLists();
      initAndRefresh();
    }
  }
