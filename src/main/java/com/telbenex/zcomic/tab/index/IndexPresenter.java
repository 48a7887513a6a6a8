/*
 * Presenter for the index fragment: each loader asks HttpModel for one kind of data and hands it
 * to the attached IndexFragment through getView(). Every request passes an anonymous
 * NetworkLoadCallBack in which only one or two handlers do work and the rest are left empty.
 * Callbacks check getView() for null first, because a response can arrive after the fragment has
 * been detached. The class also schedules the invite popup on the fragment's popup view and opens
 * the type and list screens with the fragment's activity.
 */
package com.telbenex.zcomic.tab.index;

import android.view.View;

import com.telbenex.baselibrary.baseui.BasePresenter;
import com.telbenex.baselibrary.http.HttpUtils;
import com.telbenex.zcomic.model.HttpModel;
import com.telbenex.zcomic.model.PopModel;
import com.telbenex.zcomic.model.entity.BannerEntity;
import com.telbenex.zcomic.model.entity.IndexSubjectEntity;
import com.telbenex.zcomic.model.entity.SubjectEntity;
import com.telbenex.zcomic.model.entity.SubjectTabEntity;
import com.telbenex.zcomic.model.entity.TopicEntity;
import com.telbenex.zcomic.tab.index.list.CommicListActivity;
import com.telbenex.zcomic.tab.index.type.CommicTypeActivity;

import java.util.List;

public class IndexPresenter extends BasePresenter<IndexFragment> {

    /**
     * One HttpModel per presenter, shared by every loader below.
     */
    private HttpModel httpModel = new HttpModel();
    /**
     * Used only by showInvitePop to display the invite popup.
     */
    private PopModel popModel = new PopModel();

    public void getBanner() {
        // Only the list form of success acts here; a null or empty list leaves the current banner
        // untouched.
        httpModel.getBanner(new HttpUtils.NetworkLoadCallBack<BannerEntity>() {
            @Override
            public void success(List<BannerEntity> list) {
                if (getView() == null) {
                    return;
                }
                if (list != null && list.size() > 0) {
                    getView().setBannerData(list);
                }
            }

            @Override
            public void fail() {
            }

            @Override
            public void success(BannerEntity bean) {
            }

            @Override
            public void success() {
            }

            @Override
            public void finish() {
            }

            @Override
            public void emptyDatas() {
            }
        });
    }

    /**
     * 获取推荐栏数据
     */
    public void getSubjectTab() {
        // As with the banner, only a non-empty list reaches setSubjectTabData, so an empty reply
        // changes nothing on screen.
        httpModel.getSubjectTab(new HttpUtils.NetworkLoadCallBack<SubjectTabEntity>() {
            @Override
            public void success(List<SubjectTabEntity> list) {
                if (getView() == null) {
                    return;
                }
                if (list != null && list.size() > 0) {
                    getView().setSubjectTabData(list);
                }
            }

            @Override
            public void fail() {
            }

            @Override
            public void success(SubjectTabEntity bean) {
            }


            @Override
            public void success() {
            }

            @Override
            public void finish() {
            }

            @Override
            public void emptyDatas() {
            }

        });
    }


    /**
     * 获取首页专题列表
     */
    public void getSubjectList() {
        httpModel.getSubjectList(new HttpUtils.NetworkLoadCallBack<IndexSubjectEntity>() {
            @Override
            public void success(List<IndexSubjectEntity> list) {
                if (getView() == null) {
                    return;
                }
                if (!list.isEmpty()) {
                    // Each entity is handed to setSubjectData separately, in list order, so a
                    // three-item reply makes three calls.
                    for (int i = 0; i < list.size(); i++) {
                        getView().setSubjectData(list.get(i));
                    }
                }
            }

            @Override
            public void fail() {
            }

            @Override
            public void success(IndexSubjectEntity bean) {
            }
            @Override
            public void success() {
            }

            // Showing the index and stopping the refresh happen in finish rather than success, so
            // a request that delivers no list still runs them.
            @Override
            public void finish() {
                if (getView() == null) {
                    return;
                }
                getView().showIndex();
                getView().stopRefresh();
            }

            @Override
            public void emptyDatas() {
            }
        });
    }


    /**
     * 获取专题
     */
    public void getTopicSubject(int page) {
        httpModel.getTopicSubjectList(new HttpUtils.NetworkLoadCallBack<TopicEntity>() {
            @Override
            public void success(List<TopicEntity> bean) {
            }

            @Override
            public void fail() {
            }

            // Topic data comes back as a single object, so the single-bean success is the handler
            // that updates the view, and only when both view and bean are non-null.
            @Override
            public void success(TopicEntity bean) {
                if (getView() != null && bean!=null) {
                    getView().setTopicData(bean);
                }
            }
            @Override
            public void success() {
            }

            @Override
            public void finish() {
            }

            @Override
            public void emptyDatas() {
            }
        });
    }

    /**
     * index is final so the anonymous callback can capture it; it is passed back unchanged to
     * refreshSubject, which receives the new list along with that index.
     */
    public void subjectRefrash(String subjectid, String ids, final int index) {
        httpModel.subjectRefrash(subjectid, ids, new HttpUtils.NetworkLoadCallBack<SubjectEntity>() {
            @Override
            public void success(List<SubjectEntity> list) {
                if (getView() == null) {
                    return;
                }
                if (list != null && list.size() > 0) {
                    // If the refreshed list is null or empty, refreshSubject is not called.
                    getView().refreshSubject(list, index);
                }
            }

            @Override
            public void fail() {
            }

            @Override
            public void success(SubjectEntity bean) {
            }


            @Override
            public void success() {
            }

            @Override
            public void finish() {
            }

            @Override
            public void emptyDatas() {
            }
        });
    }

    /**
     * 邀请弹窗：initData时首页还未附加到窗口，post到首页视图，附加后再显示
     */
    public void showInvitePop() {
        // The popup view is read when the method runs, and the runnable captures it for later use.
        final View view = getView().getPopView();
        view.post(new Runnable() {
            @Override
            public void run() {
                // By the time the posted runnable runs, the fragment may already be detached, so
                // the view is checked again.
                if (getView() == null) {
                    return;
                }
                // The captured view and the fragment's current activity are passed to PopModel,
                // which shows the popup.
                popModel.showInvitePop(view, getView().getActivity());
            }
        });
    }

    /**
     * 栏目跳转
     */
    public void gotoCommicType() {
        // Opens the category screen, using the fragment's activity as the starting context.
        CommicTypeActivity.intoActivity(getView().getActivity());
    }

    /**
     * All four arguments go straight through to CommicListActivity.intoActivity unchanged.
     */
    public void gotoCommicList(String name, boolean categoryOrSubject, String id, int type) {
        CommicListActivity.intoActivity(getView().getActivity(), name, categoryOrSubject, id, type);
    }
}
