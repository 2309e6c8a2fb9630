/*
 * Holds DownloadStatus objects in a concurrent map keyed by their string id, and registers itself
 * with Fetch when constructed. Each Fetch callback goes to the status whose numeric download id
 * matches. Statuses enter through addDownload, or through restoreState reading the JSON that
 * saveState writes under "downloadStatusHolder". Lookup by Fetch id scans every stored status, and
 * callbacks for downloads no status carries are dropped. Listeners sit in a plain list without
 * duplicates and are called on the thread that delivers the Fetch callback.
 */
package app.download;

import android.os.Bundle;

import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Error;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2core.DownloadBlock;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.json.Json;

import logging.Logger;

import app.download.status.DownloadStatus;

/**
 * Routes Fetch callbacks to the DownloadStatus with the same Fetch download id. Only onProgress, onError,
 * onStarted and onCompleted also notify listeners, while the other callbacks only update the status.
 */
public final class FetchListenerManager implements FetchListener {

    /**
     * Kept so that cancelDownload can cancel by Fetch id.
     */
    private final Fetch fetch;
    /**
     * Keys are DownloadStatus.getId() strings. As a ConcurrentHashMap it rejects null keys and
     * values with NullPointerException.
     */
    private final Map downloadsById;
    private final ArrayList listeners;

    public FetchListenerManager(Fetch fetch) {
        Intrinsics.checkNotNullParameter(fetch, "fetch");
        this.fetch = fetch;
        this.downloadsById = new ConcurrentHashMap();
        this.listeners = new ArrayList();
        // Registration comes after both collections are created, because Fetch may deliver
        // callbacks as soon as the listener is added.
        fetch.addListener(this);
    }

    @Override
    public void onProgress(Download download, long etaInMilliSeconds, long downloadedBytesPerSecond) {
        Intrinsics.checkNotNullParameter(download, "download");
        // The status is updated before listeners run, so onDownloadChanged sees the new progress.
        DownloadStatus downloadById = findDownloadById(download.getId());
        if (downloadById != null) {
            downloadById.onProgress(download, etaInMilliSeconds, downloadedBytesPerSecond);
            Iterator it = this.listeners.iterator();
            while (it.hasNext()) {
                ((DownloadStatusListener) it.next()).onDownloadChanged(downloadById);
            }
        }
    }

    @Override
    public void onDownloadBlockUpdated(Download download, DownloadBlock downloadBlock, int i) {
        // Block updates are accepted but neither stored nor forwarded.
        Intrinsics.checkNotNullParameter(download, "download");
        Intrinsics.checkNotNullParameter(downloadBlock, "downloadBlock");
    }

    @Override
    public void onError(Download download, Error error, Throwable th) {
        Intrinsics.checkNotNullParameter(download, "download");
        Intrinsics.checkNotNullParameter(error, "error");
        DownloadStatus downloadById = findDownloadById(download.getId());
        if (downloadById != null) {
            // The status records the error first, and listeners are then told through
            // onDownloadFailed.
            downloadById.onError(download, error, th);
            Iterator it = this.listeners.iterator();
            while (it.hasNext()) {
                ((DownloadStatusListener) it.next()).onDownloadFailed(downloadById);
            }
        }
    }

    @Override
    public void onStarted(Download download, List downloadBlocks, int i) {
        Intrinsics.checkNotNullParameter(download, "download");
        Intrinsics.checkNotNullParameter(downloadBlocks, "downloadBlocks");
        DownloadStatus downloadById = findDownloadById(download.getId());
        if (downloadById != null) {
            downloadById.onStarted(download, downloadBlocks, i);
            Iterator it = this.listeners.iterator();
            while (it.hasNext()) {
                ((DownloadStatusListener) it.next()).onDownloadChanged(downloadById);
            }
        }
    }

    @Override
    public void onAdded(Download download) {
        Intrinsics.checkNotNullParameter(download, "download");
        DownloadStatus downloadById = findDownloadById(download.getId());
        if (downloadById != null) {
            downloadById.onAdded(download);
        }
    }

    @Override
    public void onWaitingNetwork(Download download) {
        Intrinsics.checkNotNullParameter(download, "download");
        DownloadStatus downloadById = findDownloadById(download.getId());
        if (downloadById != null) {
            downloadById.onWaitingNetwork(download);
        }
    }

    @Override
    public void onPaused(Download download) {
        Intrinsics.checkNotNullParameter(download, "download");
        DownloadStatus downloadById = findDownloadById(download.getId());
        if (downloadById != null) {
            downloadById.onPaused(download);
        }
    }

    @Override
    public void onResumed(Download download) {
        Intrinsics.checkNotNullParameter(download, "download");
        DownloadStatus downloadById = findDownloadById(download.getId());
        if (downloadById != null) {
            downloadById.onResumed(download);
        }
    }

