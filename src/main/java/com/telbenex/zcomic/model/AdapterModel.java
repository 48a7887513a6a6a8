/*
 * Builds the list adapters for the comic screens: the collection shelf, reading history, the image
 * pages of a chapter with native and rewarded ads woven in, the "guess you like" grid and chapter
 * number grids. Each method returns an anonymous CommonAdapter whose convert binds one entity to a
 * recycled row. The reading adapter shares ad state through the AdModel singleton with the ad
 * callbacks and with this object's timer, so reading, clicking and earning a reward change what
 * later rows show.
 */
package com.telbenex.zcomic.model;

import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.ads.nativetemplates.TemplateView;
import com.telbenex.baselibrary.adapter.CommonAdapter;
import com.telbenex.baselibrary.adapter.ViewHolder;
import com.telbenex.baselibrary.image.ImageUtil;
import com.telbenex.baselibrary.toast.ToastUtil;
import com.telbenex.zcomic.R;
import com.telbenex.zcomic.ad.AdMobRewardCallback;
import com.telbenex.zcomic.ad.AdMobUnifiedNativeCallback;
import com.telbenex.zcomic.ad.AdMobUtils;
import com.telbenex.zcomic.model.entity.CollectionEntity;
import com.telbenex.zcomic.model.entity.CommicDetailEntity;
import com.telbenex.zcomic.model.entity.HistoryEntity;
import com.telbenex.zcomic.model.entity.LikeEntity;
import com.telbenex.zcomic.model.entity.ReadCartoomEntity;
import com.telbenex.zcomic.tab.index.detail.CommicDetailActivity;
import com.telbenex.zcomic.tab.index.detail.chapter.ChapterListActivity;
import com.telbenex.zcomic.tab.index.page.ReadActivity;

import java.util.Timer;
import java.util.TimerTask;

public class AdapterModel {

    /**
     * One timer per AdapterModel, shared by every reading adapter it builds. Its tasks run on the
     * timer's own background thread, not the UI thread, so they only touch AdModel state and never
     * views.
     */
    private Timer timer = new Timer();

    public CommonAdapter<CollectionEntity> getCollectionAdapter(FragmentActivity activity, Fragment fragment) {
        // Returns a collection-shelf adapter; cover images load with the given fragment passed to
        // ImageUtil.with.
        return new CommonAdapter<CollectionEntity>(activity, R.layout.rv_collection) {
            @Override
            protected void convert(ViewHolder holder, CollectionEntity collectionEntity, int position) {

                ConstraintLayout constraintLayout = holder.getView(R.id.rv_collection_layout);
                ConstraintLayout addLayout = holder.getView(R.id.rv_collection_add_layout);
                // An entity flagged by isAdd is the "add" tile and shows only the add layout. Both
                // branches set the visibility of both layouts because rows are recycled and may
                // still hold the other kind's state.
                if (collectionEntity.isAdd()) {
                    constraintLayout.setVisibility(View.GONE);
                    addLayout.setVisibility(View.VISIBLE);
                } else {
                    addLayout.setVisibility(View.GONE);
                    constraintLayout.setVisibility(View.VISIBLE);
                    ImageUtil.getInstance().with(fragment)
                            .setRoundRate(10)
                            .placeholderResId(R.mipmap.ic_default_list)
                            .load(collectionEntity.getDataImg())
                            .setImageView(holder.getView(R.id.rv_collection_avatar_iv));

                    holder.setText(R.id.rv_collection_name_tv, collectionEntity.getDataComicName());
                    holder.setText(R.id.rv_collection_section_tv, collectionEntity.getRemark());

                    // getStatus must not be null, since equals is called on it; only the exact
                    // string "CLOSE" shows the closed label, and any other value hides it.
                    if (collectionEntity.getStatus().equals("CLOSE")) {
                        holder.setVisible(R.id.rv_collection_close_tv, true);
                    } else {
                        holder.setVisible(R.id.rv_collection_close_tv, false);
                    }
                }
            }
        };
    }

