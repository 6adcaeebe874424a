/*
 * Drives an expandable list of training classes. Each TrainModel is a group row showing its class
 * name and an open or close image, and its child_train_list entries are the child rows showing
 * each training title. Group and child counts come straight from the list and its child lists. Ids
 * are plain positions, so hasStableIds reports false. The public listparent and listchild fields
 * are overwritten on every bind and hold the holder of the row bound last.
 */
package com.albetia.universitylibrary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.universitylibrary.R;
import com.albetia.universitylibrary.model.TrainChildModel;
import com.albetia.universitylibrary.model.TrainModel;

import java.util.List;

public class TrainAdapter extends BaseExpandableListAdapter implements View.OnClickListener {

	private Context context;
	private List<TrainModel> list;
	public ListItemparent listparent;
	public ListItemchild listchild;

	public TrainAdapter(Context context, List<TrainModel> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		// A group's child count is the size of its child_train_list, so that list must be non-null
		// for every group.
		return list.get(groupPosition).getChild_train_list().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Position 0 returns the group's own TrainModel instead of a child, so getChild yields a
		// TrainModel there and a TrainChildModel at any other position.
		if (childPosition == 0) {
			return list.get(groupPosition);
		} else {
			return list.get(groupPosition).getChild_train_list()
					.get(childPosition);
		}

	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		listparent = null;
		if (convertView == null) {
			listparent = new ListItemparent();
			convertView = View.inflate(context, R.layout.item_train_parent,
					null);
			listparent.nameTextView = HHViewHelper.getViewByID(
					convertView, R.id.tv_train_parent);
			listparent.openImageView = HHViewHelper.getViewByID(
					convertView, R.id.img_train_parent_open);
			convertView.setTag(listparent);
		} else {
			listparent = (ListItemparent) convertView.getTag();
		}
		TrainModel trainModel = list.get(groupPosition);
		listparent.nameTextView.setText(trainModel.getTrain_class_name());
		// An expanded group shows the close image and a collapsed one shows the open image; both
		// branches set an image, so a recycled row never keeps the old one.
		if (isExpanded) {
			listparent.openImageView
					.setImageResource(R.drawable.close_img);
		} else {
			listparent.openImageView
					.setImageResource(R.drawable.open_img);
		}

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		listchild = null;
		if (convertView == null) {
			listchild = new ListItemchild();
			convertView = View.inflate(context, R.layout.item_train_child, null);
			listchild.nameTextView = HHViewHelper.getViewByID(
					convertView, R.id.tv_train_child);
			listchild.layout = HHViewHelper.getViewByID(
					convertView, R.id.ll_child_layout);
			convertView.setTag(listchild);
		} else {
			listchild = (ListItemchild) convertView.getTag();
		}
		// Unlike getChild, every position here, 0 included, reads from child_train_list.
		TrainChildModel model = list.get(groupPosition).getChild_train_list()
				.get(childPosition);
		listchild.nameTextView.setText(model.getTrain_title());
		// The first child gets the main base color background and the others the two_red color.
		// Both branches paint, so colors never carry over when a row is recycled.
		if (childPosition == 0) {
			listchild.layout.setBackgroundColor(context.getResources().getColor(
					R.color.main_base_color));
		} else {
			listchild.layout.setBackgroundColor(context.getResources().getColor(
					R.color.two_red));
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child row is selectable, so the list's child click callback fires for each of
		// them.
		return true;
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Group row views, looked up once per inflated row and kept as its tag.
	 */
	private class ListItemparent {
		TextView nameTextView;
		ImageView openImageView;
	}

	private class ListItemchild {
		TextView nameTextView;
		LinearLayout layout;
	}
}
