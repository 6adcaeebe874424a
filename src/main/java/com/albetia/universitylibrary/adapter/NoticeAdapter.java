/*
 * Binds notice rows whose width follows the screen width and whose optional image keeps a 5:3
 * ratio. The image is hidden when the notice has no thumbnail, and each row also shows the title
 * and a formatted comment count.
 */
package com.albetia.universitylibrary.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.HHScreenUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.universitylibrary.R;
import com.albetia.universitylibrary.constant.ConstantParam;
import com.albetia.universitylibrary.model.NoticeModel;

import java.util.List;

public class NoticeAdapter extends HHBaseAdapter<NoticeModel> {

    public NoticeAdapter(Context context, List<NoticeModel> list) {
        super(context, list);
    }

    /**
     * Layout sizes are recomputed on every bind, even for recycled rows, from the current screen
     * width.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodler hodler = null;
        if (convertView == null) {
            hodler = new ViewHodler();
            convertView = View.inflate(getContext(), R.layout.item_gonggao, null);
            hodler.imageView = HHViewHelper.getViewByID(convertView, R.id.img_main_tui_image);
            hodler.nameTextView = HHViewHelper.getViewByID(convertView, R.id.tv_main_tui_name);
            hodler.countTextView = HHViewHelper.getViewByID(convertView, R.id.tv_main_tui_count);
            hodler.layout = HHViewHelper.getViewByID(convertView, R.id.ll_notice_layout);
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHodler) convertView.getTag();
        }
        NoticeModel model = getList().get(position);
        int width = HHScreenUtils.getScreenWidth(getContext());
        // Width is the screen minus 20px, not 20dp. For example, a 1080px screen gives an image of
        // 1060 by 1060 * 3 / 5 = 636.
        hodler.imageView.setLayoutParams(new LinearLayout.LayoutParams(width - 20, (width - 20) * 3 / 5));
        // The container gets the same width as the image, while its height wraps its content.
        hodler.layout.setLayoutParams(new LinearLayout.LayoutParams(width - 20, LinearLayout.LayoutParams.WRAP_CONTENT));
        // When the thumbnail is empty or null, the image is removed with GONE. Visibility is set
        // in both branches, so recycled rows never keep a stale image.
        if (!TextUtils.isEmpty(model.getThumb_img())) {
            hodler.imageView.setVisibility(View.VISIBLE);
            // The image helper is fetched on each bind, with the 5:3 default drawable used as the
            // placeholder.
            HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_img_5_3, model.getThumb_img(), hodler.imageView);
        } else {
            hodler.imageView.setVisibility(View.GONE);
        }
        hodler.nameTextView.setText(model.getActivity_notice_title());
        // Fills the notice's comment count into the localized count template.
        hodler.countTextView.setText(String.format(getContext().getString(R.string.main_tui_count), model.getComment_count()));

        return convertView;

    }

    private class ViewHodler {
        private ImageView imageView;
        private TextView nameTextView;
        private TextView countTextView;
        private LinearLayout layout;
    }
}
