/*
 * Part of the stand-in for the game's server (stubs/server): coin records, invitations and the
 * pay host. Coins change only through play, exchange, postage and the rewards; a recharge order
 * is created but never paid, as no payment can be made here.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Answers the coin-log, invitation and recharge calls for StandInServer.api, which offers each
 * request here first and moves on to Rooms when handle gives null. An accepted invitation credits
 * INVITE_REWARD to both accounts, once per invitee. The coin log and the invitation list are paged
 * newest first.
 */
class Funds {

    static final int INVITE_REWARD = 60;

    private final StandInServer server;
    /** Orders open the H5 pay page instead of WeChat's own pay. */
    volatile boolean h5Pay;
    private int orders;

    Funds(StandInServer server) {
        this.server = server;
    }

    static String inviteCode(StandInServer.Account account) {
        return "H" + account.uid;
    }

    private static List<JSONObject> page(List<JSONObject> newestLast, JSONObject p, String sizeKey) {
        List<JSONObject> newestFirst = new ArrayList<>(newestLast);
        java.util.Collections.reverse(newestFirst);
        int size = Integer.parseInt(p.optString(sizeKey, "20"));
        int from = (Integer.parseInt(p.optString("page", "1")) - 1) * size;
        return newestFirst.subList(Math.min(from, newestFirst.size()), Math.min(from + size, newestFirst.size()));
    }

    Object handle(String host, String action, JSONObject p, StandInServer.Account account) throws Exception {
        switch (host + ":" + action) {
            case "api:api/funds/getlist":
                return new JSONArray(page(account.coinLog, p, "count"));
            case "api:api/Invite/isSubmit": {
                StandInServer.Account inviter = byInviteCode(account.invitedBy);
                return new JSONObject().put("invite", inviter == null ? "" : inviter.nickname)
                        .put("invite_code", account.invitedBy == null ? "" : account.invitedBy)
                        .put("money", String.valueOf(INVITE_REWARD));
            }
            case "api:api/Invite/handleInviteCode":
                return acceptInvitation(account, p.getString("code").trim());
            case "api:api/Invite/getInviteCode": {
                int total = 0;
                for (JSONObject friend : account.invited) {
                    total += Integer.parseInt(friend.getString("money"));
                }
                return new JSONObject().put("data", new JSONArray(page(account.invited, p, "limit")))
                        .put("extra", new JSONObject().put("inviteCode", inviteCode(account))
                                .put("num", String.valueOf(account.invited.size())).put("totalMoney", String.valueOf(total)));
            }
            case "api:api/Invite/inviteShare":
                return new JSONObject().put("share_title", "和我一起抓娃娃，填邀请码" + p.getString("code") + "送娃娃币")
                        .put("share_icon", server.image("invite_" + p.getString("code")))
                        .put("share_url", "http://h5.dollapp.example/invite?code=" + p.getString("code"))
                        .put("share_content", "邀请码 " + p.getString("code"));
            case "pay:api/recharge/prepayId":
                return prepay(p.getString("total_fee"));
            default:
                return null;
        }
    }

    private StandInServer.Account byInviteCode(String code) {
        for (StandInServer.Account other : server.accounts.values()) {
            if (other.uid != null && inviteCode(other).equalsIgnoreCase(code == null ? "" : code)) {
                return other;
            }
        }
        return null;
    }

    private Object acceptInvitation(StandInServer.Account account, String code) throws Exception {
        StandInServer.Account inviter = byInviteCode(code);
        if (account.invitedBy != null) {
            return new StandInServer.Failure("400", "您已经填写过邀请码");
        }
        if (inviter == null || inviter == account) {
            return new StandInServer.Failure("400", "邀请码无效");
        }
        account.invitedBy = inviteCode(inviter);
        account.changeCoins(INVITE_REWARD, "填写邀请码奖励");
        inviter.changeCoins(INVITE_REWARD, "邀请好友奖励");
        inviter.invited.add(new JSONObject().put("uid", account.uid).put("nickname", account.nickname)
                .put("portrait", server.image("portrait_" + account.uid)).put("invite_code", account.invitedBy)
                .put("money", String.valueOf(INVITE_REWARD)).put("add_time", String.valueOf(System.currentTimeMillis() / 1000)));
        return new JSONObject().put("invite", inviter.nickname).put("invite_code", account.invitedBy)
                .put("money", String.valueOf(INVITE_REWARD));
    }

    /** A WeChat order for the amount, with app and partner ids encrypted as the app expects. */
    private Object prepay(String totalFee) throws Exception {
        if (!totalFee.matches("\\d+(\\.\\d+)?")) {
            return new StandInServer.Failure("400", "金额有误");
        }
        // The prepay id, nonce and sign are all made up here and never go through WeChat's unified
        // order, so WeChat's own pay knows no such order; the sign is only the hex of the id's
        // Java hash code.
        String prepayId = "wx" + System.currentTimeMillis() + (++orders);
        return new JSONObject().put("prepayid", prepayId).put("package", "Sign=WXPay").put("noncestr", Long.toHexString(System.nanoTime()))
                .put("timestamp", String.valueOf(System.currentTimeMillis() / 1000)).put("sign", Integer.toHexString(prepayId.hashCode()))
                .put("appid", encrypt("wxstandinappid")).put("partnerid", encrypt("1900000109"))
                .put("mweb_url", h5Pay ? "http://pay.dollapp.example/h5pay?prepayid=" + prepayId : "");
    }

    /** AES/CBC/PKCS5Padding with the key and iv both sides know, as Base64. */
    private static String encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("hlkzwwPayKey2018".getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec("hlkzwwPayIv20180".getBytes(StandardCharsets.UTF_8)));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }
}
