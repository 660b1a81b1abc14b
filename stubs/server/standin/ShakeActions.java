// Part of the stand-in for the shop's server (stubs/server, see README): not the real server.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The annual-meeting server date, meetings, prize list, rob and the upload of wins (seed: shake.json). */
public class ShakeActions implements Actions {
    private static final String FORMAT = "yyyy/MM/dd HH:mm:ss";

    public String answer(Request r) throws Exception {
        if (r.path.endsWith("/m/json/GetServiceDate.ashx")) {
            JsonObject o = new JsonObject();
            o.addProperty("Date", new SimpleDateFormat(FORMAT).format(new Date()));
            return o.toString();
        }
        if (!"AnnualMeetingAction".equals(r.actionKey) || r.action == null) return null;
        Store s = r.store;
        switch (r.action) {
            case "get_annualmeeting_info": {
                JsonObject data = new JsonObject();
                data.add("yj", s.list("annualmeetings"));
                return Reply.ok(data);
            }
            case "get_annualmeeting_rewardlist": {
                if (meeting(s, r.integer("meeting_id", 0)) == null) return Reply.fail("没有找到本场年会");
                JsonArray list = new JsonArray();
                for (JsonObject p : rewards(s, r.integer("meeting_id", 0))) {
                    JsonObject row = new JsonObject();
                    row.add("name", p.get("name"));
                    row.add("count", p.get("count"));
                    list.add(row);
                }
                JsonObject data = new JsonObject();
                data.addProperty("rewardlist", list.toString());
                return Reply.ok(data);
            }
            case "rob_annualmeeting": {
                // the first prize left in this meeting's list, while the meeting runs; else a miss
                JsonObject m = meeting(s, r.integer("meeting_id", 0));
                if (m == null) return Reply.fail("没有找到本场年会");
                long now = System.currentTimeMillis();
                SimpleDateFormat f = new SimpleDateFormat(FORMAT);
                if (now <= f.parse(m.get("begin").getAsString()).getTime() || now >= f.parse(m.get("end").getAsString()).getTime())
                    return Reply.fail("不在摇奖时间内");
                JsonObject won = new JsonObject();
                won.addProperty("RewardType", 0);
                won.addProperty("msg", "很遗憾，没有摇中");
                for (JsonObject p : rewards(s, m.get("id").getAsInt())) {
                    int count = p.get("count").getAsInt();
                    if (count == 0) continue;
                    if (count > 0) p.addProperty("count", count - 1);
                    won.add("RewardType", p.get("RewardType"));
                    won.add("msg", p.get("msg"));
                    JsonObject win = won.deepCopy();
                    win.addProperty("seller_id", r.str("seller_id"));
                    win.add("meeting_id", m.get("id"));
                    s.list("annualmeeting_wins").add(win);
                    break;
                }
                return Reply.ok(won);
            }
            case "upload_annualmeeting_result": {
                JsonObject result = r.body.deepCopy();
                result.remove("AnnualMeetingAction");
                s.list("annualmeeting_results").add(result);
                return Reply.ok();
            }
            default:
                return null;
        }
    }

    private static JsonObject meeting(Store s, int id) {
        for (JsonElement e : s.list("annualmeetings"))
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        return null;
    }

    private static java.util.List<JsonObject> rewards(Store s, int meetingId) {
        java.util.List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonElement e : s.list("annualmeeting_rewards"))
            if (e.getAsJsonObject().get("meeting_id").getAsInt() == meetingId) out.add(e.getAsJsonObject());
        return out;
    }
}
