/*
 * Holds a parsed server reply with a code, a message and a boolean data flag, built by fromJson.
 */
package purchase;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiResult {
    private String code;
    private String message;
    private Boolean data;

    public static ApiResult fromJson(String json){
        ApiResult apiResult = new ApiResult();

        // Null or empty input yields an object with all fields null. On a parse error the
        // exception is printed and the fields already set stay, so a reply lacking "data" keeps
        // code and message with data left null.
        if(!TextUtils.isEmpty(json)){
            try {
                JSONObject jsonObject = new JSONObject(json);
                apiResult.setCode(jsonObject.getString("code"));
                apiResult.setMessage(jsonObject.getString("msg"));
                apiResult.setData(jsonObject.getBoolean("data"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return apiResult;
    }

    public String getCode() {
        return code;
    }

    public Boolean getData() {
        return data;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(Boolean data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
