/*
 * Stand-in for RongCloud IMLib's Conversation (io.rong.imlib.model), which no registry serves:
 * only its ConversationType, whose names appear in the rong:// conversation URIs.
 */
package io.rong.imlib.model;

public class Conversation {

	public enum ConversationType {
		PRIVATE("private"), DISCUSSION("discussion"), GROUP("group");

		private final String name;

		ConversationType(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}
}
