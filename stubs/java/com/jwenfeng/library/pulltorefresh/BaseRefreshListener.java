/* Stand-in for the pull-to-refresh widget's listener (not served by a registry): refresh(), loadMore(). */
package com.jwenfeng.library.pulltorefresh;

public interface BaseRefreshListener {
	void refresh();

	void loadMore();
}
