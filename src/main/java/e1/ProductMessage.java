/*
 * Turns the game's order JSON into a ProductMessage whose public fields are read key by key.
 */
package e1;

import org.json.JSONException;
import org.json.JSONObject;

//游戏下单的商品信息
public class ProductMessage {
    public String extInfo;
    public String money;
    public String productId;
    public String productName;
    public String productDesc;
    public String roleId;
    public int roleLevel;
    public String roleName;
    public String serverId;
    public String serverName;
    public String roleVip;

    /**
     * Missing keys leave the strings as "" and roleLevel as 0 rather than failing. Text that is
     * not a JSON object is rethrown as an unchecked RuntimeException that wraps the JSONException.
     */
    public static ProductMessage fromJson(String json) {
        try {
            JSONObject o = new JSONObject(json);
            ProductMessage r = new ProductMessage();
            r.extInfo = o.optString("extInfo");
            r.money = o.optString("money");
            r.productId = o.optString("productId");
            r.productName = o.optString("productName");
            r.productDesc = o.optString("productDesc");
            r.roleId = o.optString("roleId");
            // optInt also accepts a numeric string, so "9" and 9 both give 9; anything else gives
            // 0.
            r.roleLevel = o.optInt("roleLevel");
            r.roleName = o.optString("roleName");
            r.serverId = o.optString("serverId");
            r.serverName = o.optString("serverName");
            r.roleVip = o.optString("roleVip");
            return r;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
}
