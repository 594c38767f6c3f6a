package com.umeng.update;

/** Stand-in for the umeng update agent's listener: the result of a check (UmengUpdateAgent.STATUS_*). */
public interface UmengUpdateListener {
	void onUpdateReturned(int status);
}
