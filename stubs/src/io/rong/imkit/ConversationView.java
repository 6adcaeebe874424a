/*
 * Stand-in for the conversation screen part of RongCloud IMKit (io.rong.imkit), which no registry
 * serves: the view that the app's conversation layout hosts. It shows the private messages
 * between the connected user and the targetId of the hosting activity's rong:// URI, each as
 * "name: text" (the name from RongIM's user infos, else the id; the connected user's own on the
 * right), with an input and a send button. A sent message shows at once; while not connected
 * RongIM refuses it and a toast says so.
 */
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import io.rong.imlib.model.UserInfo;

public class ConversationView extends LinearLayout {

	private final String targetId;
	private final LinearLayout messageLayout;
	private final EditText inputEditText;

	public ConversationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		Uri data = context instanceof Activity ? ((Activity) context).getIntent().getData() : null;
		targetId = data == null ? null : data.getQueryParameter("targetId");
		int padding = (int) (8 * getResources().getDisplayMetrics().density);

		ScrollView scrollView = new ScrollView(context);
		messageLayout = new LinearLayout(context);
		messageLayout.setOrientation(VERTICAL);
		messageLayout.setPadding(padding, padding, padding, padding);
		scrollView.addView(messageLayout);
		addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

		LinearLayout inputLayout = new LinearLayout(context);
		inputLayout.setBackgroundColor(Color.WHITE);
		inputLayout.setPadding(padding, padding, padding, padding);
		inputEditText = new EditText(context);
		inputLayout.addView(inputEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		Button sendButton = new Button(context);
		sendButton.setText("Send");
		sendButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		inputLayout.addView(sendButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(inputLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		showMessages();
	}

	private void send() {
		String content = inputEditText.getText().toString().trim();
		if (content.length() == 0 || targetId == null) {
			return;
		}
		if (!RongIM.getInstance().sendMessage(targetId, content)) {
			Toast.makeText(getContext(), "Not connected: the message was not sent", Toast.LENGTH_SHORT).show();
			return;
		}
		inputEditText.setText("");
		showMessages();
	}

	/** Shows the conversation's messages, oldest first. */
	private void showMessages() {
		messageLayout.removeAllViews();
		if (targetId == null) {
			return;
		}
		String me = RongIM.getInstance().getCurrentUserId();
		for (RongIM.TextMessage message : RongIM.getInstance().getMessages(targetId)) {
			UserInfo sender = RongIM.getInstance().getUserInfo(message.senderId);
			String name = sender == null || sender.getName() == null ? message.senderId : sender.getName();
			TextView textView = new TextView(getContext());
			textView.setText(name + ": " + message.content);
			textView.setTextColor(Color.BLACK);
			textView.setGravity(message.senderId.equals(me) ? Gravity.END : Gravity.START);
			messageLayout.addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}
}
