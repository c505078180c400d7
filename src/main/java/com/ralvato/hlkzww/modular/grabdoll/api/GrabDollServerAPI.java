/*
 * Wraps the game's server endpoints as static request helpers, covering rooms, game records,
 * appeals, exchanges, orders, addresses, invites and barrage. Each method names an endpoint path
 * and packs its arguments into key/value pairs with HttpUtil.buildRequestParams. It then hands the
 * path, the parameter string and a ServerCallBack to APIProvider.doRequestAPIHost, and the
 * callback's type fixes the result the caller gets back. No state is kept between calls.
 * updateInfo adds an MD5 signature, popWindow uses its own callback to show a guide dialog, and
 * sendBarrage notifies its caller at once and relays the message over GameWebSocketUtils once the
 * server accepts it.
 */
package com.ralvato.hlkzww.modular.grabdoll.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.ralvato.hlkzww.common.utils.MD5Utils;
import com.ralvato.hlkzww.common.utils.SPUtil;
import com.ralvato.hlkzww.common.web.api.APIProvider;
import com.ralvato.hlkzww.common.web.api.HttpUtil;
import com.ralvato.hlkzww.common.web.api.ServerCallBack;
import com.ralvato.hlkzww.common.web.api.SimpleServerCallBack;
import com.ralvato.hlkzww.modular.grabdoll.bean.CreateOrderEntity;
import com.ralvato.hlkzww.modular.grabdoll.bean.GameRecordBaseEntity;
import com.ralvato.hlkzww.modular.grabdoll.bean.GrabInfoEntity;
import com.ralvato.hlkzww.modular.grabdoll.bean.GrapDetailsEntity;
import com.ralvato.hlkzww.modular.grabdoll.bean.HouseDetailEntity;
import com.ralvato.hlkzww.modular.grabdoll.bean.HouseEntity;
import com.ralvato.hlkzww.modular.grabdoll.bean.InviteCodeEntity;
import com.ralvato.hlkzww.modular.grabdoll.bean.InviteShareEntity;
import com.ralvato.hlkzww.modular.grabdoll.bean.IsSubmitEntity;
import com.ralvato.hlkzww.modular.grabdoll.bean.MyDollCoinDetailEntity;
import com.ralvato.hlkzww.modular.grabdoll.bean.PopWindowEntity;
import com.ralvato.hlkzww.modular.grabdoll.bean.UserAddressListEntity;
import com.ralvato.hlkzww.modular.grabdoll.utils.DialogUtils;
import com.ralvato.hlkzww.modular.grabdoll.utils.GameWebSocketUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 抓娃娃相关API
 */

public class GrabDollServerAPI {

    /**
     * 获取房间列表
     */
    public static void getHouseList(Context context, String pageNum, ServerCallBack<List<HouseEntity>> serverCallBack) {
        String api = "api/game/listGameRoom";
        // The page number goes out as a string under "page", and the callback receives a list of
        // HouseEntity.
        String jsonStr = HttpUtil.buildRequestParams(Pair.create("page", pageNum));
        APIProvider.doRequestAPIHost(context, api, jsonStr, serverCallBack);
    }

    /**
     * 获取某个房间的信息
     */
    public static void getHouseDetailInfo(Context context, String roomNumber, ServerCallBack<HouseDetailEntity> serverCallBack) {
        String api = "api/game/infoGameRoom";
        // The room number is sent under the key "rid".
        String jsonStr = HttpUtil.buildRequestParams(Pair.create("rid", roomNumber));
        APIProvider.doRequestAPIHost(context, api, jsonStr, serverCallBack);
    }

    /**
     * 获取申诉原因
     */
    public static void getReasonList(Context context, ServerCallBack<List<String>> serverCallBack) {
        String api = "api/GrapInfo/appealOption";
        // Sends an empty parameter string because the endpoint takes no input; the callback is
        // typed to a plain list of reason strings.
        APIProvider.doRequestAPIHost(context, api, "", serverCallBack);
    }

