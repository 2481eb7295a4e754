/*
 * Holds the fields of one purchase record, filled from a JSON string by fromJson; only the order
 * id, product id and purchase time have getters.
 */
package purchase;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseInfo {

    private String orderId;
    private String packageName;
    private String productId;
    /**
     * Numeric and flag fields are boxed, so a value the JSON did not supply stays null instead of
     * reading as 0 or false.
     */
    private Long purchaseTime;
    private Integer purchaseState;
    private String purchaseToken;
    private Boolean acknowledged;

    public static PurchaseInfo fromJson(String json){
        PurchaseInfo purchaseInfo = new PurchaseInfo();
        // Empty or null input returns an object with every field null.
        if(!TextUtils.isEmpty(json)){
            try {
                JSONObject jsonObject = new JSONObject(json);
                // Keys are read in this order, and the first missing or mistyped one throws, so
                // every field after it stays null. For example, JSON without "purchaseTime" keeps
                // order id, package name and product id but leaves time, state, token and
                // acknowledged unset.
                purchaseInfo.setOrderId(jsonObject.getString("orderId"));
                purchaseInfo.setPackageName(jsonObject.getString("packageName"));
                purchaseInfo.setProductId(jsonObject.getString("productId"));
                purchaseInfo.setPurchaseTime(jsonObject.getLong("purchaseTime"));
                purchaseInfo.setPurchaseState(jsonObject.getInt("purchaseState"));
                purchaseInfo.setPurchaseToken(jsonObject.getString("purchaseToken"));
                purchaseInfo.setAcknowledged(jsonObject.getBoolean("acknowledged"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return purchaseInfo;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    public Long getPurchaseTime() {
        return purchaseTime;
    }

    public void setAcknowledged(Boolean acknowledged) {
        this.acknowledged = acknowledged;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setPurchaseState(Integer purchaseState) {
        this.purchaseState = purchaseState;
    }

    public void setPurchaseTime(Long purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }


}
