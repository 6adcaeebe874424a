/*
 * Shows keyword entries one item_key_word row each, in reverse order of the backing list, reusing
 * rows through a ViewHolder kept in the row's tag.
 */
package com.albetia.universitylibrary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.universitylibrary.R;
import com.albetia.universitylibrary.model.OldBookKeyWordModel;

import java.util.List;

public class OldBookKeyWordAdapter extends HHBaseAdapter<OldBookKeyWordModel> {

	public OldBookKeyWordAdapter(Context context, List<OldBookKeyWordModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(getContext(), R.layout.item_key_word,
					null);
			holder.keyTextView = HHViewHelper
					.getViewByID(convertView, R.id.tv_key_word);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The position is mirrored so the last list entry comes first. With 5 entries, position 0
		// reads index 4 and position 4 reads index 0.
		OldBookKeyWordModel model = getList().get(getList().size() - 1
				- position);
		holder.keyTextView.setText(model.getKey_word());
		return convertView;
	}

	private class ViewHolder {
		TextView keyTextView;
	}

}
