/*
 * Shows school names, one text row per entry in the shared keyword row layout, with the data list
 * read from its end back to its start.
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

public class SchoolKeyWordAdapter extends HHBaseAdapter<SchoolModel> {

    /**
     * 实例化 ListView 适配器
     *
     * @param list 数据集合
     */
    public SchoolKeyWordAdapter(Context context, List<SchoolModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.item_key_word, null);
            holder.keyTextView = HHViewHelper.getViewByID(convertView, R.id.tv_key_word);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // Maps position p to index size-1-p, so in a list of three schools position 0 shows the
        // third and position 2 the first.
        SchoolModel model = getList().get(getList().size() - 1 - position);
        holder.keyTextView.setText(model.getSchool_name());
        return convertView;
    }
    
    /**
     * Caches the single text view, looked up once per inflated row.
     */
    private class ViewHolder{
        TextView keyTextView;
    }

}
