/*
 * Binds books in a flat recommendation list, giving each rounded cover a fixed 4:5 size worked out
 * once from the screen width, then filling name and popularity. It has no click handling of its
 * own.
 */
package com.albetia.universitylibrary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.HHScreenUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.hhbaseutils.view.roundimageview.RoundedImageView;
import com.albetia.universitylibrary.R;
import com.albetia.universitylibrary.constant.ConstantParam;
import com.albetia.universitylibrary.model.RecommendedBookModel;

import java.util.List;

/**
 * 推购列表中每本书的展示
 *
 */
public class MyTuiGouListAdapter extends HHBaseAdapter<RecommendedBookModel> {
    private HHImageUtils imageUtils;
    /**
     * Computed once and shared by all rows. It is a LinearLayout type, while the grid adapter uses
     * a RelativeLayout type for the same purpose.
     */
    private LinearLayout.LayoutParams params;

    public MyTuiGouListAdapter(Context context, List<RecommendedBookModel> list) {
        super(context, list);
        // Three columns across the screen minus 40dp. For example, with 1080px at density 3, 40dp
        // is 120px, so width = (1080 - 120) / 3 = 320 and height = 320 * 5 / 4 = 400.
        int width = (HHScreenUtils.getScreenWidth(context) -
                HHDensityUtils.dip2px(context, 40)) / 3;
        int height = width * 5 / 4;
        params = new LinearLayout.LayoutParams(width, height);
        imageUtils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.item_my_tuigot_list, null);
            holder.imageView = HHViewHelper.getViewByID(convertView, R.id.image1);
            holder.nameTextView = HHViewHelper.getViewByID(convertView, R.id.tv_zuo);
            holder.countTextView = HHViewHelper.getViewByID(convertView, R.id.tv_you);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set on each bind so every cover, recycled or not, keeps the same size.
        holder.imageView.setLayoutParams(params);
        RecommendedBookModel model = getList().get(position);
        imageUtils.loadImage(R.drawable.default_img_4_5, model.getThumb_img(), holder.imageView);
        holder.nameTextView.setText(model.getRecommend_book_name());
        // The popularity template is filled with the book's user count.
        holder.countTextView.setText(String.format(getContext().getString(R.string.popularity), model.getUser_count()));
        return convertView;
    }

    /**
     * 每本书的viewholder
     */
    private class ViewHolder {
        RoundedImageView imageView;
        TextView nameTextView;
        TextView countTextView;
    }
}
