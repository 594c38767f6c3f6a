/*
 * Lacks the library's startFeedbackActivity and its screens; only the conversation and sync are
 * offered.
 */
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;

/**
 * Stand-in for the umeng feedback agent: the user's replies go to the app's own server
 * (POST feedback, through the server setting), see Conversation.
 */
public class FeedbackAgent {
	private static Conversation conversation;

	public FeedbackAgent(Context context) {
		synchronized (FeedbackAgent.class) {
			if (conversation == null)
				conversation = new Conversation(context.getApplicationContext());
		}
	}

	public Conversation getDefaultConversation() {
		return conversation;
	}

	/** Sends the replies not sent yet. */
	public void sync() {
		conversation.sync();
	}
}
