package com.ralvato.hlkzww;

import android.app.Application;

import com.ralvato.hlkzww.common.update.UpdateUtils;
import com.ralvato.hlkzww.common.widget.toast.Toaster;
import com.ralvato.hlkzww.modular.grabdoll.utils.AddressParseController;
import com.ralvato.hlkzww.modular.system.utils.AliYunLiveUtils;

/**
 * The application: keeps itself for code without a context of its own and sets up the app-wide
 * parts once.
 */
public class ApplicationEntrance extends Application {

    private static ApplicationEntrance sInstance;

    public static ApplicationEntrance getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        Toaster.init(this, R.layout.toast_layout, R.id.toast_text);
        AddressParseController.getInstance().parsecAddressFromXml(this);
        UpdateUtils.init();
        AliYunLiveUtils.init(this);
    }
}
