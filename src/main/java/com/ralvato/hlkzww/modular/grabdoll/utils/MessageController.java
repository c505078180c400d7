/*
 * Holds one process-wide MyDollRegister callback. A caller registers it with setDollRegister,
 * which replaces any earlier one, and others fetch it with getDollRegister, which returns null
 * until one is set.
 */
package com.ralvato.hlkzww.modular.grabdoll.utils;

/**
 * Description:消息管理单例，存储所有消息模块所需要用到的数据及基本操作（非界面操作）
 */
public class MessageController {
    private static MessageController ourInstance = new MessageController();

    public static MessageController getInstance() {
        return ourInstance;
    }

    public interface MyDollRegister{
        void change(String amount);
    }
    private MyDollRegister mDollRegister;

    private MessageController() {
    }

    public MyDollRegister getDollRegister() {
        return mDollRegister;
    }

    public void setDollRegister(MyDollRegister dollRegister) {
        mDollRegister = dollRegister;
    }
}
