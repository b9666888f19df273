package e1;

import org.json.JSONException;
import org.json.JSONObject;

//游戏上报的角色信息
public class a_2 {
    public int a;   //type: 上报类型
    public String b; //event
    public String e; //serverId
    public String f; //serverName
    public String g; //roleName
    public String h; //roleLevel
    public String i; //roleId
    public String k; //roleCTime
    public String m; //partyName
    public int p;   //fightingCapacity
    public String t; //roleVip

    public static a_2 a(String json) {
        try {
            JSONObject o = new JSONObject(json);
            a_2 r = new a_2();
            r.a = o.optInt("type");
            r.b = o.optString("event");
            r.e = o.optString("serverId");
            r.f = o.optString("serverName");
            r.g = o.optString("roleName");
            r.h = o.optString("roleLevel");
            r.i = o.optString("roleId");
            r.k = o.optString("roleCTime");
            r.m = o.optString("partyName");
            r.p = o.optInt("fightingCapacity");
            r.t = o.optString("roleVip");
            return r;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
}
