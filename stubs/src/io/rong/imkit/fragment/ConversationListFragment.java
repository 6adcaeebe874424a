/*
 * Stand-in for RongCloud IMKit's ConversationListFragment (io.rong.imkit.fragment), which no
 * registry serves: a support Fragment, hosted by the app's conversationlist layout, that lists
 * the connected user's private conversations as RongIM keeps them, the newest first: a row each
 * with the other user's name (from RongIM's user infos, else the id) and the last message. A tap
 * opens that conversation through RongIM.startPrivateChat. The list is read again each time it
 * shows; with no conversation one plain line says so. It keeps the rong://<package>/conversationlist
 * URI it is given.
 */
package io.rong.imkit.fragment;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Map;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

public class ConversationListFragment extends Fragment {

	private Uri uri;
	private LinearLayout rowLayout;

	public void setUri(Uri uri) {
		this.uri = uri;
	}

	public Uri getUri() {
		return uri;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ScrollView scrollView = new ScrollView(inflater.getContext());
		rowLayout = new LinearLayout(inflater.getContext());
		rowLayout.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(rowLayout);
		return scrollView;
	}

	@Override
	public void onResume() {
		super.onResume();
		showConversations();
	}

	private void showConversations() {
		rowLayout.removeAllViews();
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		Map<String, RongIM.TextMessage> conversations = RongIM.getInstance().getConversations();
		for (final Map.Entry<String, RongIM.TextMessage> conversation : conversations.entrySet()) {
			UserInfo user = RongIM.getInstance().getUserInfo(conversation.getKey());
			final String name = user == null || user.getName() == null ? conversation.getKey() : user.getName();
			TextView row = newRow(name + "\n" + conversation.getValue().content, padding);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RongIM.getInstance().startPrivateChat(getActivity(), conversation.getKey(), name);
				}
			});
		}
		if (conversations.isEmpty()) {
			newRow("No conversations yet", padding);
		}
	}

	private TextView newRow(String text, int padding) {
		TextView row = new TextView(getActivity());
		row.setText(text);
		row.setTextColor(Color.BLACK);
		row.setBackgroundColor(Color.WHITE);
		row.setPadding(padding, padding, padding, padding);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.bottomMargin = 1;
		rowLayout.addView(row, params);
		return row;
	}
}
