/*
 * Fills list rows that each show two recommended books side by side from one ALineRecommendedBook:
 * a cover, a name and a popularity line built from the user count. Cover sizes are worked out
 * again on every bind from the screen width. The second cell is hidden when the pair has no second
 * book. Clicks on either cell go to the AdapterViewClickListener given in the constructor, along
 * with the row position and the clicked cell view.
 */
package com.albetia.universitylibrary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.HHLog;
import com.albetia.hhbaseutils.HHScreenUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.universitylibrary.R;
import com.albetia.universitylibrary.constant.ConstantParam;
import com.albetia.universitylibrary.imp.AdapterViewClickListener;
import com.albetia.universitylibrary.model.ALineRecommendedBook;

import java.util.List;

/**
 * Description: 推荐书本适配器
 *
 */
public class RecommendBookListAdapter extends HHBaseAdapter<ALineRecommendedBook> {

    /**
     * Receives clicks from both cells of every row; it is set once, in the constructor.
     */
    private AdapterViewClickListener                     adapterViewClickListener;

    /**
     * 实例化推荐图书的适配器
     *
     * @param dataList                   显示图书的数据集合
     * @param adapterViewClickListener   条目点击事件
     */
    public RecommendBookListAdapter(Context context, List<ALineRecommendedBook> dataList,
                                    AdapterViewClickListener adapterViewClickListener) {
        super(context, dataList);
        this.adapterViewClickListener = adapterViewClickListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHodler holder = null;
        if (convertView == null) {
            holder = new ViewHodler();
            convertView = View.inflate(getContext(), R.layout.item_recommended_book, null);
            holder.layout1 = HHViewHelper.getViewByID(convertView, R.id.fl_layout_1);
            holder.layout2 = HHViewHelper.getViewByID(convertView, R.id.fl_layout_2);
            holder.bookImageView1 = HHViewHelper.getViewByID(convertView, R.id.img_recommended_book_1);
            holder.bookImageView2 = HHViewHelper.getViewByID(convertView, R.id.img_recommended_book_2);
            holder.book_nameTextView1 = HHViewHelper.getViewByID(convertView, R.id.tv_recommended_book_name_1);
            holder.book_nameTextView2 = HHViewHelper.getViewByID(convertView, R.id.tv_recommended_book_name_2);
            holder.popularityTextView1 = HHViewHelper.getViewByID(convertView, R.id.tv_recommended_book_popularity_1);
            holder.popularityTextView2 = HHViewHelper.getViewByID(convertView, R.id.tv_recommended_book_popularity_2);
            convertView.setTag(holder);
        }else{
            holder = (ViewHodler)convertView.getTag();
        }
        // Each cover is half of the screen width less 30 times the pixel value returned for 1dp,
        // with a height of 5/4 of the width. On a 1080px screen at 3px per dp that is (1080 - 90)
        // / 2 = 495 wide and 495 * 5 / 4 = 618 high after integer division.
        int screenWidth = HHScreenUtils.getScreenWidth(getContext());
        int leftRightMargin =HHDensityUtils.dip2px(getContext(),1);
       int width = (screenWidth - leftRightMargin*30 )/2;
        int height = width*5/4;
        // One params object is shared by both covers, so the two cells always get the same size.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width,height);
        holder.bookImageView1.setLayoutParams(layoutParams);
        holder.bookImageView2.setLayoutParams(layoutParams);

        ALineRecommendedBook aLineBook = getList().get(position);
        //第一个图书信息始终不要为 null
        HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE)
                    .loadImage(R.drawable.default_img, aLineBook.getBookModel1().getThumb_img(), holder.bookImageView1);
        holder.book_nameTextView1.setText(aLineBook.getBookModel1().getRecommend_book_name());
        holder.popularityTextView1.setText(String.format(getContext().getResources().getString(R.string.popularity),
                                           aLineBook.getBookModel1().getUser_count()));
        HHLog.e("dev_b","aLineBook.getBookModel1().getThumb_img() == "+aLineBook.getBookModel1().getThumb_img());
        // A null second book leaves layout2 INVISIBLE rather than GONE, so it still takes its
        // space and the first cell keeps its half of the row.
        if (aLineBook.getBookModel2() != null) {
            holder.layout2.setVisibility(View.VISIBLE);
            HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE)
                        .loadImage(R.drawable.default_img, aLineBook.getBookModel2().getThumb_img(), holder.bookImageView2);
            holder.book_nameTextView2.setText(aLineBook.getBookModel2().getRecommend_book_name());
            holder.popularityTextView2.setText(String.format(getContext().getResources().getString(R.string.popularity), 
                                               aLineBook.getBookModel2().getUser_count()));
        }else {
            holder.layout2.setVisibility(View.INVISIBLE);
        }
        
        // Both cells pass the same position; the receiver tells them apart by the view it gets,
        // layout1 or layout2.
        holder.layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapterViewClickListener.adapterViewClick(position, v);
            }
        });
        
        holder.layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapterViewClickListener.adapterViewClick(position, v);
            }
        });
        return convertView;
    }

    /**
     * Holds both cells' views, looked up once per inflated row and reused when the row is
     * recycled.
     */
    private class ViewHodler{
        FrameLayout layout1;
        FrameLayout layout2;
        ImageView bookImageView1;
        ImageView bookImageView2;
        TextView book_nameTextView1;
        TextView book_nameTextView2;
        TextView popularityTextView1;
        TextView popularityTextView2;
    }

}
