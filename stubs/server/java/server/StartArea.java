/* Part of the backend stand-in: the start (splash ads, action time, version check, agreement pages) and the mine page
   (with the broker rules page, the service phone and the withdrawal switches). */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

class StartArea {

    static void register(final StubServer s) {
        s.on("splash", call -> s.table("splash"));
        s.on("getActionTime", call -> s.state.get("action_time"));
        // The update check: the newest version, with is_update 1 when it is newer than the caller's.
        s.on("register", call -> {
            JsonObject version = s.state.getAsJsonObject("version").deepCopy();
            version.addProperty("is_update", compare(version.get("version").getAsString(), call.get("versionName")) > 0 ? 1 : 0);
            return version;
        });
        s.on("getRegisterSite", call -> site(s, call.get("type")));
        s.on("getUserSite", call -> site(s, "user"));
        s.on("getMineInfo", call -> {
            JsonObject mine = call.user().deepCopy();
            mine.remove("password");
            mine.add("agent_rule", site(s, "agent").get("link"));
            mine.add("customer_tel", s.state.get("customer_tel"));
            // The platform's withdrawal switches, the same for every user.
            for (Map.Entry<String, JsonElement> on : s.state.getAsJsonObject("withdrawal_switches").entrySet()) {
                mine.add(on.getKey(), on.getValue());
            }
            return mine;
        });
    }

    static JsonObject site(StubServer s, String type) {
        JsonObject site = s.find("sites", "type", type);
        if (site == null) {
            throw new StubServer.Refusal(0, "暂无内容");
        }
        return site;
    }

    /** Compares dotted version numbers. */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }
}
