/*
 * Receives analytics events for the Activity given at construction: registration, stage and level
 * progress, purchase start and completion, and coins spent or earned. BridgeManager calls
 * registrationComplete only on a first registration, startPurchase when a purchase request arrives
 * and purchase after the purchase is verified.
 */
package com.obvelix.three.manager;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

import com.obvelix.three.net.bean.NetResultBean;

public class AnalyticsManager {
    private Activity activity;
    public AnalyticsManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * 应用打开
     */
    private void appLaunch() {
        Bundle params = new Bundle();
        // Brand and model are joined with no separator, so brand "X" and model "Y" give "XY".
        params.putString("brand",(Build.BRAND + Build.MODEL));
    }

    /**
     * 注册成功
     * @param registrationMethod 注册方式
     */
    public void registrationComplete(String registrationMethod) {

    }

    /**
     * 通过一个阶段
     */
    public void achievedLevel(String LevelArea) {

    }

    /**
     * 等级升级
     * @param level 等级
     */
    public void levelUp(String level) {

    }

    /**
     * 开始购买
     */
    public void startPurchase(String skuId) {

    }

    /**
     * 购买
     */
    void purchase(NetResultBean.DataBean dataBean) {

    }

    /**
     * 消耗游戏里的货币
     */
    public void spendCoin(String spendLocation, String spendCurrency, String spendValue) {

    }

    /**
     * 获得游戏里的货币
     */
    public void earnCoin(String earnCurrency, String earnValue) {

    }
}