    /**
     * 提交申诉
     */
    public static void commitAppealReason(Context context, String goodsName, String grapInfoId,
                                          String reason, String goodsId, String houseId, String deviceId,
                                          String mediaUrl, String grabId, ServerCallBack<List<String>> serverCallBack) {
        String api = "api/GrapInfo/createAppeal";
        // Server keys differ from the argument names: reason becomes appeal_info, houseId room_id,
        // grabId code_num, deviceId machine_id and mediaUrl video_url. deviceId comes before
        // grabId in the arguments but after it in the pairs, so callers must match arguments by
        // name, not by key order.
        String jsonStr = HttpUtil.buildRequestParams(Pair.create("goods_name", goodsName),
                Pair.create("grap_info_id", grapInfoId),
                Pair.create("appeal_info", reason),
                Pair.create("goods_id", goodsId),
                Pair.create("room_id", houseId),
                Pair.create("code_num", grabId),
                Pair.create("machine_id", deviceId),
                Pair.create("video_url", mediaUrl));
        APIProvider.doRequestAPIHost(context, api, jsonStr, serverCallBack);
    }

    /**
     * 获取对战记录
     */
    public static void getGameRecordList(Context context, String status, String isSend, String pageNum,
                                         String pageSize, ServerCallBack<GameRecordBaseEntity> serverCallBack) {
        String api = "api/GrapInfo/grapInfoList";
        // status and isSend filter the records, while pageNum and pageSize go out as page and
        // limit.
        String jsonStr = HttpUtil.buildRequestParams(Pair.create("status", status),
                Pair.create("is_send", isSend),
                Pair.create("page", pageNum),
                Pair.create("limit", pageSize));
        APIProvider.doRequestAPIHost(context, api, jsonStr, serverCallBack);
    }

    /**
     * 获取游戏结果详情
     */
    public static void getGrapDetailsInfo(Context context, String recodeGameId, ServerCallBack<GrapDetailsEntity> serverCallBack) {
        String api = "api/GrapInfo/grapDetails";
        // The game id is sent as code_num, the key that commitAppealReason, updateInfo and
        // updateInfoForUrl also use for one game.
        String jsonStr = HttpUtil.buildRequestParams(Pair.create("code_num", recodeGameId));
        APIProvider.doRequestAPIHost(context, api, jsonStr, serverCallBack);
    }

    /**
     * 兑换娃娃
     */
    public static void getMyDollExchange(Context context,String goods_id, String quantity,
                                         String code_num, ServerCallBack<String>  serverCallBack) {
        String api = "api/funds/exchange";
        // goods_id is sent as id and quantity as num, with code_num passed alongside; the callback
        // receives a plain string.
        String jsonStr = HttpUtil.buildRequestParams(Pair.create("id", goods_id),
                Pair.create("num", quantity),
                Pair.create("code_num", code_num));
        APIProvider.doRequestAPIHost(context, api, jsonStr, serverCallBack);
    }

    /**
     * 获取我的吃币明细
     */
    public static void getCoinDetailList(Context context, String pageNum, String pageSize,
                                         ServerCallBack<List<MyDollCoinDetailEntity>> serverCallBack) {
        String api = "api/funds/getlist";
        // The page size goes under count here, unlike the limit key used by getGameRecordList and
        // getInviteCode.
        String jsonStr = HttpUtil.buildRequestParams(Pair.create("page", pageNum),
                Pair.create("count", pageSize));
        APIProvider.doRequestAPIHost(context, api, jsonStr, serverCallBack);
    }


    /**
     * 提交运费
     * remark 订单备注
     */
    public static void sendCreateOrder(Context context, String game_id, String user_adress_id, String sendAddress,
                                       String mobile, String addr_name, String remark, String goods_name, String goods_id,
                                       String room_id, String machine_id, String thumb, String code_num,
                                       String create_time, String express_money,
                                       ServerCallBack<List<CreateOrderEntity>> serverCallBack) {
        String api = "api/Order/createOrder";
        // game_id becomes grap_info_id and user_adress_id becomes address_id, and the contact
        // name, phone and address text go out as addre_name, mobile and send_addres. All fourteen
        // values pass through as strings with no checks here.
        String jsonStr = HttpUtil.buildRequestParams(
                Pair.create("grap_info_id", game_id),
                Pair.create("address_id", user_adress_id),
                Pair.create("send_addres", sendAddress),
                Pair.create("mobile", mobile),
                Pair.create("addre_name", addr_name),
                Pair.create("remark", remark),
                Pair.create("goods_name", goods_name),
                Pair.create("goods_id", goods_id),
                Pair.create("room_id", room_id),
                Pair.create("machine_id", machine_id),
                Pair.create("thumb", thumb),
                Pair.create("code_num", code_num),
                Pair.create("create_time", create_time),
                Pair.create("express_money", express_money));
        APIProvider.doRequestAPIHost(context, api, jsonStr, serverCallBack);
    }

