/*
 * Shows one TableView per table. Each is half the screen width minus 70dp, labelled with the table
 * number and its seat count, and built from that table's seat list. Seat taps go to the hosting
 * ClassRommSeatActivity.
 */
package com.albetia.universitylibrary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHScreenUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.universitylibrary.R;
import com.albetia.universitylibrary.model.TableModel;
import com.albetia.universitylibrary.newui.ClassRommSeatActivity;
import com.albetia.universitylibrary.view.seat.TableView;

import java.util.List;

public class ClassRoomSeatNewAdapter extends HHBaseAdapter<TableModel> {

    private int width=0;
    private ClassRommSeatActivity activity;

    public ClassRoomSeatNewAdapter(Context context, List<TableModel> list) {
        super(context, list);
        // The width is computed once for all rows. For example, on a 1080px screen at density 3,
        // 70dp is 210px, so each table is (1080-210)/2 = 435px wide.
        width=(HHScreenUtils.getScreenWidth(context)-HHDensityUtils.dip2px(context,70))/2;
        // This cast means the adapter can only be created with a ClassRommSeatActivity as its
        // context; any other context throws ClassCastException.
        activity=(ClassRommSeatActivity) context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        if (convertView==null){
            holder=new ViewHolder();
            convertView=View.inflate(getContext(), R.layout.item_room_seat_new,null);
            holder.tableView=HHViewHelper.getViewByID(convertView,R.id.tableview);
            convertView.setTag(holder);
        } else {
            holder=(ViewHolder) convertView.getTag();
        }
        TableModel model = getList().get(position);
        // The seat count is passed as a String, so the second placeholder in table_name must
        // accept a string argument.
        String tableName = String.format(getContext().getString(R.string.table_name), model.getTable_no(), model.getSeat_list().size() + "");
        // The position, width, name and click listener are set in the chain before init receives
        // the seat list, which comes last.
        holder.tableView.setPosition(position)
                .setTableWidth(width)
                .setName(tableName)
                .setSeatClickListener(activity)
                .init(model.getSeat_list());
        return convertView;
    }
    private class ViewHolder{
        TableView tableView;
    }
}
