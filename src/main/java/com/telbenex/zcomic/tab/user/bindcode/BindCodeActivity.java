/*
 * Lets the user enter an invite code and submit it for binding. Tapping submit shows a loading
 * indicator and passes the trimmed text of the edit field to BindCodePresenter.bindCode, and the
 * back button closes the screen through AppManager. initView must run before initInstence and
 * initListener, which use the views it finds. On destroy, HTTP work registered under "bindCode" is
 * cancelled.
 */
package com.telbenex.zcomic.tab.user.bindcode;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.telbenex.baselibrary.app.AppManager;
import com.telbenex.baselibrary.baseui.BaseMvpActivity;
import com.telbenex.baselibrary.http.HttpUtils;
import com.telbenex.zcomic.R;

public class BindCodeActivity extends BaseMvpActivity<BindCodeActivity, BindCodePresenter> {

    /**
     * Same instance as this, used by the click listeners and by createView.
     */
    private BindCodeActivity context = this;

    private TextView mTitleTv;
    private ImageView mBackIv;
    private EditText mCodeEdit;
    private TextView mBindTv;

    public static void intoActivity(FragmentActivity context) {
        Intent intent = new Intent(context, BindCodeActivity.class);
        context.startActivity(intent);
    }

    @Override
    public BindCodePresenter createPresneter() {
        return new BindCodePresenter();
    }

    @Override
    public BindCodeActivity createView() {
        return context;
    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bind_code);
    }

    @Override
    protected void initView() {
        mCodeEdit = (EditText) findViewById(R.id.bind_code_edit);
        mBindTv = (TextView) findViewById(R.id.bind_code_submit_tv);
        mBackIv = (ImageView) findViewById(R.id.custom_title_back_iv);
        mTitleTv = (TextView) findViewById(R.id.custom_title_title_tv);
    }

    @Override
    protected void initInstence() {
        // Sets the title directly on the TextView, since this class has no setTitle helper.
        mTitleTv.setText(getResources().getString(R.string.str_title_bind_invitecode));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

        mBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getAppManager().finishActivity(context);
            }
        });

        mBindTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is not checked here, so an empty field is submitted as an empty
                // string. The loading indicator is shown before the call.
                showLoading();
                getPresneter().bindCode(getCode());
            }
        });

    }

    /**
     * Trims leading and trailing whitespace, so "  AB12 " becomes "AB12" and a field holding only
     * spaces yields "".
     */
    public String getCode() {
        return mCodeEdit.getText().toString().trim();
    }

    /**
     * Returns the submit TextView, which is null until initView runs.
     */
    public View getPopView() {
        return mBindTv;
    }

    @Override
    protected void onDestroy() {
        // Cancellation runs before super.onDestroy().
        HttpUtils.getInstance().cancelHttpByName("bindCode");
        super.onDestroy();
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
