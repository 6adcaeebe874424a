/*
 * Stand-in for RongCloud IMKit's ConversationListFragment (io.rong.imkit.fragment), which no
 * registry serves: a plain support Fragment that keeps the rong://<package>/conversationlist URI
 * it is given (the stand-in chat service keeps no conversations to list).
 */
package io.rong.imkit.fragment;

import android.net.Uri;
import android.support.v4.app.Fragment;

public class ConversationListFragment extends Fragment {

	private Uri uri;

	public void setUri(Uri uri) {
		this.uri = uri;
	}

	public Uri getUri() {
		return uri;
	}
}
