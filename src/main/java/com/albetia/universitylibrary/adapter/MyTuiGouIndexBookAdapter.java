/*
 * Binds single books inside a recommendation grid, giving each cover a fixed size worked out from
 * the screen width. A tap on a book's layout passes the book id and the book's count TextView to
 * the listener, so the listener can update the shown count in place.
 */
package com.albetia.universitylibrary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.HHScreenUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.universitylibrary.R;
import com.albetia.universitylibrary.constant.ConstantParam;
import com.albetia.universitylibrary.imp.AdapterViewClickListener;
import com.albetia.universitylibrary.model.RecommendedBookModel;
import com.albetia.universitylibrary.utils.TurnsUtils;

import java.util.List;

/**
 * 推购首页每本书的展示
 *
 */
public class MyTuiGouIndexBookAdapter extends HHBaseAdapter<RecommendedBookModel> {
    /**
     * Shared helper for loading book covers from the IMAGE_SAVE_CACHE location.
     */
    private HHImageUtils imageUtils;
    /**
     * One LayoutParams instance, computed once in the constructor and set on every cover in the
     * grid.
     */
    private RelativeLayout.LayoutParams params;
    private AdapterViewClickListener clickListener;

    public MyTuiGouIndexBookAdapter(Context context, List<RecommendedBookModel> list, AdapterViewClickListener clickListener) {
        super(context, list);
        this.clickListener = clickListener;
        // Three columns fill the screen width minus 60dp. For example, on a 1080px-wide screen at
        // density 3, 60dp is 180px, so width = (1080 - 180) / 3 = 300 and height = 300 * 5 / 4 =
        // 375. This gives covers a 4:5 ratio that matches the placeholder.
        int width = (HHScreenUtils.getScreenWidth(context) -
                HHDensityUtils.dip2px(context, 60)) / 3;
        int height = width * 5 / 4;
        params = new RelativeLayout.LayoutParams(width, height);
        imageUtils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.item_my_tuigot_index_list, null);
            holder.layout = HHViewHelper.getViewByID(convertView, R.id.ll_tui_index_layout);
            holder.imageView = HHViewHelper.getViewByID(convertView, R.id.image1);
            holder.nameTextView = HHViewHelper.getViewByID(convertView, R.id.tv_zuo);
            holder.countTextView = HHViewHelper.getViewByID(convertView, R.id.tv_you);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Copied into a final local so the anonymous click listener below can hold the TextView of
        // this exact row.
        final TextView countTextView = holder.countTextView;
        // Set again on each bind, so every cover, recycled or new, gets the computed size.
        holder.imageView.setLayoutParams(params);
        final RecommendedBookModel model = getList().get(position);
        imageUtils.loadImage(R.drawable.default_img_4_5, model.getThumb_img(), holder.imageView);
        holder.nameTextView.setText(model.getRecommend_book_name());
        holder.countTextView.setText(String.format(getContext().getString(R.string.popularity), model.getUser_count()));
        // A new listener is attached on each bind and replaces the old one. A recycled row
        // therefore reports the book it currently shows, not an earlier one.
        holder.layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener may be null, and taps are then ignored.
                if (clickListener != null) {
                    // The string id is turned into an int, with 0 passed as the default value.
                    clickListener.adapterViewClick(TurnsUtils.getInt(model.getRecommend_book_id(), 0), countTextView);
                }

            }
        });

        return convertView;
    }

    /**
     * 每本书的viewholder
     */
    private class ViewHolder {
        ImageView imageView;
        TextView nameTextView;
        TextView countTextView;
        LinearLayout layout;
    }
}
