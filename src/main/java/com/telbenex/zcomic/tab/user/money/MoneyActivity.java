/*
 * Shows the signed-in user's K-coin balance and links to the balance record and recharge screens.
 * The base class drives setup through the init hooks; initInstence uses mTitleTv, so it relies on
 * initView having already looked up the views. initData asks MoneyPresenter to fetch the balance.
 * The presenter later calls setMoneyValues with the result, so the balance text appears only once
 * that request returns. Tapping the record or recharge area opens the matching screen, and the
 * back icon closes this one.
 */
package com.telbenex.zcomic.tab.user.money;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.telbenex.baselibrary.app.AppManager;
import com.telbenex.baselibrary.baseui.BaseMvpActivity;
import com.telbenex.baselibrary.statusbar.StatusBarUtil;
import com.telbenex.baselibrary.string.SpanUtils;
import com.telbenex.zcomic.R;
import com.telbenex.zcomic.tab.user.charge.UserChargeActivity;
import com.telbenex.zcomic.tab.user.moneyrecord.MoneyRecordActivity;

public class MoneyActivity extends BaseMvpActivity<MoneyActivity, MoneyPresenter> {


    /**
     * Holds the activity itself so the anonymous click listeners can pass it on, since `this`
     * inside them is the listener. createView also returns it as the view the presenter calls
     * back.
     */
    private MoneyActivity context = this;
    private TextView mMoneyTv;
    private TextView mTitleTv;
    private ImageView mBackIv;
    private ConstraintLayout mMoneyLayout;
    private ConstraintLayout mChargeLayout;


    public static void intoActivity(FragmentActivity activity) {
        activity.startActivity(new Intent(activity, MoneyActivity.class));
    }

    @Override
    public MoneyPresenter createPresneter() {
        return new MoneyPresenter();
    }

    @Override
    public MoneyActivity createView() {
        return context;
    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {

        setContentView(R.layout.activity_money);
    }

    @Override
    protected void initView() {
        mMoneyTv = findViewById(R.id.money_tv);

        mTitleTv = findViewById(R.id.custom_title_title_tv);
        mBackIv = findViewById(R.id.custom_title_back_iv);
        mMoneyLayout = findViewById(R.id.money_goto_record_layout);
        mChargeLayout = findViewById(R.id.money_goto_charge_layout);

    }

    @Override
    protected void initInstence() {
        StatusBarUtil.hideStatusBar(context);
        mTitleTv.setText(getResources().getString(R.string.str_title_money));
    }

    @Override
    protected void initData() {
        // The request is asynchronous, so money_tv keeps its layout text until the presenter calls
        // setMoneyValues.
        getPresneter().setMoneyValues();
    }

    @Override
    protected void initListener() {
        mMoneyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoneyRecordActivity.intoActivity(context);
            }
        });
        mBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon closes this screen through AppManager rather than by calling
                // finish() directly.
                AppManager.getAppManager().finishActivity(context);
            }
        });
        mChargeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserChargeActivity.intoActivity(context);
            }
        });

    }

    /**
     * Called by MoneyPresenter after a successful fetch. It builds one spanned text with the label
     * and then the amount followed by "个", and applies the colour after the amount is appended.
     * For example, money "120" is displayed as K币：120个.
     */
    public void setMoneyValues(String money) {
        mMoneyTv.setText(new SpanUtils()
                .append("K币：")
                .append(money+"个")
                .setTextColor(getResources().getColor(R.color.main_color))
                .create());
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
