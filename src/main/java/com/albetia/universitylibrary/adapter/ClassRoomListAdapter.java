/*
 * Lists classrooms, showing each one's name and free-seat count. Row backgrounds cycle through six
 * layered drawables by position, so neighbouring rows differ. Recycled rows reuse their views
 * through a ViewHolder kept in the view's tag.
 */
package com.albetia.universitylibrary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.universitylibrary.R;
import com.albetia.universitylibrary.model.ClassRoomListModel;

import java.util.List;

public class ClassRoomListAdapter extends HHBaseAdapter<ClassRoomListModel> {

    /**
     * Six slots, filled once in the constructor. getView picks a slot with position % 6, so the
     * index always stays within 0 to 5.
     */
    int[] mybg=new int[6];

    public ClassRoomListAdapter(Context context, List<ClassRoomListModel> list) {
        super(context, list);
        // The copy loop runs over this array's length, so it must not hold more than six entries
        // or writing into mybg overflows.
        int[] bg={R.drawable.layerlist_zw_one_bg,R.drawable.layerlist_zw_two_bg,
                R.drawable.layerlist_zw_three_bg,R.drawable.layerlist_zw_four_bg,
                R.drawable.layerlist_zw_five_bg,R.drawable.layerlist_zw_six_bg};
        for (int i=0;i<bg.length;i++){
            mybg[i]=bg[i];
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        if (convertView==null){
            holder=new ViewHolder();
            convertView= View.inflate(getContext(), R.layout.item_classroom_list,null);
            holder.classroomTextView= HHViewHelper.getViewByID(convertView,R.id.tv_classroom);
            holder.zuoweiTextView= HHViewHelper.getViewByID(convertView,R.id.tv_classroom_weizhi);
            holder.layout= HHViewHelper.getViewByID(convertView,R.id.ll_class_layout);
            convertView.setTag(holder);
        } else {
            holder= (ViewHolder) convertView.getTag();
        }
        ClassRoomListModel model = getList().get(position);
        // The background repeats every six rows. For example, position 7 gives 7 % 6 = 1, which is
        // the second drawable, the same one row 1 uses.
        holder.layout.setBackground(getContext().getResources().getDrawable(mybg[(position%6)]));
        holder.classroomTextView.setText(model.getClass_room_name());
        holder.zuoweiTextView.setText(model.getFree_count());
        return convertView;
    }

    private class ViewHolder{
        LinearLayout layout;
        TextView classroomTextView,zuoweiTextView;
    }
}