    /**
     * 编辑用户地址
     */
    public static void editUserAddress(Context context,String id, String name, String phone,
                                       String province,String city,String country,String detailedArea,String postNumber,
                                       String isDefault, ServerCallBack<String> serverCallBack){
        String api = "api/user/editUserAddress";
        // Keys follow the server: name becomes truename, phone mobile, country county,
        // detailedArea address, postNumber code and isDefault status.
        String jsonStr = HttpUtil.buildRequestParams(
                Pair.create("id", id),
                Pair.create("truename", name),
                        Pair.create("mobile", phone),
                        Pair.create("province", province),
                        Pair.create("city", city),
                        Pair.create("county", country),
                        Pair.create("address", detailedArea),
                        Pair.create("code", postNumber),
                        Pair.create("status", isDefault));
        APIProvider.doRequestAPIHost(context, api, jsonStr, serverCallBack);
    }

    /**
     * 获取用户地址列表
     */
    public static void getUserAddressList(Context context, ServerCallBack<List<UserAddressListEntity>> serverCallBack) {
        String api = "api/user/listUserAddress";
        // Takes no filter; the address list is selected by the server from the request alone.
        APIProvider.doRequestAPIHost(context, api, "", serverCallBack);
    }

    /**
     * 创建局号
     */
    public static void createInfo(Context context, String device, String roomId,
                                  String goods_id,String amount, ServerCallBack<JSONObject> serverCallBack) {
        String api = "api/GrapInfo/createInfo";
        // Every new game record starts with an empty video_url and status "0". The same endpoint
        // path is used by updateInfo to change status and by updateInfoForUrl to set video_url.
        String jsonStr = HttpUtil.buildRequestParams(
                Pair.create("machine_id", device),
                Pair.create("room_id", roomId),
                Pair.create("goods_id", goods_id),
                Pair.create("video_url", ""),
                Pair.create("status", "0"),
                Pair.create("money", amount));
        APIProvider.doRequestAPIHost(context, api, jsonStr, serverCallBack);
    }

    /**
     * 更新局号
     */
    public static void updateInfo(Context context, String code_number, String status, ServerCallBack<JSONObject> serverCallBack){
        String api = "api/GrapInfo/updateInfo";
        // The digest is MD5 over code_number, then status, then a fixed suffix, joined with no
        // separator; for example, code "A1" and status "2" hash "A12" followed by the suffix.
        // Reordering these parts or changing the suffix changes md5_str.
        String md5_str = MD5Utils.md5s(code_number + status + "YOUR_SIGN_SALT");
        String jsonStr = HttpUtil.buildRequestParams(
                Pair.create("code_num", code_number),
                Pair.create("status", status),
                Pair.create("md5_str", md5_str));
        APIProvider.doRequestAPIHost(context, api, jsonStr, serverCallBack);
    }

    public static void updateInfoForUrl(Context context, String code_number,String videoUrl,ServerCallBack<JSONObject> serverCallBack){
        String api = "api/GrapInfo/updateInfo";
        // Posts to the same endpoint as updateInfo but sends only code_num and video_url, with no
        // status and no md5_str.
        String jsonStr = HttpUtil.buildRequestParams(
                Pair.create("code_num", code_number),
                Pair.create("video_url", videoUrl));
        APIProvider.doRequestAPIHost(context, api, jsonStr, serverCallBack);
    }

    public static void popWindow(final Context context){
        String api = "api/pop_window/pop_window";
        // Sends the stored "is_need_dialog" value from SPUtil as is_app_start, falling back to "0"
        // when nothing is stored.
        String jsonStr = HttpUtil.buildRequestParams(
                Pair.create("is_app_start", SPUtil.getString(context,"is_need_dialog","0"))
        );
        // No caller callback is accepted, so the outcome is handled only here: a non-empty list
        // opens a dialog, while errors and completion do nothing.
        APIProvider.doRequestAPIHost(context, api, jsonStr, new ServerCallBack<List<PopWindowEntity>>() {
            @Override
            public void onSucceed(Context c, List<PopWindowEntity> data) {
                if (data != null && data .size()>0 ){
                    // Uses the context c passed into the callback rather than the outer one; a
                    // null or empty list shows nothing.
                    DialogUtils.showHomePageGuideDialog(c,data);
                }
            }

            @Override
            public void onError(Context context, String code, String errorMsg) {

            }

            @Override
            public void onFinished(Context context) {

            }
        });
    }

