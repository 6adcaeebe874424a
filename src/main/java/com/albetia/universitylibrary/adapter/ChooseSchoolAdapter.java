/*
 * Shows one text row per school, holding its school_name, and reuses recycled rows through a
 * ViewHolder kept in the view's tag.
 */
package com.albetia.universitylibrary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.universitylibrary.R;
import com.albetia.universitylibrary.model.SchoolModel;

import java.util.List;

public class ChooseSchoolAdapter extends HHBaseAdapter<SchoolModel> {

    public ChooseSchoolAdapter(Context context, List<SchoolModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder=null;
        if (convertView==null){
            convertView= View.inflate(getContext(), R.layout.item_choose_school,null);
            viewHolder= new ViewHolder();
            viewHolder.schoolTextView= HHViewHelper.getViewByID(convertView,R.id.tv_school);
            convertView.setTag(viewHolder);
        } else {
            viewHolder= (ViewHolder) convertView.getTag();
        }
        // The position indexes getList directly, so the list's order is exactly the order shown on
        // screen.
        viewHolder.schoolTextView.setText(getList().get(position).getSchool_name());
        return convertView;
    }

    class ViewHolder{
        TextView schoolTextView;
    }
}
