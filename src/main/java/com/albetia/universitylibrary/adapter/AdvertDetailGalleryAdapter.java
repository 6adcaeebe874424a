/*
 * Builds the pages of an image pager, inflating one view per GrallyItemModel and loading its large
 * image through Glide with rounded corners. A tap on a non-empty item branches on
 * train_gallery_type. It can open the image browser with the whole list, hand a video URL to an
 * external player, or open the item's link in the in-app web view. Items of type "1" also show an
 * overlay icon.
 */
package com.albetia.universitylibrary.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHPagerAdapter;
import com.albetia.universitylibrary.ImageBrowerActivity;
import com.albetia.universitylibrary.R;
import com.albetia.universitylibrary.WebViewActivity;
import com.albetia.universitylibrary.model.GrallyItemModel;
import com.albetia.universitylibrary.utils.GlideRoundTransform;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AdvertDetailGalleryAdapter extends HHPagerAdapter<GrallyItemModel> {

    /**
     * This is the same list passed to the super constructor. The click handler keeps it so it can
     * send the full list and its size to the image browser.
     */
    private List<GrallyItemModel> mylist;

    public AdvertDetailGalleryAdapter(ArrayList<GrallyItemModel> list, Context context) {
        super(list, context);
        mylist=list;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position, final GrallyItemModel model) {
        View view = View.inflate(getContext(), R.layout.item_adver_detail_gallery_img, null);
        ImageView imageView = HHViewHelper.getViewByID(view, R.id.imageview);
        final ImageView typeImageView = HHViewHelper.getViewByID(view, R.id.img_type_ont);
        // The same drawable is shown while loading and when loading fails.
        Glide.with(getContext()).load(model.getBig_img()).placeholder(R.drawable.default_img_5_4)
                .transform(new GlideRoundTransform(getContext())).error(R.drawable.default_img_5_4)
                .crossFade().into(imageView);
        // The type icon is shown only for type "1", the video case in the switch below; it is
        // hidden otherwise so a recycled page does not keep a previous item's icon.
        if ("1".equals(model.getTrain_gallery_type())){
            typeImageView.setVisibility(View.VISIBLE);
        } else {
            typeImageView.setVisibility(View.GONE);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!model.isEmpty()){
                    Intent intent=new Intent();
                    // "0" opens the image browser, "1" plays a video and "2" opens a web page. Any
                    // other type, or none, ignores the tap.
                    switch (String.valueOf(model.getTrain_gallery_type())){
                        case "0":
                            intent.setClass(getContext(), ImageBrowerActivity.class); //设置目标组件
                            intent.putExtra("flag_image_length", mylist.size());//需要显示图片的张数
                            intent.putExtra("flag_image_position", position);// opens on the tapped item
                            // The list is cast for the intent extra, so the list and its items
                            // must be Serializable for the intent to be delivered.
                            intent.putExtra("flag_image_list", (Serializable) mylist);
                            intent.putExtra("flag_default_image_id", R.drawable.default_img_5_3);
                            intent.putExtra("flag_load_image_not_wifi", true);//是否非Wifi情况下加载图片
                            getContext().startActivity(intent);
                            break;
                        case "1":
                            // This default is played when the item has no link URL.
                            String videoUrl="http://media.example/403.mp4";
                           if (!TextUtils.isEmpty(model.getLink_url())){
                               videoUrl=model.getLink_url();
                            }
                            intent.setAction(Intent.ACTION_VIEW);
                            Uri uri = Uri.parse(videoUrl);
                            intent.setDataAndType(uri, "video/*");
                            getContext().startActivity(intent);
                            break;
                        case "2":
                            intent.setClass(getContext(), WebViewActivity.class);
                            // The web view's title is always the app name, whatever the link is.
                            intent.putExtra("title", getContext().getString(R.string.app_name));
                            intent.putExtra("url", model.getLink_url());
                            getContext().startActivity(intent);
                            break;
                    }
                   if ("1".equals(model.getTrain_gallery_type())){

                    }
                }
            }
        });

        // The view must be added to the container and returned, because the pager uses the
        // returned object as the key for this page.
        container.addView(view);
        return view;
    }
}
