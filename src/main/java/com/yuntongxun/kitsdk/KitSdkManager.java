/*
 * Sets up and tears down the cloud messaging SDK for one user. The static fields hold the app
 * context, the user name, the reused ECInitParams and a per-user xUtils database. The expected
 * order is initialize with the user name, then login, which fills the init params, wires
 * ChattingModel and DeviceConnectManager as listeners and calls ECDevice.login. release reverses
 * this: it frees the DAOs, uninitializes the device, closes the database and clears the instance
 * and user name, so a later user starts fresh.
 */
package com.yuntongxun.kitsdk;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.DbUtils;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECInitParams;
import com.yuntongxun.kitsdk.beans.LoginParams;
import com.yuntongxun.kitsdk.database.ContactDao;
import com.yuntongxun.kitsdk.database.ConversationDao;
import com.yuntongxun.kitsdk.database.ConversationManager;
import com.yuntongxun.kitsdk.database.GroupDao;
import com.yuntongxun.kitsdk.database.MessageDao;
import com.yuntongxun.kitsdk.core.SdkContext;
import com.yuntongxun.kitsdk.core.ExtensionRegistry;
import com.yuntongxun.kitsdk.listener.InitListener;
import com.yuntongxun.kitsdk.listener.LoginListener;
import com.yuntongxun.kitsdk.util.StorageUtil;
import com.yuntongxun.kitsdk.utils.LogUtil;
import com.yuntongxun.kitsdk.ui.chatting.model.ChattingModel;
import com.yuntongxun.kitsdk.ui.voip.VoIPCallActivity;

/**
 * 初始化云通信环境，登录云通信账号
 */
public class KitSdkManager {

    /**
     * Cleared in release so the next getInstance opens a new database.
     */
    protected static KitSdkManager instance;

    /**
     * Kept across logins and reset before each one.
     */
    private static ECInitParams initParams;
    private static DbUtils dbUtils;
    private static Context appContext;
    /**
     * Public and static; getInstance reads it to name the database file.
     */
    public static String userName;
    private ECInitParams.LoginMode loginMode = ECInitParams.LoginMode.FORCE_LOGIN;


    private KitSdkManager(){
    }

    /**
     * The database is opened only on the call that creates the instance, and only if userName is
     * already set; for user "alice" the file is "alice_democorp.db".
     */
    public static KitSdkManager getInstance() {
        if(instance == null) {
            synchronized(KitSdkManager.class) {
                instance = new KitSdkManager();
                if(dbUtils==null){
                    if(userName !=null)
                        dbUtils = DbUtils.create(appContext, userName+"_democorp.db");
                }
            }
        }
        return instance;
    }

    /**
     * 初始化 SDK
     * @param context
     */
    public static void init(final Context context) {
        // Stored both here and in SdkContext, which ChatNavigator uses to start activities.
        appContext = context;
        SdkContext.setContext(appContext);
    }

    /**
     * 登录
     * @param loginParams 登录的参数信息
     * @param loginListener 监听器，登录通知
     */
    public static void login(LoginParams loginParams, LoginListener loginListener) {
        // A null argument is only logged: no listener is set and no login happens.
        if(loginParams==null)
            LogUtil.e("initparams cannot be null,please check it");
        else{
            DeviceConnectManager.setLoginListener(loginListener);
            // New params are created only when none exist or they are empty; otherwise the old
            // object is reused.
            if (initParams == null || initParams.getInitParams() == null || initParams.getInitParams().isEmpty()){
                initParams = ECInitParams.createParams();
            }
            // Clears values from an earlier login so that none carry over.
            initParams.reset();
            initParams.setUserid(loginParams.getUserName());
            // The app id is set as the SDK's app key, and the app key as its token.
            initParams.setAppKey(loginParams.getAppId());
            initParams.setToken(loginParams.getAppKey());
            initParams.setMode(loginParams.getLoginMode());

            // Password and auth type are set only when given, so the SDK keeps its defaults
            // otherwise.
            if (!TextUtils.isEmpty(loginParams.getPassword())) {
                initParams.setPwd(loginParams.getPassword());
            }
            if (loginParams.getLoginAuthType() != null ) {
                initParams.setAuthType(loginParams.getLoginAuthType());
            }

            /**监听器，接收云通信的消息 */
            initParams.setOnChatReceiveListener(ChattingModel.getInstance());
            /**登录状态监听的回调*/
            initParams.setOnDeviceConnectListener(DeviceConnectManager.getInstance());

            // Makes sure the instance exists, which also opens the user's database if it isn't
            // open yet.
            getInstance();
            Intent intent = new Intent(appContext, VoIPCallActivity.class);
            // Request code 0 with FLAG_UPDATE_CURRENT means each login updates the same
            // PendingIntent rather than making a new one.
            PendingIntent pendingIntent = PendingIntent.getActivity(appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            /**打开 VoIP 通话界面的 PendingIntent */
            initParams.setPendingIntent(pendingIntent);

            ECDevice.login(initParams);
        }
    }

    /**
     * 初始化参数及相关模块
     * @param userName 用户名称
     * @param context 指向应用上下的指针
     * @param initListener 监听器，初始化通知
     */
    public static void initialize(final String userName, final Context context,final InitListener initListener) {
        // The storage directories are made last, so the context and modules are set up even when
        // storage is not mounted. DeviceConnectManager.init still runs after the catch.
        try {
            // Must be set before anything calls getInstance, since the database name comes from
            // it.
            KitSdkManager.userName = userName;
            SdkContext.setContext(context);
            init(context);
            startModules();
            StorageUtil.initDirectories();
        } catch (final Exception ex) {
            LogUtil.e("please check your sdcard is mounted");
        }
        DeviceConnectManager.init(context,initListener);
    }

    /**
     * 获取指向应用上下的指针
     * @return 返回对应用上下文的引用
     */
    public static Context getContext() {
        return appContext;
    }

    /**
     * 获取会话发起器单例实例
     * @return  返回会话导航器单例
     */
    public static ChatNavigator getChatNavigator() {
        return ChatNavigator.getInstance();
    }

    /**
     * 注销，释放资源
     */
    public static void release() {
        // The modules are released before ECDevice.unInitial, and the database is closed after it.
        Log.e("EckitSdk释放","资源释放");
        releaseResources();
        Log.e("EckitSdk释放","资源释放2");
        ECDevice.unInitial();
        Log.e("EckitSdk释放","资源释放3");
        if (dbUtils != null) {
            dbUtils.close();
        }
        // Set to null even when it was already null, so the next getInstance runs with a clean
        // state.
        dbUtils=null;
        instance=null;
        userName=null;
    }

    /**
     * 释放资源
     */
    public static void releaseResources(){
        Log.e("release","1");
        // The chat model goes first, then the extension registry and the DAOs.
        ChattingModel.getInstance().release();
        Log.e("release","2");
        ExtensionRegistry.clear();
        Log.e("release","3");
        ConversationDao.release();
        Log.e("release","4");
        MessageDao.release();
        Log.e("release","5");
        GroupDao.release();
        Log.e("release","6");
        ConversationManager.release();
        Log.e("release","7");
        ContactDao.release();
        Log.e("release","8");
    }

    /**
     * 开启模块，初始化相关模块
     */
    public static void startModules() {
        // Only these three DAOs are started here, while releaseResources also releases ContactDao
        // and ConversationManager.
        ConversationDao.init();
        MessageDao.init();
        GroupDao.init();
    }

    /**
     * Reads the static field, so every instance returns the same current user.
     */
    public String getUserName(){
        return userName;
    }
}
