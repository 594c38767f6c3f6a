/*
 * Sync adapter whose sync pass only logs the account name and authority. It reads and writes
 * nothing and leaves syncResult untouched, so each requested sync ends at once.
 */
package com.cx.huanji.accounts;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import com.cx.tools.log.Logger;

/** 本应用账户的通讯录同步：联系人只存在本机，没有要同步到别处的 */
final class SyncAdapterImpl extends AbstractThreadedSyncAdapter {
	SyncAdapterImpl(Context context, boolean autoInitialize) {
		super(context, autoInitialize);
	}

	@Override
	public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
		Logger.debug("SyncAdapterImpl", "onPerformSync ", account.name, " ", authority);
	}
}