    @Override
    public void onCancelled(Download download) {
        Intrinsics.checkNotNullParameter(download, "download");
        DownloadStatus downloadById = findDownloadById(download.getId());
        if (downloadById != null) {
            downloadById.onCancelled(download);
        }
    }

    @Override
    public void onCompleted(Download download) {
        Intrinsics.checkNotNullParameter(download, "download");
        DownloadStatus downloadById = findDownloadById(download.getId());
        if (downloadById != null) {
            downloadById.onCompleted(download);
            Iterator it = this.listeners.iterator();
            while (it.hasNext()) {
                ((DownloadStatusListener) it.next()).onDownloadCompleted(downloadById);
            }
        }
    }

    @Override
    public void onQueued(Download download, boolean waitingOnNetwork) {
        Intrinsics.checkNotNullParameter(download, "download");
        DownloadStatus downloadById = findDownloadById(download.getId());
        if (downloadById != null) {
            downloadById.onQueued(download, waitingOnNetwork);
        }
    }

    @Override
    public void onDeleted(Download download) {
        Intrinsics.checkNotNullParameter(download, "download");
        DownloadStatus downloadById = findDownloadById(download.getId());
        if (downloadById != null) {
            downloadById.onDeleted(download);
        }
    }

    public final void addListener(DownloadStatusListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        Logger.log.debug("registering listener");
        // contains uses equals, so adding a listener twice leaves a single entry and one callback
        // per event.
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    /**
     * The id is the string map key, not the Fetch id. An unknown key, or a status that has no
     * Fetch id yet, does nothing.
     */
    public final void cancelDownload(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        DownloadStatus downloadStatus = (DownloadStatus) this.downloadsById.get(id);
        if (downloadStatus != null) {
            Integer downloadId = downloadStatus.getDownloadId();
            if (downloadId != null) {
                this.fetch.cancel(downloadId.intValue());
            }
        }
    }

    /**
     * Scans all stored statuses and returns the first whose Fetch id equals id, or null if none
     * does or the map is empty. If two statuses share a Fetch id, which one is returned depends on
     * the map's iteration order.
     */
    public final DownloadStatus findDownloadById(int id) {
        Iterator it = this.downloadsById.values().iterator();
        while (true) {
            if (!it.hasNext()) {
                return null;
            }
            Object next = it.next();
            Integer downloadId = ((DownloadStatus) next).getDownloadId();
            if (downloadId != null && downloadId.intValue() == id) {
                return (DownloadStatus) next;
            }
        }
    }

    public final DownloadStatus findDownloadByKey(String str) {
        // Guarded because ConcurrentHashMap.get(null) throws NullPointerException.
        if (str == null) {
            return null;
        }
        return (DownloadStatus) this.downloadsById.get(str);
    }

    public final void restoreState(Bundle bundle) {
        Logger.log.debug("restoring instance state");
        if (bundle == null) {
            return;
        }
        // Reads the same key saveState writes; a missing key leaves the map unchanged.
        String string = bundle.getString("downloadStatusHolder");
        if (string != null) {
            Json json = Json.Default;
            json.getSerializersModule();
            // The data was saved as a set and is decoded as a list; both are JSON arrays, so this
            // works. A restored entry whose id is already in the map is skipped, so the live
            // status wins over the saved one.
            for (DownloadStatus downloadStatus : (Collection<DownloadStatus>) json.decodeFromString(BuiltinSerializersKt.ListSerializer(DownloadStatus.Companion.serializer()), string)) {
                if (!this.downloadsById.containsKey(downloadStatus.getId())) {
                    this.downloadsById.put(downloadStatus.getId(), downloadStatus);
                }
            }
        }
    }

    public final void saveState(Bundle outState) {
        Intrinsics.checkNotNullParameter(outState, "outState");
        Logger.log.debug("saving instance state");
		Json json = Json.Default;
        // The values are copied into a set before encoding, which also drops entries that are
        // equal to each other.
        Set downloads = CollectionsKt.toSet(this.downloadsById.values());
        json.getSerializersModule();
		kotlinx.serialization.KSerializer kServiceSerializer = BuiltinSerializersKt.SetSerializer(DownloadStatus.Companion.serializer());
        outState.putString("downloadStatusHolder", json.encodeToString(kServiceSerializer, downloads));
    }

    public final void addDownload(DownloadStatus downloadStatus) {
        if (downloadStatus == null) {
            return;
        }
        // Unlike restoreState, put replaces any existing status with the same id. A null argument
        // is ignored.
        this.downloadsById.put(downloadStatus.getId(), downloadStatus);
    }

    public final void removeListener(DownloadStatusListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        Logger.log.debug("removing listener");
        // Removing a listener that was never added has no effect.
        this.listeners.remove(listener);
    }
}
