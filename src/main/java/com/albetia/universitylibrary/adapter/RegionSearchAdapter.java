/*
 * Shows region names, one text row per entry, with the data list read from its end back to its
 * start.
 */
package com.albetia.universitylibrary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.universitylibrary.R;
import com.albetia.universitylibrary.model.ChooseRegionModel;

import java.util.List;

/**
 * 
 * 地区列表的适配器
 *
 */
public class RegionSearchAdapter extends HHBaseAdapter<ChooseRegionModel>{

    
    public RegionSearchAdapter(Context context, List<ChooseRegionModel> list) {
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
        // 倒序显示
        ChooseRegionModel model = getList().get(getList().size()-1-position);
        holder.keyTextView.setText(model.getRegion_name());
        return convertView;
    }
    
    /**
     * Caches the single text view, looked up once per inflated row.
     */
    private class ViewHolder{
        TextView keyTextView;
    }

}
