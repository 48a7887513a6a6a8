/*
 * Fetches the recharge packages and creates server orders for the activity it serves.
 * getChargeList delivers the list to setViewListDate, and on failure shows a popup whose retry
 * repeats the request. sendChargeMsg posts the chosen package; on a "200" reply it stores the
 * returned order in the ChargeModel singleton and then calls charge on the view to start payment.
 */
package com.telbenex.zcomic.tab.user.charge;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.telbenex.baselibrary.baseui.BasePresenter;
import com.telbenex.baselibrary.http.HttpUtils;
import com.telbenex.baselibrary.http.HttpUtils2;
import com.telbenex.baselibrary.toast.ToastUtil;
import com.telbenex.zcomic.model.ChargeModel;
import com.telbenex.zcomic.model.HttpModel;
import com.telbenex.zcomic.model.PopModel;
import com.telbenex.zcomic.model.entity.ChargeEntity;
import com.telbenex.zcomic.model.entity.ChargeRecordEntity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class UserChargePresenter extends BasePresenter<UserChargeActivity> {
    private HttpModel httpModel;

    public UserChargePresenter() {
        httpModel = new HttpModel();
    }

    /**
     * Only the list form of success is handled. The single-entity, empty and no-argument callbacks
     * do nothing, so an empty result leaves the grid as it was.
     */
    public void getChargeList() {
        httpModel.getAllChargeSetmeal(new HttpUtils.NetworkLoadCallBack<ChargeEntity>() {
            @Override
            public void success(List<ChargeEntity> datas) {
                getView().setViewListDate(datas);
            }

            @Override
            public void success(ChargeEntity entity) {

            }

            @Override
            public void success() {

            }

            @Override
            public void emptyDatas() {

            }

            @Override
            public void fail() {
                new PopModel().showNetworkFailPop(getView().getPopView(), getView(), new PopModel.RestCallBack() {
                    @Override
                    public void callback() {
                        // Retry shows the loading indicator again before re-running the same
                        // request; finish is where it gets dismissed.
                        getView().showLoading();
                        getChargeList();
                    }
                });

            }

            @Override
            public void finish() {
                // The view may be gone by the time the request ends, so it is checked before the
                // loading indicator is hidden.
                if (getView() == null) return;
                getView().dissmissLoading();
            }
        });
    }

    /**
     * money is final so the callback can pass the same string to charge; the money value the
     * server returns is stored in ChargeModel but is not used for the purchase.
     */
    public void sendChargeMsg(String chargeId, String userId, String appId, final String money, String channel, String time) {
        httpModel.giveUserChargeMsg(chargeId, userId, appId, money, channel, time, new HttpUtils2.NetworkLoadCallBack() {
            @Override
            public void success(String BackMsg) {
                // An empty reply and a malformed one (bad JSON, or a missing code or data key)
                // both show an error toast. A reply with any code other than "200" does nothing.
                if (TextUtils.isEmpty(BackMsg)) {
                    ToastUtil.toastShow("充值错误");
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(BackMsg);
                        String code = jsonObject.getString("code");
                        String datas = jsonObject.getString("data");
                        if ("200".equals(code)) {
                            //服务器下单成功
                            ChargeRecordEntity entity = JSON.parseObject(datas, ChargeRecordEntity.class);
                            // Every order field is copied into the ChargeModel singleton before
                            // charge starts payment, so the order details are in place when the
                            // purchase begins.
                            ChargeModel.getInstance().setAPP_ID(entity.getAppId());
                            ChargeModel.getInstance().setCREATE_TIME(String.valueOf(entity.getCreateTime()));
                            ChargeModel.getInstance().setID(entity.getId());
                            ChargeModel.getInstance().setMONEY(entity.getMoney());
                            ChargeModel.getInstance().setMEMBER_ID(entity.getMemberId());
                            ChargeModel.getInstance().setNO(entity.getNo());
                            ChargeModel.getInstance().setORDER_ID(entity.getOrderId());
                            ChargeModel.getInstance().setORDER_NO(entity.getOrderNo());
                            ChargeModel.getInstance().setPAY_TYPE(entity.getPayType());
                            ChargeModel.getInstance().setSTATUS(entity.getStatus());
                            getView().charge(money);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.toastShow("充值错误");
                    }
                }
            }

            @Override
            public void fail() {

            }

            @Override
            public void finish() {

            }
        });
    }
}
