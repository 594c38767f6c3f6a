/*
 * Receives the wizard pages as a raw List, or a load error.
 */
package com.cx.huanji.valuedeivce;

import java.util.List;

/** OrderPresenter.loadData 的结果：三页问题（StepData） */
public interface PageListener {
	void onPagesLoaded(List stepDatas);

	void onLoadError();
}
