/*
 * Shows the recharge packages in a three-column grid and starts a purchase when one is tapped. The
 * presenter fetches the list and hands it to setViewListDate, which builds the adapter. A tap
 * sends the chosen package to the presenter to create a server order, and on success the presenter
 * calls charge, which passes a product id to PayUtils. The title shows the K-coin balance read
 * from SpModel, and payUtils is created in initInstence, which must happen before charge is
 * called.
 */
package com.telbenex.zcomic.tab.user.charge;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telbenex.baselibrary.adapter.CommonAdapter;
import com.telbenex.baselibrary.adapter.MultiItemTypeAdapter;
import com.telbenex.baselibrary.adapter.ViewHolder;
import com.telbenex.baselibrary.app.AppManager;
import com.telbenex.baselibrary.baseui.BaseMvpActivity;
import com.telbenex.baselibrary.image.ImageUtil;
import com.telbenex.baselibrary.string.SpanUtils;
import com.telbenex.zcomic.R;
import com.telbenex.zcomic.model.SpModel;
import com.telbenex.zcomic.model.entity.ChargeEntity;
import com.telbenex.zcomic.pay.PayUtils;

import java.util.Date;
import java.util.List;

public class UserChargeActivity extends BaseMvpActivity<UserChargeActivity, UserChargePresenter> {
    private RecyclerView userCharge;
    private ImageView backImg;
    private TextView mTitle;
    /**
     * Kept as a field so the anonymous adapter and listeners can reach the activity; createView
     * also returns it as the presenter's view.
     */
    private UserChargeActivity context = this;
    private PayUtils payUtils;


    public static void intoActivity(FragmentActivity fragmentActivity) {
        fragmentActivity.startActivity(new Intent(fragmentActivity, UserChargeActivity.class));
    }

    @Override
    public UserChargePresenter createPresneter() {
        return new UserChargePresenter();
    }

    @Override
    public UserChargeActivity createView() {
        return context;
    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_charge);
    }

    @Override
    protected void initView() {
        userCharge = findViewById(R.id.user_charge_tv);
        backImg = findViewById(R.id.custom_title_back_iv);
        mTitle = findViewById(R.id.custom_title_title_tv);
    }

    @Override
    protected void initInstence() {
        // Builds two lines in one span: a 15dp title, then a 10dp balance line whose amount is
        // colored. It relies on initView having already found mTitle.
        mTitle.setText(new SpanUtils()
                .append("充值中心")
                .setFontSizeDp(15)
                .append("\nK币余额：")
                .setFontSizeDp(10)
                .append(new SpModel().getMoney())
                .setTextColor("#FDE23D")
                .setFontSizeDp(10).create());
        payUtils = new PayUtils();
        // payUtils must exist before charge runs, since charge calls pay on it.
        payUtils.getPayFlag(this);
    }

    @Override
    protected void initData() {
        getPresneter().getChargeList();
    }

    /**
     * Returned to the presenter as the anchor view for the network-failure popup.
     */
    public View getPopView() {
        return userCharge;
    }

    @Override
    protected void initListener() {
        backImg.setOnClickListener(v -> {
            AppManager.getAppManager().finishActivity(context);
        });

    }

    private CommonAdapter<ChargeEntity> adapter;

    /**
     * Called by the presenter with the fetched packages. The grid layout is set even for a null or
     * empty list, but then no adapter is created, so the grid stays blank.
     */
    public void setViewListDate(List<ChargeEntity> listDate) {
        userCharge.setLayoutManager(new GridLayoutManager(context, 3));
        userCharge.setNestedScrollingEnabled(false);
        if (listDate != null && !listDate.isEmpty()) {
            adapter = new CommonAdapter<ChargeEntity>(context,
                    R.layout.fragment_charge) {
                @Override
                protected void convert(ViewHolder holder, ChargeEntity chargeEntity, int position) {
                    Log.i("adapter", "convert: " + chargeEntity.getId());
                    // Bonus coins are the coin amount times the ratio percent, using integer
                    // division. For example, coin 100 and ratio 15 give 15, while coin 30 and
                    // ratio 5 give 150/100 = 1. An empty coin or ratio gives 0.
                    int count = chargeEntity.getCoin().isEmpty() || chargeEntity.getRatio().isEmpty() ? 0 : Integer.valueOf(chargeEntity.getCoin()) * Integer.valueOf(chargeEntity.getRatio()) / 100;
                    // The percentage badge is hidden for an empty or zero ratio.
                    if (chargeEntity.getRatio().isEmpty() || Integer.valueOf(chargeEntity.getRatio()) == 0) {
                        holder.getView(R.id.fragment_charge_increase).setVisibility(View.GONE);
                    } else {
                        holder.getView(R.id.fragment_charge_increase).setVisibility(View.VISIBLE);
                        holder.setText(R.id.fragment_charge_increase, "+" + chargeEntity.getRatio() + "%");
                    }

                    if (chargeEntity.getCoin().isEmpty()) {
                        holder.getView(R.id.fragment_charge_count).setVisibility(View.GONE);
                    } else {
                        holder.getView(R.id.fragment_charge_count).setVisibility(View.VISIBLE);
                        holder.setText(R.id.fragment_charge_count, chargeEntity.getCoin() + "K币");
                    }

                    if (chargeEntity.getMoney().isEmpty()) {
                        holder.getView(R.id.fragment_charge_mon).setVisibility(View.GONE);
                    } else {
                        holder.getView(R.id.fragment_charge_mon).setVisibility(View.VISIBLE);
                        holder.setText(R.id.fragment_charge_mon, "$" + chargeEntity.getMoney());
                    }

                    // The bonus line is hidden when the computed count is 0, which also covers
                    // small bonuses that round down to 0.
                    if (count == 0) {
                        holder.getView(R.id.fragment_charge_give).setVisibility(View.GONE);
                    } else {
                        holder.getView(R.id.fragment_charge_give).setVisibility(View.VISIBLE);
                        holder.setText(R.id.fragment_charge_give, "+送" + String.valueOf(count) + "K币");
                    }
                    ImageUtil.getInstance().with(context).placeholderResId(R.mipmap.ic_charge)
                            .setRoundRate(10)
                            .load(chargeEntity.getIcon())
                            .setImageView((ImageView) holder.getView(R.id.fragment_charge_img));
                }
            };
            // The data is added before the adapter is attached to the RecyclerView.
            adapter.addAfterData(listDate);
            userCharge.setAdapter(adapter);
            adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // Sends the tapped package's id and money to the presenter, along with the
                    // user id, a fixed app id and channel, and the current time in epoch
                    // milliseconds as a string. Here, position indexes listDate, the same list
                    // that was given to the adapter.
                    getPresneter().sendChargeMsg(listDate.get(position).getId(), new SpModel().getUserId(),
                            "YOUR_APP_ID",
                            listDate.get(position).getMoney(), "APP_GOOGLE",
                            String.valueOf(new Date().getTime()));
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });
        }
    }

    /**
     * Called by the presenter once the server has accepted the order. The product id is "kb"
     * followed by the money string, so "4.99" becomes "kb4.99".
     */
    public void charge(String money) {
        payUtils.pay("kb" + money);
    }
}
