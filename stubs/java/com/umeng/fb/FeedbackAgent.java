package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;

/** Stand-in for the umeng feedback agent: one conversation whose replies go to the app's server. */
public class FeedbackAgent {
	private final Conversation conversation = new Conversation();

	public FeedbackAgent(Context context) {
	}

	/** Nothing waits on the server: the stand-in keeps no replies from it. */
	public void sync() {
	}

	public Conversation getDefaultConversation() {
		return conversation;
	}
}
