/*
 * Draws a grid of classroom seats where at most one seat is selected. Seats whose is_free is "0"
 * are greyed and cannot be clicked. A tap on any other seat sets its is_choose to "1" and every
 * other seat's to "0", reports the position to the listener, and redraws. Selected free seats are
 * white on a highlighted background, and unselected ones use black text.
 */
package com.albetia.universitylibrary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.universitylibrary.R;
import com.albetia.universitylibrary.imp.AdapterViewClickListener;
import com.albetia.universitylibrary.model.ClassRoomSeatModel;

import java.util.List;

public class ClassRoomSeatAdapter extends HHBaseAdapter<ClassRoomSeatModel> {

    /**
     * Called once per tap, with the tapped position and null.
     */
    private AdapterViewClickListener listener;

    public ClassRoomSeatAdapter(Context context, List<ClassRoomSeatModel> list, AdapterViewClickListener listener) {
        super(context, list);
        this.listener=listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        if (convertView==null){
            holder = new ViewHolder();
            convertView= View.inflate(getContext(), R.layout.item_room_seat,null);
            holder.seatTextView= HHViewHelper.getViewByID(convertView,R.id.tv_seat);
            convertView.setTag(holder);
        } else {
            holder= (ViewHolder) convertView.getTag();
        }
        ClassRoomSeatModel model = getList().get(position);
        if (model.getIs_free().equals("0")){
            // The listener is cleared because a recycled view may still carry a click handler from
            // a free seat shown earlier.
            holder.seatTextView.setOnClickListener(null);
            holder.seatTextView.setTextColor(getContext().getResources().getColor(R.color.gray_text));
            holder.seatTextView.setBackgroundResource(R.drawable.seat_no_click);
        } else {
            // A new handler is made on each bind, so it captures the position this view is showing
            // now.
            holder.seatTextView.setOnClickListener(new Myclick(position));
            if (model.getIs_choose().equals("1")){
                holder.seatTextView.setTextColor(getContext().getResources().getColor(R.color.white));
                holder.seatTextView.setBackgroundResource(R.drawable.seat_yes);
            } else {
                holder.seatTextView.setTextColor(getContext().getResources().getColor(R.color.black_text));
                holder.seatTextView.setBackgroundResource(R.drawable.seat_no);
            }
        }
        holder.seatTextView.setText(model.getSeat_sn());
        return convertView;
    }

    private class ViewHolder{
        TextView seatTextView;
    }

    private class Myclick implements View.OnClickListener{

        int posi;

        private Myclick(int position) {
            posi = position;
        }

        @Override
        public void onClick(View v) {
            // One pass sets the selection and clears the rest. For example, with four seats, a tap
            // on index 2 leaves the flags as 0, 0, 1, 0, and the listener fires when the loop
            // reaches index 2.
            for (int i=0;i<getList().size();i++){
                ClassRoomSeatModel model = getList().get(i);
                if (i==posi){
                    model.setIs_choose("1");
                    listener.adapterViewClick(posi, null);
                } else {
                    model.setIs_choose("0");
                }
            }
            // Redraws so the previously chosen seat loses its highlight.
            notifyDataSetChanged();
        }
    }
}
