package app.billing;

import payment.BillingApi;
import payment.UiListener;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.a0_2;
import com.android.billingclient.api.a_2;
import com.android.billingclient.api.b_2;
import com.android.billingclient.api.d_2;
import com.android.billingclient.api.k_2;
import com.android.billingclient.api.m_2;
import com.android.billingclient.api.n_2;
import com.android.billingclient.api.o_2;
import com.android.billingclient.api.p_2;
import com.android.billingclient.api.t_2;
import com.android.billingclient.api.u_2;
import com.android.billingclient.api.y_2;
import com.android.billingclient.api.z_2;
import com.google.crypto.tink.Aead;
import com.google.crypto.tink.Config;
import com.google.crypto.tink.KeysetHandle;
import com.google.crypto.tink.aead.AeadKeyTemplates;
import com.google.crypto.tink.config.TinkConfig;
import com.google.crypto.tink.integration.android.AndroidKeysetManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import storage.TokenStore;
import purchase.ApiResult;
import purchase.PurchaseInfo;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class BillingManager implements BillingApi, k_2 {
    private boolean subscribed = false;
    private boolean purchased = false;
    
    private static boolean billingReady;
    private String onetimeToken;
    private String weeklyToken;
    private String fourWeekToken;
    
    private List subsProducts;
    private List inAppProducts;
    private UiListener uiListener;
    private Handler handler;
    private Context context;
    
    private d_2 billingClient;
  public Aead aead;
  private List<UiListener> uiListeners = new ArrayList<>();
    private String defaultPrice = "$0.99";
  
  private final int codeZero = 0;
  private final int codeOne = 1;
    public static final int DEFAULT_CODE = 0;


    private final long monthMillis = 24L * 60 * 60 * 1000 * 30;
    private final long yearMillis = 24L * 60 * 60 * 1000 * 365;


    public BillingManager() {
        handler = new Handler();
    }

    /**
     * 连接成功后,查询商品的回调
     */
    private interface ProductCallback {
        void onProductLoaded(t_2 productDetails);
    }

    /**
     * 查询商品的具体实现类
     */
    private class ProductListener implements u_2 {
      
      private final ProductCallback callback;
        
        ProductListener(ProductCallback cb) {
            this.callback = cb;
        }
        
        @Override
        public void a(n_2 billingResult,
            List list) {
            if (billingResult.b() != DEFAULT_CODE) {
                return;
            }
          
          for (t_2 d : (List<t_2>)list) {
                callback.onProductLoaded(d);
            }
          if (uiListener != null) {
            uiListener.updatePrice();
            }
        }
    }


    private void handlePurchase(Purchase purchase) {
        if (purchase.b() == 1) {
            setPurchased(true);
            saveLocalToken(purchase.a());
            if (uiListener != null) {
                uiListener.updateUI();
            }
        } else if (purchase.b() == 2) {//正在支付
          Log.e("IabHelper", "handlePurchase:2 " + purchase.b());
        }
    }

    private void saveOnetimeToken(t_2 d) {
        if ("onetime_purchase".equals(d.b())) {
            t_2.b_2 oneTime = d.a();
            if (oneTime != null) {
                onetimeToken = oneTime.a();
            }
        }
    }

    private void saveSubsTokens(t_2 d) {
        String productId = d.b();
        List<t_2.e_2> offers = d.d();
        if (offers != null && offers.size() > 0) {
            t_2.e_2 offer = offers.get(0);
            List<t_2.c_2> prices = offer.b().a();

            if ("mago_weekly".equals(productId)) {
              weeklyToken = prices.get(prices.size() - 1).a();
                } else if ("mago_4week".equals(productId)) {
              fourWeekToken = prices.get(prices.size() - 1).a();
            }
        }
    }
  
  private boolean checkReady() {
        boolean current = purchased;
        return true;
    }
  
  private void initBillingClient() {
        if (billingClient != null) {
            return;
        }
        billingClient = d_2.e(context)
                .b()
                .d((billingResult, purchases) -> onPurchasesUpdated(billingResult, purchases))
                .a();
    }
  
  public void initAndRefresh() {
      initBillingClient();//初始化赋值
      refreshVipState();//刷新VIP状态
    }
  
  private void initProductLists() {
      initOneTimeList();
        initSubList();
    }
  
  private void initTink() {
        if (aead != null) {
            return; // 已初始化
        }
        try {
            // Initialize Tink.
            Config.register(TinkConfig.TINK_1_0_0);
            KeysetHandle keysetHandle = buildKeyset();
            aead = keysetHandle.getPrimitive(Aead.class);
        } catch (GeneralSecurityException | IOException e) {
            throw new RuntimeException(e);
        }
    }
  
  private KeysetHandle buildKeyset() throws IOException, GeneralSecurityException {
        return new AndroidKeysetManager.Builder()
            .withSharedPref(context, "my_moive_keyset", "my_moive_pref")// 初始化密钥
            .withKeyTemplate(AeadKeyTemplates.AES256_GCM)
            .withMasterKeyUri("android-keystore://my_moive_master_key")
            .build()
            .getKeysetHandle();
    }
  
  
  private void saveLocalToken(String token) {
        TokenStore.save(context, token,aead);
    }
  
  private void clearLocalCache() {
        TokenStore.clear(context);
    }
  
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
            billingClient.i(this);
        }
    }
  private void onPurchasesUpdated(n_2 billingResult, List<Purchase> purchases) {
        // 1.支付不成功
      if (billingResult.b() != codeZero) {
          if(billingResult.b()==codeOne){
            Log.e("IabHelper", "Purchase cancel-----------" + billingResult.a());
          }else{
            Log.e("IabHelper", "Pay result error," + "code="
                + billingResult.b() + "   " + (billingResult.a()));
          }
          }else if(purchases!=null){
              for (Purchase p : purchases) {
                  if (p.b() == 1) {
                  //支付成功,通知谷歌确认购买
                      setPurchased(true);
                      if (uiListener != null) {
                          uiListener.updateUI();
                      }
                      if (!p.e()) {
                          acknowledgePurchase(p);
                      }
                  } else if (p.b() == 2) {//正在支付
            Log.e("IabHelper", "Purchase pending,\u221aCCCzz to c\u00e7\u00e7");
                  //不用处理
                  }
              }
            }else{
            Log.e("IabHelper", "Pay result error," + "code="
                + billingResult.b() + "   " + (billingResult.a()));
          }
    }
  
  private void acknowledgePurchase(Purchase purchase) {
        if (!billingReady) {
            refreshVipState();
        }
        if (billingClient == null) {
            return;
        }
        a_2 acknowledgePurchaseParams =
                a_2.b()
                        .b(purchase.c())
                        .a();
        b_2 listener = billingResult -> {
            if (billingResult.b() == codeZero) {
                setPurchased(true);
                if(uiListener!=null){
                  uiListener.updateUI();
                }
            }
        };
        billingClient.a(
                acknowledgePurchaseParams,
                listener);
    }
  
  private void verifyOrderOnServer(final Purchase final_purchase) {
        PurchaseInfo orderInfo = PurchaseInfo.fromJson(final_purchase.a());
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

        OkGo.<String>get("http://203.0.113.10:8080/api/myMovie/isExistOrder")
                .params("productId", orderInfo.getProductId())
                .params("orderId", orderInfo.getOrderId())
                .execute(stringCallback);

    }
  
  private void consumePurchase(final Purchase outer_purchase, final int attempt) {
        if (billingClient == null) {
            return;
        }
        o_2.a_2 consumeParams = o_2.b();
        consumeParams.b(outer_purchase.c());
        billingClient.b(consumeParams.a(), new p_2() {
            @Override
            public void a(n_2 billingResult, String purchaseToken) {
                if (billingResult.b() == codeZero) {
                    setPurchased(false);
                    uiListener.updateUI();
                    clearLocalCache();
                    deleteOrderOnServer(outer_purchase);
                } else {
                    if (attempt == codeOne) {
                        if (billingResult.a().contains("Server error, please try again")) {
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
  
  private void deleteOrderOnServer(Purchase final_purchase) {
        PurchaseInfo orderInfo = PurchaseInfo.fromJson(final_purchase.a());
        StringCallback stringCallback = new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }

            @Override
            public void onSuccess(Response<String> response) {}
        };
        OkGo.<String>get("http://203.0.113.10:8080/api/myMovie/deleteOrder")
            .params("productId", orderInfo.getProductId())
            .params("orderId", orderInfo.getOrderId())
            .execute(stringCallback);
    }
  
  private void onInAppPurchasesQueried(n_2 billingResult,
      List<Purchase> purchases) {
    for (Purchase p : purchases) {
      handlePurchase(p);
    }
    if (uiListener != null) {
      uiListener.updateUI();
    }
  }
    
    private void onSubsPurchasesQueried(n_2 billingResult,
        List<Purchase> purchases) {
        for (Purchase p : purchases) {
            handlePurchase(p);
        }
        if (uiListener != null) {
            uiListener.updateUI();
        }
    }
    
    private void onInAppPurchasesFetched(n_2 br,
        List<Purchase> purchases) {
        if (br.b() != DEFAULT_CODE) {
            Log.e("BillingManager", "Problem getting purchases: " + br.a());
        } else {
            processPurchases(purchases, "inapp");
        }
    }
    
    private void onSubsPurchasesFetched(n_2 br,
        List<Purchase> purchases) {
        if (br.b() != DEFAULT_CODE) {
            Log.e("BillingManager", "Problem getting subscriptions: " + br.a());
        } else {
            processPurchases(purchases, "subs");
        }
    }
    
    private void onInAppHistoryRestored(n_2 br,
        List<PurchaseHistoryRecord> records) {
        if (br.b() != DEFAULT_CODE || records == null) {
            return;
        }
        for (PurchaseHistoryRecord r : records) {
            try {
                Purchase p = new Purchase(r.a(), r.c());
                if (p.b() == 1) {
                    consumePurchase(p, DEFAULT_CODE);
                    if (!p.e()) {
                        acknowledgePurchase(p);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
  
    private void onSubsHistoryRestored(n_2 br,
        List<PurchaseHistoryRecord> records) {
        if (br.b() != DEFAULT_CODE || records == null) {
            return;
        }
        for (PurchaseHistoryRecord r : records) {
            try {
                Purchase p = new Purchase(r.a(), r.c());
                if (p.b() == 1 && !p.e()) {
                    acknowledgePurchase(p);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
  
  private void queryDetailsAndLaunch(String productId, String skuType,Activity activity,n_2 br,List<Purchase> purchases) {
        if (purchases.size()>0) {
            setPurchased(true);
            if (uiListener != null) {
                uiListener.updateUI();
            }
        } else {
            List<y_2.b_2> params =
                new ArrayList<>();
            params.add(y_2.b_2.a().b(productId).c(skuType).a());

            y_2.a_2 detailsParams = y_2.a();
            detailsParams.b(params);
            if (billingClient == null) {
                return;
            }
            billingClient.f(detailsParams.a(),                (br1, skuDetailsList) -> launchBillingFlow(activity,br1,skuDetailsList));
        }
    }
  
  private void launchBillingFlow(Activity activity,n_2 br1,List<t_2> skuDetailsList) {
        if (br1.b() == DEFAULT_CODE) {
            List<m_2.b_2> productDetailsParamsList = new ArrayList<>();
            if(skuDetailsList.size()>0){
                for (int i =0;i<skuDetailsList.size();i++) {
                    t_2 skuDetails = skuDetailsList.get(i);
          List<t_2.e_2> list = skuDetails.d();
                    String ofser=null;
                    if(list!=null){
                        t_2.e_2 offer =list.get(i);
                        if(offer!=null){
                            ofser =offer.a();
                        }
                    }

                    if (ofser != null) {
                        productDetailsParamsList.add(
                            m_2.b_2.a()
                                .c(skuDetails)
                                .b(ofser)
                                .a()
                        );
                    } else if (list == null) {
                        productDetailsParamsList.add(
                            m_2.b_2.a()
                                .c(skuDetails)
                                .a()
                        );
                    }
                }
                m_2 flowParams = m_2
                        .a()
                        .b(productDetailsParamsList)
                        .a();
        if (billingClient == null) {
          return;
        }
                int br2 = billingClient.d(activity, flowParams).b();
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
            Log.e("IabHelper", "Get SkuDetails Failed," + "Msg=" + br1.a());
        }
    }
  
  private void startSinglePurchase(String sku, String productType,Activity activity) {

        if (purchased) {return ;}//VIP状态,直接返回
        if (!billingReady) {this.refreshVipState();}//重新连接
        if (billingClient == null) {return;}

        // 先查询已有的购买记录,没有时再查询商品并调起支付
        billingClient.h(a0_2.a().b("inapp").a(),
          (br, purchases) -> queryDetailsAndLaunch(sku,productType,activity,br,purchases));
    }
  
  private void startPurchaseFlow(final String productId, final String skuType, final Activity activity) {
        if (!billingReady) {this.refreshVipState();}//重新连接// 点支付前重试连接
        if (billingClient == null) {return;}
        if (!purchased) { // 如果没有订阅,那么去购买
          startSinglePurchase(productId, skuType,activity);
      }
    }
  
  private void initOneTimeList() {
        inAppProducts = new ArrayList<>();
        y_2.b_2 onetime = y_2.b_2.a().b("onetime_purchase").c("inapp").a();
        inAppProducts.add(onetime);
    }
  
  private void initSubList(){
        subsProducts = new ArrayList();
        y_2.b_2 weekProduct = y_2.b_2.a().b("mago_weekly").c("subs").a();
        y_2.b_2 monthProduct = y_2.b_2.a().b("mago_4week").c("subs").a();
        subsProducts.add(weekProduct);
        subsProducts.add(monthProduct);
    }
    
    private void setSubscribed(boolean value) {
        subscribed = value;
    }
    
    private void setPurchased(boolean value) {
        purchased = value;
    }
    
    private void processPurchases(List<Purchase> purchases, String tag) {
        if (billingClient == null) {
            return;
        }
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.b() == 1) {
                    handleOnePurchase(purchase, tag);
                    // Make sure to acknowledge the purchase.
                    if (!purchase.e()) {
                        a_2 acknowledgePurchaseParams =
                            a_2.b()
                                .b(purchase.c())
                                .a();
                        b_2 listener =
                            billingResult -> {
                                if (billingResult.b() == codeZero) {
                                    handleOnePurchase(purchase, tag);
                                }
                            };
                        billingClient.a(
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
    
    private void handleOnePurchase(Purchase purchase, String tag) {
        // 状态: 0 未指定, 1 已购买, 2 等待中
        switch (purchase.b()) {
            case 1:
                // 购买成功后
                if (purchase.e()) {
                  // 已支付(已确认)
                  if (tag.equals("inapp")) {
                      verifyOrderOnServer(purchase);
                        setPurchased(true);
                        saveLocalToken(purchase.a());
                    } else {
                        setPurchased(true);
                        saveLocalToken(purchase.a());
                    }
                }
                break;
              case 2:
                // 等待确认
                break;
              case 0:
                break;
              default:
                Log.e("BillingManager", "Purchase in unknown state: " + purchase.b());
            break;
        }
        Log.e("BillingManager", "Purchase  state: " + purchased);
        uiListener.updateUI();
        if (!purchased) {
            clearLocalCache();
        }
      }
  
  private void restorePurchases() {
        if (!billingReady) {refreshVipState();}//重新连接
        if (billingClient == null) {return;}
        billingClient.g(z_2.a().b("inapp").a(),
          (br, purchases) -> onInAppHistoryRestored(br, purchases));
        billingClient.g(z_2.a().b("subs").a(),
          (br, purchases) -> onSubsHistoryRestored(br, purchases));
    }
  
  private void querySkuDetails(List skuList, ProductCallback cb) {
        if (!billingReady) {
            refreshVipState();
        }
        if (billingClient == null) {
            return;
        }
        y_2.a_2 products = y_2.a().b(skuList);
        billingClient.f(products.a(), new ProductListener(cb));
    }
  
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
  
    public void addUiListener(UiListener ui) {
        uiListeners.add(ui);
    }

    public void removeUiListener(UiListener ui) {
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

    @Override
    public void g(n_2 billingResult) {
        if (billingClient == null) {
            return;
        }
        Log.e("onBillingSetupFinished", "Message" + billingResult.a() + " ------------billingResult = " + billingResult.b());
        if (billingResult.b() == codeZero) {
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

    @Override
    public void restoreAllPurchases() {
if (!billingReady) {refreshVipState();}//再次询问谷歌
        if (billingClient == null) {return;}
        billingClient.h(a0_2.a().b("inapp").a(),
          (br, purchases) -> onInAppPurchasesQueried(br,purchases));
        billingClient.h(a0_2.a().b("subs").a(),
          (br, purchases) -> onSubsPurchasesQueried(br,purchases));
    }

    @Override
    public void i() {
        if (restoreVipFromCache()) {setSubscribed(true);
            setPurchased(true);}
        billingReady = false;
    }

    public void refreshPurchases() {
        if (billingClient == null) {return;}
        billingClient.h(a0_2.a().b("inapp").a(),
          (br, purchases) -> onInAppPurchasesFetched(br,purchases));
        billingClient.h(a0_2.a().b("subs").a(),
          (br, purchases) -> onSubsPurchasesFetched(br,purchases));
        Log.d("BillingManager", "Refreshing purchases started.");
    }

    @Override
    public void endConnection() {
        if (billingClient != null) {
            if (billingReady == true) {
                billingClient.c();
                billingReady = false;
                billingClient = null;
            }
        }
    }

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

    @Override
    public void setUiListener(UiListener ui) {
        UiListener finalUi = ui;
      this.uiListener = new UiListener() {
        @Override public void startPayment() {
          if(finalUi!=null){
                    finalUi.startPayment();
                }
          for (UiListener l:uiListeners) {l.startPayment();}
            }
        
        @Override public void updatePrice() {
          if(finalUi!=null){
                    finalUi.updatePrice();
                }
          for (UiListener l:uiListeners) {l.updatePrice();}
            }
        
        @Override public void updateUI() {
          if(finalUi!=null){
            finalUi.updateUI();
          }
          for (UiListener l:uiListeners) {l.updateUI();}
        }
      };
    }

    @Override
    public boolean isSubscribed() {
        return subscribed;
    }
  
  @Override
  public void init(Context context1) {
        this.context = context1;
      initTink();
      initProductLists();
      initAndRefresh();
    }
  }
