/* Stand-in for the pull-to-refresh widget's listener, under the names the news screen calls: a() refresh, b() load more. */
package com.jwenfeng.library.pulltorefresh;

public interface a_2 {
	void a();

	void b();
}