    public CommonAdapter<HistoryEntity> getBuyAdapter(FragmentActivity context, Fragment fragment) {
        // Returns a reading-history adapter whose "go read" button resumes reading at the stored
        // section.
        return new CommonAdapter<HistoryEntity>(context, R.layout.rv_history) {
            @Override
            protected void convert(ViewHolder holder, HistoryEntity historyEntity, int position) {
                ImageUtil.getInstance().with(fragment)
                        .placeholderResId(R.mipmap.ic_default_list)
                        .load(historyEntity.getComicImg()).setRoundRate(10)
                        .setImageView(holder.getView(R.id.rv_history_avatar_iv));

                TextView xiajiaTv = holder.getView(R.id.rv_history_xiajia_tv);
                TextView goReadTv = holder.getView(R.id.rv_history_go_read_tv);
                // A "CLOSE" record shows the extra label and a grey button; any other status hides
                // the label and uses the yellow style. Both branches reset the text colour and
                // background, so a recycled row never keeps the other look.
                if (historyEntity.getStatus().equals("CLOSE")) {
                    xiajiaTv.setVisibility(View.VISIBLE);
                    goReadTv.setTextColor(Color.parseColor("#999999"));
                    goReadTv.setBackgroundResource(R.drawable.dra_history_go_read_xiajia);
                } else {
                    xiajiaTv.setVisibility(View.GONE);
                    goReadTv.setTextColor(Color.parseColor("#fde23d"));
                    goReadTv.setBackgroundResource(R.drawable.dra_history_go_read);
                }

                goReadTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The status is read again at click time, so a closed record does nothing
                        // on click even though the button is still shown.
                        if (historyEntity.getStatus().equals("CLOSE")) {
                        } else {
                            // Passes the comic id, section sort, section size, section id, author,
                            // name and image of the record, in that order, to open the reader.
                            ReadActivity.intoActivity(context, historyEntity.getComicId(),historyEntity.getSectionSort(),historyEntity.getSectionSize(),historyEntity.getComicSectionId(),historyEntity.getComicAuthor(),historyEntity.getComicAppName(),historyEntity.getComicImg());
                        }

                    }
                });

