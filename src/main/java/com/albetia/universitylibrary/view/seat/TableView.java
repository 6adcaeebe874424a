/*
 * Builds one table with up to eight seats: the constructors inflate view_table and look up its two
 * seat rows and its label. The fluent setters store a table position, name, pixel width and click
 * listener, which init(list) then reads. So the setters must run before init. init lays out one
 * image per seat, with even indices in the top row and odd ones in the bottom row. Clicking a seat
 * reports this table's position and the seat's index to the listener.
 */
package com.albetia.universitylibrary.view.seat;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.universitylibrary.R;
import com.albetia.universitylibrary.imp.SeatClickListener;
import com.albetia.universitylibrary.model.SeatModel;

import java.util.List;

/**
 * 选座桌子
 */
public class TableView extends LinearLayout {

    /**
     * Seat rows from the inflated layout; the top row receives even-indexed seats and the bottom
     * row receives odd-indexed ones.
     */
    private LinearLayout topLayout;
    private LinearLayout bottomLayout;

    private SeatClickListener listener;
    private TextView tableTextView;

    /**
     * Table index handed back with every seat click; width, in pixels, drives every size computed
     * in init and is 0 until set.
     */
    private int position = 0;
    private int width = 0;
    private String tableName = "";

    public TableView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.view_table, this);
        initView();
    }

    public TableView(Context context, @Nullable AttributeSet attrs) {
        super(context,attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.view_table, this);
        initView();
    }

    public TableView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.view_table, this);
        initView();
    }

    /**
     * Lookups search the children added by inflate, so this runs after inflation in every
     * constructor.
     */
    private void initView(){
        topLayout = HHViewHelper.getViewByID(this,R.id.ll_table_top);
        bottomLayout = HHViewHelper.getViewByID(this,R.id.ll_table_bottom);
        tableTextView = HHViewHelper.getViewByID(this,R.id.tv_table);
    }

    public TableView setPosition(int position) {
        this.position = position;
        return this;
    }

    public TableView setName(String name) {
        this.tableName = name;
        return this;
    }

    public TableView setTableWidth(int width) {
        this.width = width;
        return this;
    }

    public TableView setSeatClickListener(SeatClickListener listener) {
        this.listener = listener;
        return this;
    }

    public void init(List<SeatModel> list) {

        tableTextView.setText(tableName);

        // Clearing first lets init be called again with fresh data without stacking old seats.
        topLayout.removeAllViews();
        bottomLayout.removeAllViews();

        // Five seat widths fit across after 20dp of padding; e.g. width 500 at density 2:
        // (500-40)/5 = 92px seats, a 166px-tall label (500/3) and 12px side margins (500/40,
        // integer division).
        int seatWidth = (width-HHDensityUtils.dip2px(getContext(),20)) / 5;

        LinearLayout.LayoutParams tableLl = new LayoutParams(width, width / 3);
        LinearLayout.LayoutParams seatLl = new LayoutParams(seatWidth, seatWidth);

        int seatMargin = width / 40;

        tableTextView.setLayoutParams(tableLl);
        seatLl.setMargins(seatMargin,0,seatMargin,0);

        // Only indices 0 to 7 get an image, so each row holds at most four seats.
        for (int i = 0; i < list.size(); i++) {
            Log.i("cyb","TableView==" + i + "sex==" + list.get(i).getSex() + "position=="+position);
            if (i==8) break;
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(getImg(list.get(i),i));

            OnSingleClickListener singleClickListener = new OnSingleClickListener(i);
            imageView.setOnClickListener(singleClickListener);

            if (i % 2 == 0) {
                topLayout.addView(imageView,seatLl);
            } else {
                bottomLayout.addView(imageView,seatLl);
            }
        }

    }

    /**
     * 获取图片
     */
    private int getImg(SeatModel model,int position) {
        // Here position is the seat index, not the table field. An is_free of "0" picks the
        // sex-based image, else the selected or free one. Using "0".equals means null is_free or
        // sex fall into the else branches.
        int resID;
        if (position % 2 == 0) {
            if ("0".equals(model.getIs_free())) {
                if ("0".equals(model.getSex())) {
                    resID = R.drawable.top_useing_b;
                } else {
                    resID = R.drawable.top_useing_g;
                }
            } else {
                if (model.isSelect()){
                    resID = R.drawable.top_select;
                }else {
                    resID = R.drawable.top_free;
                }
            }
        } else {
            if ("0".equals(model.getIs_free())) {
                if ("0".equals(model.getSex())) {
                    resID = R.drawable.bottom_using_b;
                } else {
                    resID = R.drawable.bottom_using_g;
                }
            } else {
                if (model.isSelect()) {
                    resID = R.drawable.bottom_choose;
                } else {
                    resID = R.drawable.bottom_free;
                }
            }
        }
        return resID;
    }

    private class OnSingleClickListener implements OnClickListener {
        private int index = 0;// 记录按钮的编号

        public OnSingleClickListener() {
        }

        public OnSingleClickListener(int index) {
            this.index = index;
        }

        /**
         * position and listener are read at click time, so later setter calls change what is
         * reported; a null listener ignores the click.
         */
        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onSeatClick(position,index);
            }
        }
    }
}
