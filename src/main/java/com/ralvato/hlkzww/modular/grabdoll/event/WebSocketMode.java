package com.ralvato.hlkzww.modular.grabdoll.event;

public enum WebSocketMode {
    //游戏相关
    LISTEN_START_GAME,//开始后台返回开始点击
    //控制板相关
    LISTEN_MODE_DEVICE_RUDDER,//方向摇杆
    LISTEN_PRESS_DEVICE_RUDDER,//按钮
    //房间相关
    LISTEN_JOIN_ROOM,//加入房间
    LISTEN_ROOM_LIST,//房间列表
    LISTEN_ROOM_GAME,//房间游戏视觉状态及抓取结果
    LISTEN_ROOM_USER_JOIN,//房间用户加入
    LISTEN_ROOM_USER_LEAVE,//房间用户离开
    LISTEN_ROOM_BARRAGE,//房间弹幕
}
