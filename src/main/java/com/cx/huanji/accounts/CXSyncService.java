/*
 * Sync service that gives the system the binder of a sync adapter shared by every instance of the
 * service. The adapter is created only once, under a static lock, in the first onCreate and reused
 * after that. onBind depends on that onCreate having run.
 */
package com.cx.huanji.accounts;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.cx.tools.log.Logger;

public class CXSyncService extends Service {

    private static final Object lock = new Object();

    private static SyncAdapterImpl syncAdapter = null;

    @Override
    public IBinder onBind(Intent intent) {
        Logger.debug("SyncService", "SyncService-->SyncService  onBind()...");
        return syncAdapter.getSyncAdapterBinder();
    }

    @Override
    public void onCreate() {
        synchronized (lock) {
            if (syncAdapter == null) {
                syncAdapter = new SyncAdapterImpl(getApplicationContext(), true);
            }

        }
    }

}