                holder.setText(R.id.rv_history_name_tv, historyEntity.getComicAppName());
                holder.setText(R.id.rv_history_section_tv, historyEntity.getRemark());
                holder.setText(R.id.rv_history_author_tv, historyEntity.getComicAuthor());
            }
        };
    }

    public CommonAdapter<ReadCartoomEntity.SectionListBean.ItemListBean> getReadImgAdapter(FragmentActivity context) {
        // Returns the adapter for the images of a chapter, one item per picture, with an ad slot
        // after every eighth item.
        return new CommonAdapter<ReadCartoomEntity.SectionListBean.ItemListBean>(context, R.layout.rv_cartoom) {
            @Override
            protected void convert(ViewHolder holder, ReadCartoomEntity.SectionListBean.ItemListBean itemListBean, int position) {

                View topView = holder.getView(R.id.rv_top_view);
                View bottomView = holder.getView(R.id.rv_bottom_view);
                ImageView imageView = holder.getView(R.id.rv_iv);
                LinearLayout linearLayout = holder.getView(R.id.rv_noad_layout);
                ImageUtil.getInstance().with(context).load(itemListBean.getUrl())
                        .placeholderResId(R.mipmap.default_img).setImageView(imageView);

                TemplateView templateView = holder.getView(R.id.my_template);
                TextView noAdText = holder.getView(R.id.rv_noad_text);
                // Turns on anti-aliasing for the text paint of the no-ad label before it is shown.
                noAdText.getPaint().setAntiAlias(true);
                Log.i("read==", "convert:  " + position);
                // an ad slot every 8 items, skipping the first
                if (position == 0 || position % 8 != 0) {
                    // Ordinary rows hide the whole ad area, which a recycled ad row may still
                    // show.
                    linearLayout.setVisibility(View.GONE);
                    templateView.setVisibility(View.GONE);
                    noAdText.setVisibility(View.GONE);
                    topView.setVisibility(View.GONE);
                    bottomView.setVisibility(View.GONE);
                } else{
                    Log.i("read==", "convert:== "+AdModel.getInstance().getAdFlag()+"|"+AdModel.getInstance().getAdClickFlag());
                    // The ad area is shown only while AdModel's ad flag is true and its click
                    // count is at most 3. After a reward the flag is false for three minutes, so
                    // every ad row in that time takes the hiding branch below.
                    if(AdModel.getInstance().getAdFlag() && AdModel.getInstance().getAdClickFlag()<=3){
                        linearLayout.setVisibility(View.VISIBLE);
                        templateView.setVisibility(View.VISIBLE);
                        noAdText.setVisibility(View.VISIBLE);
                        bottomView.setVisibility(View.VISIBLE);
                        topView.setVisibility(View.VISIBLE);
                        // Raises the no-ad label above the native ad so it stays visible and can
                        // take clicks.
                        noAdText.bringToFront();
                        // Loads a native ad into this holder. Only the click callback does
                        // anything: it passes 1 to AdModel.setAdClickFlag, and the count it keeps
                        // is what the check above compares with 3.
                        AdMobUtils.getinstance().showUnifiedNativeAd(holder, context, "YOUR_NATIVE_AD_UNIT_ID", new AdMobUnifiedNativeCallback() {
                            @Override
                            public void onAdLoaded() {

                            }

                            @Override
                            public void onAdFailedToLoad() {

                            }

                            @Override
                            public void onAdOpened() {

                            }

                            @Override
                            public void onAdClosed() {

                            }

                            @Override
                            public void onAdClicked() {
                                AdModel.getInstance().setAdClickFlag(1);
                            }

                            @Override
                            public void onAdImpression() {

                            }

                            @Override
                            public void onAdLeftApplication() {

                            }
                        });
                    }else {
                        linearLayout.setVisibility(View.GONE);
                        templateView.setVisibility(View.GONE);
                        noAdText.setVisibility(View.GONE);
                        bottomView.setVisibility(View.GONE);
                        topView.setVisibility(View.GONE);
                    }
                    // Set on every ad row, shown or hidden. The count is checked again at click
                    // time because it may have changed since the row was bound.
                    noAdText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (AdModel.getInstance().getAdClickFlag() <= 3) {
                                // Shows a rewarded video. Opening it passes 1 to setAdClickFlag,
                                // the same way a native ad click does.
                                AdMobUtils.getinstance().showRewardVideo(context, context, "YOUR_REWARDED_AD_UNIT_ID", new AdMobRewardCallback() {
                                    @Override
                                    public void onRewardedAdOpened() {
                                        AdModel.getInstance().setAdClickFlag(1);
                                    }

                                    @Override
                                    public void onRewardedAdFailedToShow() {

                                    }

                                    @Override
                                    public void onRewardedAdClosed() {

                                    }

                                    @Override
                                    public void onUserEarnedReward() {
                                        // Earning the reward turns ads off now and queues a task
                                        // that turns them on again after 180000 ms, which is 3
                                        // minutes. Rows already bound keep their ad until they are
                                        // bound again.
                                        AdModel.getInstance().setAdFlag(false);
                                        timer.schedule(new TimerTask() {
                                            @Override
                                            public void run() {
                                                AdModel.getInstance().setAdFlag(true);
                                            }
                                        }, 180000);
                                    }
                                });

                            } else {
                                // When the count is over 3, only a toast is shown and no video is
                                // requested.
                                ToastUtil.toastShow("看视频太频繁了，等会再试吧~");
                            }
                        }
                    });
                }
            }
        };
    }

    public CommonAdapter<LikeEntity> getGuessLikeAdapter(FragmentActivity context) {
        // Returns the "guess you like" adapter: a rounded cover image with its name.
        return new CommonAdapter<LikeEntity>(context, R.layout.rv_commic_detail_like) {
            @Override
            protected void convert(ViewHolder holder, LikeEntity likeEntity, int position) {
                ImageUtil.getInstance().with(context)
                        .setRoundRate(10).placeholderResId(R.mipmap.ic_default_list)
                        .load(likeEntity.getImage()).setImageView(holder.getView(R.id.rv_commic_detail_like_iv));
                holder.setText(R.id.rv_commic_detail_like_tv, likeEntity.getAppName());
            }
        };
    }

    /**
     * Returns the chapter grid. The context must be a CommicDetailActivity when isDetailActivity
     * is true, and a ChapterListActivity otherwise, or the cast throws ClassCastException.
     */
    public CommonAdapter<CommicDetailEntity.SectionListBean> getDetailChapter(FragmentActivity context, boolean isDetailActivity) {
        return new CommonAdapter<CommicDetailEntity.SectionListBean>(context, R.layout.rv_chapter) {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.M)
            protected void convert(ViewHolder holder, CommicDetailEntity.SectionListBean bean, int position) {
                String readSection;
                if (isDetailActivity) {
                    // The section being read is fetched again for each bound row, so rebinding
                    // picks up the latest value.
                    readSection = ((CommicDetailActivity) context).getReadSection();
                } else {
                    readSection =  ((ChapterListActivity) context).getReadSection();
                }

                // The last-chapter entry shows three dots and no lock icon, and is never
                // highlighted, so readSection is not parsed for it.
                if (bean.isLastChapter()) {
                    holder.setText(R.id.rv_chapter_tatalog_tv, "• • •");
                    holder.setVisible(R.id.rv_chapter_close_iv, false);
                } else {
                    // The label is built from the sort number, and the lock icon is shown only
                    // when isNeedPay is true.
                    holder.setText(R.id.rv_chapter_tatalog_tv, "第" + bean.getSort() + "话");
                    holder.setVisible(R.id.rv_chapter_close_iv, bean.isNeedPay());

                    // readSection must be a decimal integer string, or parseInt throws
                    // NumberFormatException. For example, readSection "5" highlights only the
                    // entry whose sort is 5, with the selected background and black text, while
                    // the other entries get the normal background and dark grey text.
                    if (bean.getSort() == Integer.parseInt(readSection)) {
                        holder.getView(R.id.rv_chapter_tatalog_tv).setBackgroundResource(R.drawable.dra_chapter_rv_tatalog_select);
                        ((TextView) holder.getView(R.id.rv_chapter_tatalog_tv)).setTextColor(Color.BLACK);
                    } else {
                        holder.getView(R.id.rv_chapter_tatalog_tv).setBackgroundResource(R.drawable.dra_chapter_rv_tatalog);
                        ((TextView) holder.getView(R.id.rv_chapter_tatalog_tv)).setTextColor(Color.parseColor("#232323"));
                    }
                }
            }
        };
    }

}
