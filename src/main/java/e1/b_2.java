package e1;

import org.json.JSONException;
import org.json.JSONObject;

//游戏下单的商品信息
public class b_2 {
    public String d; //extInfo
    public String e; //money
    public String f; //productId
    public String g; //productName
    public String h; //productDesc
    public String i; //roleId
    public int j;    //roleLevel
    public String k; //roleName
    public String l; //serverId
    public String m; //serverName
    public String n; //roleVip

    public static b_2 a(String json) {
        try {
            JSONObject o = new JSONObject(json);
            b_2 r = new b_2();
            r.d = o.optString("extInfo");
            r.e = o.optString("money");
            r.f = o.optString("productId");
            r.g = o.optString("productName");
            r.h = o.optString("productDesc");
            r.i = o.optString("roleId");
            r.j = o.optInt("roleLevel");
            r.k = o.optString("roleName");
            r.l = o.optString("serverId");
            r.m = o.optString("serverName");
            r.n = o.optString("roleVip");
            return r;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
}
