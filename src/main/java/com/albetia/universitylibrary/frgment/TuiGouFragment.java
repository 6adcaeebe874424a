/*
 * Shows a tabbed pager of recommendation lists, one tab per book class passed in the fragment
 * arguments, with an "all" tab kept at index 0. initOnCreate reads the arguments and sets up the
 * back button on the default top bar, initView inflates the tab strip and pager, and initValues
 * builds one child list fragment per class and wires both views together. The tab first shown is
 * the one whose class id matches the "old_class_id" argument. When a result arrives for request
 * code 10086, every child list is refreshed.
 */
package com.albetia.universitylibrary.frgment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;

import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.frag.HHBaseDataFragment;
import com.albetia.hhbaseutils.imp.HHTopViewManagerImp;
import com.albetia.hhbaseutils.manager.HHFragDefaulTopManager;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.view.PagerSlidingTabStrip;
import com.albetia.universitylibrary.R;
import com.albetia.universitylibrary.adapter.CommonPSTAdapter;
import com.albetia.universitylibrary.model.OldBookClassModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 推购 <br>
 */
public class TuiGouFragment extends HHBaseDataFragment implements View.OnClickListener {

    /**
     * Book classes from the "book_class_list" argument; addDataToView may insert an "all" entry at
     * index 0, so positions here match tab and fragment positions.
     */
    private List<OldBookClassModel> book_class_list;
    /**
     * Class id whose tab is selected once the pager is built.
     */
    private String book_class_id;
    private HHFragDefaulTopManager defaultTopViewManager;
    private PagerSlidingTabStrip pstTabStrip;
    private ViewPager fragementViewPager;
    /**
     * Child list fragments in the same order as book_class_list, filled in the same loop as the
     * tab titles.
     */
    private List<Fragment> fragments;

    @Override
    public void onPageLoad() {
        // Nothing is fetched here; the page is marked loaded at once and each child list handles
        // its own data.
        changeLoadState(HHLoadState.SUCCESS);
    }

    @Override
    public boolean initOnCreate() {
        setPageTitle(R.string.recommendation);
        // Both argument keys must be set by whoever creates this fragment, since getArguments() is
        // used without a null check.
        book_class_list = (List<OldBookClassModel>) this.getArguments().getSerializable("book_class_list");
        book_class_id = this.getArguments().getString("old_class_id");
        HHTopViewManagerImp avalibleManager = getAvalibleTopManager();
        // Only the default top manager exposes the back and more views, so with any other manager
        // the top bar is left as it is.
        if (avalibleManager instanceof HHFragDefaulTopManager) {
            int pad = HHDensityUtils.dip2px(getPageContext(), 8);
            defaultTopViewManager = (HHFragDefaulTopManager) avalibleManager;
            defaultTopViewManager.getMoreTextView().setPadding(pad, pad, pad, pad);
            defaultTopViewManager.getBackTextView().setVisibility(View.VISIBLE);
            defaultTopViewManager.getBackTextView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.base_back_w, 0, 0, 0);
            defaultTopViewManager.getBackTextView().setOnClickListener(this);
        }
        return false;
    }

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_my_ad, null);
        pstTabStrip = HHViewHelper.getViewByID(view, R.id.pt_my_order);
        fragementViewPager = HHViewHelper.getViewByID(view, R.id.pt_vp_my_order);
        return view;
    }

    @Override
    public void initValues() {
        addDataToView();
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hh_tv_top_back:
                // The back button closes the whole hosting activity instead of popping this
                // fragment.
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    /**
     * 添加数据到界面
     */
    private void addDataToView() {

        fragments = new ArrayList<Fragment>();
        if (book_class_list != null && book_class_list.size() > 0) {
            // Prepends an "all" entry with id "0" unless the first entry already has that id, so a
            // list that was already extended gets no second one. Example: classes [A, B] become
            // [all, A, B], giving three tabs.
            if (!"0".equals(book_class_list.get(0).getBook_class_id())) {
                OldBookClassModel model = new OldBookClassModel();
                model.setBook_class_id("0");
                model.setBook_class_name(getString(R.string.all));
                book_class_list.add(0, model);
            }
            String[] titles = new String[book_class_list.size()];
            for (int i = 0; i < book_class_list.size(); i++) {
                titles[i] = book_class_list.get(i).getBook_class_name();
                MyTuiGouListFragment fragement = new MyTuiGouListFragment();
                Bundle bundle = new Bundle();
                bundle.putString("book_class_id", book_class_list.get(i).getId());
                fragement.setArguments(bundle);
                fragments.add(fragement);
            }
            CommonPSTAdapter adapter = new CommonPSTAdapter(getFragmentManager(), getPageContext(), fragments, titles);
            // Keeps every tab's fragment alive, so switching tabs does not rebuild lists and the
            // refresh in onActivityResult reaches each of them.
            fragementViewPager.setOffscreenPageLimit(titles.length);
            fragementViewPager.setAdapter(adapter);
            int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
                .getDisplayMetrics());
            fragementViewPager.setPageMargin(pageMargin);

            // The strip is bound only after the adapter is set, so it can read the titles.
            pstTabStrip.setViewPager(fragementViewPager);
            pstTabStrip.setUnderlineColorResource(R.color.main_base_color);
            pstTabStrip.setIndicatorHeight(HHDensityUtils.dip2px(getPageContext(), 2));
            pstTabStrip.setUnderlineHeight(0);
            pstTabStrip.setIndicatorColorResource(R.color.main_base_color);
            pstTabStrip.setTextColorResource(R.color.gray_text);
            pstTabStrip.setSelectedTextColorResource(R.color.main_base_color);
            pstTabStrip.setShouldExpand(false);

            // Selects the tab whose class id equals book_class_id; with several matches the last
            // wins, with none the first tab stays selected. An id of "0" selects the "all" tab.
            for (int i = 0; i < book_class_list.size(); i++) {
                if (book_class_id.equals(book_class_list.get(i).getBook_class_id())) {
                    fragementViewPager.setCurrentItem(i);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == getActivity().RESULT_OK) {
            switch (requestCode) {
                case 10086:
                    Fragment fragment;
                    // Indexes fragments by book_class_list size, which is safe because both were
                    // built in the same loop.
                    for (int i = 0; i < book_class_list.size(); i++) {
                        fragment = fragments.get(i);
                        ((MyTuiGouListFragment) fragment).refresh();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void processHandlerMsg(Message msg) {
        switch (msg.what) {
            case 0:
                // For message 0, arg1 is mapped onto the load state: 100 gives success, 101 no
                // data, and -1 or any other value failure.
                switch (msg.arg1) {
                    case 100:
                        changeLoadState(HHLoadState.SUCCESS);
                        break;
                    case -1:
                        changeLoadState(HHLoadState.FAILED);
                        break;
                    case 101:
                        changeLoadState(HHLoadState.NODATA);
                        break;
                    default:
                        changeLoadState(HHLoadState.FAILED);
                        break;
                }
                break;
        }
    }
}
