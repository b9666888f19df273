/*
 * Turns the role report JSON the game submits into a RoleMessage, with one public field per key.
 */
package e1;

import org.json.JSONException;
import org.json.JSONObject;

//游戏上报的角色信息
public class RoleMessage {
    public int type;
    public String event;
    public String serverId;
    public String serverName;
    public String roleName;
    public String roleLevel;
    public String roleId;
    public String roleCTime;
    public String partyName;
    public int fightingCapacity;
    public String roleVip;

    /**
     * Absent keys give "" for strings and 0 for type and fightingCapacity. Input that cannot be
     * parsed becomes a RuntimeException around the JSONException.
     */
    public static RoleMessage fromJson(String json) {
        try {
            JSONObject o = new JSONObject(json);
            RoleMessage r = new RoleMessage();
            r.type = o.optInt("type");
            r.event = o.optString("event");
            r.serverId = o.optString("serverId");
            r.serverName = o.optString("serverName");
            r.roleName = o.optString("roleName");
            // Unlike ProductMessage, roleLevel is kept as text, and optString turns a number such
            // as 9 into "9".
            r.roleLevel = o.optString("roleLevel");
            r.roleId = o.optString("roleId");
            r.roleCTime = o.optString("roleCTime");
            r.partyName = o.optString("partyName");
            r.fightingCapacity = o.optInt("fightingCapacity");
            r.roleVip = o.optString("roleVip");
            return r;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
}
