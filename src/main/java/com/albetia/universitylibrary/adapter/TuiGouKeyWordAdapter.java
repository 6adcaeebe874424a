/*
 * Lists keyword entries, one text row per TuiGouKeyWordModel, with the data list read from its end
 * back to its start.
 */
package com.albetia.universitylibrary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.universitylibrary.R;
import com.albetia.universitylibrary.model.TuiGouKeyWordModel;

import java.util.List;

/**
 * 
 * 推购书籍的热词搜索
 * 
 *
 */
public class TuiGouKeyWordAdapter extends HHBaseAdapter<TuiGouKeyWordModel> {

	/**
	 * 实例化 ListView 适配器
	 *
	 * @param list 数据集合
	 */
	public TuiGouKeyWordAdapter(Context context, List<TuiGouKeyWordModel> list) {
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
		// Position p shows index size-1-p, so with four keywords position 0 shows the fourth and
		// position 3 the first.
		TuiGouKeyWordModel model = getList().get(getList().size() - 1 - position);
		holder.keyTextView.setText(model.getKey_word());
		return convertView;
	}
	
	/**
	 * Caches the single text view, looked up once per inflated row.
	 */
	private class ViewHolder{
		TextView keyTextView;
	}

}
