/*
 * Part of the stand-in for the game's server (stubs/server): a player's caught dolls, shipping
 * orders and addresses, kept in memory. Each answer is worked out from these records, so what one
 * screen does shows on the next.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

class Dolls {

    static final int FREE_DEPOSIT_DAYS = 30;
    static final List<String> APPEAL_REASONS = java.util.Arrays.asList("爪子抓力太小", "抓中了却显示失败", "视频卡顿", "其他原因");

    private final StandInServer server;

    Dolls(StandInServer server) {
        this.server = server;
    }

    Object handle(String action, JSONObject p, StandInServer.Account account) throws Exception {
        switch (action) {
            case "api/GrapInfo/grapInfoList":
                return list(account, p);
            case "api/GrapInfo/grapDetails":
                return details(account, p.getString("code_num"));
            case "api/GrapInfo/appealOption":
                return new JSONArray(APPEAL_REASONS);
            case "api/GrapInfo/createAppeal":
                JSONObject appealed = byId(account, p.getString("grap_info_id"));
                if (appealed == null || !appealed.getString("appeal_info").isEmpty()) {
                    return new StandInServer.Failure("400", "该记录不能申诉");
                }
                appealed.put("appeal_info", p.getString("appeal_info")).put("is_appeal", "1");
                return new JSONArray().put(p.getString("appeal_info"));
            case "api/funds/exchange":
                return exchange(account, p.getString("code_num"));
            case "api/Order/createOrder":
                return createOrder(account, p);
            case "api/user/listUserAddress":
                return new JSONArray(account.addresses);
            case "api/user/editUserAddress":
                return editAddress(account, p);
            default:
                return null;
        }
    }

    /** A record by the query's status and is_send ("" or "0" match any), newest first, paged. */
    private JSONObject list(StandInServer.Account account, JSONObject p) throws Exception {
        String status = p.optString("status");
        String isSend = p.optString("is_send");
        List<JSONObject> matching = new ArrayList<>();
        int caught = 0;
        for (int i = account.records.size() - 1; i >= 0; i--) {
            JSONObject record = account.records.get(i);
            if (record.getString("status").matches("[13]")) {
                caught++;
            }
            if (matches(status, record.getString("status")) && matches(isSend, record.optString("is_send"))) {
                matching.add(record);
            }
        }
        int limit = Integer.parseInt(p.optString("limit", "20"));
        int from = (Integer.parseInt(p.optString("page", "1")) - 1) * limit;
        return new JSONObject().put("num", String.valueOf(caught))
                .put("data", new JSONArray(matching.subList(Math.min(from, matching.size()), Math.min(from + limit, matching.size()))));
    }

    private static boolean matches(String filter, String value) {
        return filter.isEmpty() || filter.equals("0") || filter.equals(value);
    }

    /** One record, or for a shipped one its whole order. */
    private Object details(StandInServer.Account account, String codeNum) throws Exception {
        JSONObject record = byCodeNum(account, codeNum);
        if (record == null) {
            return new StandInServer.Failure("404", "没有这条记录");
        }
        long days = FREE_DEPOSIT_DAYS - (System.currentTimeMillis() / 1000 - record.getLong("create_time")) / 86400;
        JSONObject details = new JSONObject().put("surplus", "免费寄存剩余" + Math.max(days, 0) + "天");
        JSONObject order = account.orders.get(record.optString("order_id"));
        if (order == null) {
            return details.put("order_id", "").put("data", new JSONArray().put(detail(record)));
        }
        JSONArray dolls = new JSONArray();
        for (String code : order.getString("code_num").split(",")) {
            dolls.put(detail(byCodeNum(account, code)));
        }
        return details.put("order_id", order.getString("order_id")).put("order_info", order).put("data", dolls);
    }

    private static JSONObject detail(JSONObject record) throws Exception {
        return new JSONObject(record.toString()).put("num", "1");
    }

    private Object exchange(StandInServer.Account account, String codeNum) throws Exception {
        JSONObject record = byCodeNum(account, codeNum);
        if (record == null || !record.getString("status").equals("1") || !record.getString("is_send").equals("1")) {
            return new StandInServer.Failure("400", "该娃娃不能兑换");
        }
        record.put("status", "3");
        account.changeCoins(Integer.parseInt(record.getString("convert_money")), "兑换娃娃 " + record.getString("goods_name"));
        return "兑换成功";
    }

    /** Ships the listed dolls; one doll pays the postage it is asked, "title*content" when short. */
    private Object createOrder(StandInServer.Account account, JSONObject p) throws Exception {
        String express = p.optString("express_money");
        int postage = express.isEmpty() ? 0 : Integer.parseInt(express);
        if (postage > account.amount) {
            return new StandInServer.Failure("300", "娃娃币不足*邮费需要" + postage + "娃娃币，您的娃娃币不足，请先充值");
        }
        String orderId = "DD" + (100000 + account.orders.size() + 1);
        JSONArray masteInfo = new JSONArray();
        for (String id : p.getString("grap_info_id").split(",")) {
            JSONObject record = byId(account, id);
            record.put("is_send", "2").put("order_id", orderId);
            masteInfo.put(new JSONObject().put("goods_name", record.getString("goods_name")).put("thumb", record.getString("thumb"))
                    .put("num", "1").put("create_time", String.valueOf(System.currentTimeMillis() / 1000)));
        }
        if (postage > 0) {
            account.changeCoins(-postage, "邮费");
        }
        JSONObject order = new JSONObject().put("order_id", orderId).put("address_id", p.getString("address_id"))
                .put("addre_name", p.getString("addre_name")).put("mobile", p.getString("mobile"))
                .put("send_addres", p.getString("send_addres")).put("remark", p.optString("remark"))
                .put("express_money", express).put("code_num", p.getString("code_num"));
        account.orders.put(orderId, order);
        return new JSONArray().put(new JSONObject().put("maste_info", masteInfo).put("other", new JSONObject()
                .put("remark", order.getString("remark")).put("code_num", order.getString("code_num"))
                .put("express_money", express).put("is_send", "2").put("all_num", String.valueOf(masteInfo.length()))));
    }

    /** A new address (empty id) goes first; an edited one is changed in place and moved first. */
    private Object editAddress(StandInServer.Account account, JSONObject p) throws Exception {
        JSONObject address = null;
        for (JSONObject known : account.addresses) {
            if (known.getString("id").equals(p.optString("id"))) {
                address = known;
            }
        }
        if (address == null) {
            address = new JSONObject().put("id", String.valueOf(account.addresses.size() + 1));
        }
        account.addresses.remove(address);
        for (String key : new String[]{"truename", "mobile", "province", "city", "county", "address", "code", "status"}) {
            address.put(key, p.optString(key));
        }
        account.addresses.add(0, address);
        return "保存成功";
    }

    private static JSONObject byCodeNum(StandInServer.Account account, String codeNum) throws Exception {
        for (JSONObject record : account.records) {
            if (record.getString("code_num").equals(codeNum)) {
                return record;
            }
        }
        return null;
    }

    private static JSONObject byId(StandInServer.Account account, String id) throws Exception {
        for (JSONObject record : account.records) {
            if (record.getString("id").equals(id)) {
                return record;
            }
        }
        return null;
    }
}