    /**
     * 获取所有的抓中结果
     */
    public static void getGrapInfoByRoom(Context context, String room_id,ServerCallBack<List<GrabInfoEntity>> serverCallBack) {
        String api = "api/GrapInfo/getGrapInfoByRoom";
        // Sends only room_id; the callback receives a list of GrabInfoEntity for that room.
        String jsonStr = HttpUtil.buildRequestParams(Pair.create("room_id", room_id));
        APIProvider.doRequestAPIHost(context, api, jsonStr, serverCallBack);
    }

    public static void getIsSubmit(Context context, ServerCallBack<IsSubmitEntity> serverCallBack){
        // Takes no parameters and reports through IsSubmitEntity, the same result type
        // commitInviteCode uses.
        String api = "api/Invite/isSubmit";
        APIProvider.doRequestAPIHost(context, api, "", serverCallBack);
    }

    public static void commitInviteCode(Context context, String input_code, String source, ServerCallBack<IsSubmitEntity> serverCallBack){
        String api = "api/Invite/handleInviteCode";
        // input_code goes out under the key code, and source is sent unchanged.
        String jsonStr = HttpUtil.buildRequestParams(Pair.create("code", input_code), Pair.create("source", source));
        APIProvider.doRequestAPIHost(context, api, jsonStr, serverCallBack);
    }

    public static void getInviteCode(Context context, String pageNumber, String pageSize, ServerCallBack<InviteCodeEntity> serverCallBack){
        String api = "api/Invite/getInviteCode";
        // Pages with page and limit, the same keys getGameRecordList uses.
        String jsonStr = HttpUtil.buildRequestParams(Pair.create("page", pageNumber), Pair.create("limit", pageSize));
        APIProvider.doRequestAPIHost(context, api, jsonStr, serverCallBack);
    }

    public static void getInviteShare(Context context, String id, ServerCallBack<InviteShareEntity> serverCallBack){
        String api = "api/Invite/inviteShare";
        // The id argument is sent under the key code.
        String jsonStr = HttpUtil.buildRequestParams(Pair.create("code", id));
        APIProvider.doRequestAPIHost(context, api, jsonStr, serverCallBack);
    }

    public static void getShareRewards(Context context, ServerCallBack<String> serverCallBack){
        String api = "api/funds/shareRewards";
        // Sends no parameters, and the callback receives the server's result as a plain string.
        APIProvider.doRequestAPIHost(context, api, "", serverCallBack);
    }

    /**
     *发送弹幕
     */
    public static void sendBarrage(final Context context, final String room_id,final String content,
                                       final SendBarrageCallBack sendBarrageCallBack){
        String api = "api/Barrage/sendBarrage";
        // Packs room_id and content for the request; the same two values are captured by the
        // success callback below.
        String jsonStr = HttpUtil.buildRequestParams(Pair.create("room_id", room_id),
                Pair.create("content", content));

        // The caller is told about the message before the request is sent and regardless of the
        // server's answer. This happens only when the callback and context are non-null and
        // content is not empty, yet empty content is still posted to the server.
        if (sendBarrageCallBack != null && context!= null && !TextUtils.isEmpty(content)) {
            sendBarrageCallBack.onFinished(context, content);
        }

        APIProvider.doRequestAPIHost(context, api, jsonStr, new SimpleServerCallBack<JSONObject>(){
            @Override
            public void onSucceed(Context context, JSONObject object) {
                super.onSucceed(context, object);
                // The message is relayed to the room over GameWebSocketUtils only after the server
                // accepts it, using the captured room_id and content.
                GameWebSocketUtils.sendRoomBarrage(room_id,content);
            }

            @Override
            public void onError(Context context, String code, String errorMsg) {
                // Errors go to SimpleServerCallBack's default handling, and no websocket relay
                // takes place.
                super.onError(context, code, errorMsg);
            }
        });
    }


    /**
     * Receives the context and content from sendBarrage before its request goes out, independent
     * of the request's outcome.
     */
    public interface SendBarrageCallBack {
        void onFinished(Context context,String content);
    }

}
