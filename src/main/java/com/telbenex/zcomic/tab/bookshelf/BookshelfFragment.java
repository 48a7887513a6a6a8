/*
 * Shows three text tabs above a ViewPager whose pages come from the presenter. Tapping a tab only
 * moves the pager, and the pager's page-selected callback restyles the tabs, so the pager position
 * is the one source of which tab looks selected. initInstence and initListener both rely on the
 * views bound in initView. The fragment acts as its own view for the presenter it creates.
 */
package com.telbenex.zcomic.tab.bookshelf;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.telbenex.baselibrary.baseui.BaseMvpFragment;
import com.telbenex.zcomic.R;
import com.telbenex.zcomic.start.splish.adapter.MyAdapter;

public class BookshelfFragment extends BaseMvpFragment<BookshelfFragment, BookshelfPresenter> {

    private TextView mTabOneTv;
    private TextView mTabTwoTv;
    private TextView mTabThreeTv;
    private ViewPager mVp;

    /**
     * The adapter holds the page fragments returned by the presenter; it is built once in
     * initInstence.
     */
    private MyAdapter adapter;

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hot;
    }

    @Override
    protected void initView(View view) {
        mTabOneTv = (TextView) view.findViewById(R.id.bookshelf_tab_1_tv);
        mTabTwoTv = (TextView) view.findViewById(R.id.bookshelf_tab_2_tv);
        mTabThreeTv = (TextView) view.findViewById(R.id.bookshelf_tab_3_tv);
        mVp = (ViewPager) view.findViewById(R.id.bookshelf_vp);
    }

    @Override
    protected void initInstence() {
        // Keeps up to three pages on each side of the current one alive, so switching tabs does
        // not destroy and rebuild their fragments.
        mVp.setOffscreenPageLimit(3);
        // The child fragment manager is used because the pages are nested inside this fragment,
        // not the activity.
        adapter = new MyAdapter(getChildFragmentManager(), getPresneter().loadVpFragment());
        mVp.setAdapter(adapter);
        mVp.setCurrentItem(0);
    }

    @Override
    protected void initListener() {
        mVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipes and tab taps both end here, so the tab styling always follows the page
                // actually shown.
                setTabStatus(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Tab taps only change the page; the restyle happens through onPageSelected above.
        mTabOneTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVp.setCurrentItem(0);
            }
        });
        mTabTwoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVp.setCurrentItem(1);
            }
        });
        mTabThreeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVp.setCurrentItem(2);
            }
        });
    }

    /**
     * Gives the tab at index the selected text style and highlight drawable, and the other two the
     * unselected style with no background, since resource 0 clears it. For example, index 1
     * highlights the second tab and resets the first and third. Indexes other than 0, 1 and 2
     * change nothing.
     */
    public void setTabStatus(int index) {
        switch (index) {
            case 0:
                mTabOneTv.setTextAppearance(getActivity(), R.style.style_bookshelf_tab_select);
                mTabOneTv.setBackgroundResource(R.drawable.dra_fragment_hot_style);
                mTabTwoTv.setTextAppearance(getActivity(), R.style.style_bookshelf_tab_unselect);
                mTabTwoTv.setBackgroundResource(0);
                mTabThreeTv.setTextAppearance(getActivity(), R.style.style_bookshelf_tab_unselect);
                mTabThreeTv.setBackgroundResource(0);
                break;
            case 1:
                mTabOneTv.setTextAppearance(getActivity(), R.style.style_bookshelf_tab_unselect);
                mTabOneTv.setBackgroundResource(0);
                mTabTwoTv.setTextAppearance(getActivity(), R.style.style_bookshelf_tab_select);
                mTabTwoTv.setBackgroundResource(R.drawable.dra_fragment_hot_style);
                mTabThreeTv.setTextAppearance(getActivity(), R.style.style_bookshelf_tab_unselect);
                mTabThreeTv.setBackgroundResource(0);
                break;
            case 2:
                mTabOneTv.setTextAppearance(getActivity(), R.style.style_bookshelf_tab_unselect);
                mTabOneTv.setBackgroundResource(0);
                mTabTwoTv.setTextAppearance(getActivity(), R.style.style_bookshelf_tab_unselect);
                mTabTwoTv.setBackgroundResource(0);
                mTabThreeTv.setTextAppearance(getActivity(), R.style.style_bookshelf_tab_select);
                mTabThreeTv.setBackgroundResource(R.drawable.dra_fragment_hot_style);
                break;
        }
    }

    @Override
    public BookshelfPresenter createPresneter() {
        return new BookshelfPresenter();
    }

    @Override
    public BookshelfFragment createView() {
        // Returns this fragment itself as the view the presenter drives.
        return this;
    }
}
