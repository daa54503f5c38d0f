/*
 * Downloads map tiles for queued GetTilesJobs on one shared fixed pool and saves each tile as
 * z/x/y.png under dataDir; it also deletes a database's tiles on request. The constructor loads
 * pending jobs from the access point store, sets the directory and then submits worker loops. Each
 * worker always takes the first job in the list, so many threads share one job's queue and jobs
 * are worked through in order. A job leaves the list when its queue runs dry.
 */
package com.talradex.worldwifi.data;

import android.text.TextUtils;
import android.util.Log;

import app.wifi.data.AccessPointStore;
import app.wifi.data.WifiScanStore;

import com.google.common.collect.Iterables;
import com.google.common.io.ByteStreams;
import com.talradex.worldwifi.state.WorldWifi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TilesWorker {

    String TAG = "TilesWorker";
    /**
     * A copy-on-write list lets workers read the first job while other threads add or remove jobs
     * without locking.
     */
    public List<GetTilesJob> jobs = new CopyOnWriteArrayList<>();
    AccessPointStore mDb;
    final String dataDir;
    private static ExecutorService mThreadPool;

    public TilesWorker(WifiScanStore wscanStore) {
        mDb = new AccessPointStore(wscanStore.getDatabase());
        jobs.addAll(mDb.getPendingTileJobs());
        // Set before the workers start, as they write under it.
        dataDir = WorldWifi.getInstance().getDataDir() + "/OfflineMaps/";
        checkThreadPool();
    }

    private void checkThreadPool() {
        startThreadPool();
    }

    static String convertStreamToString(InputStream is) {
        Scanner s = new Scanner(is).useDelimiter("\\A");
        // The \A delimiter matches only at the start of input, so next() returns the whole stream;
        // an empty stream gives "".
        return s.hasNext() ? s.next() : "";
    }

    public static ExecutorService getThreadPool() {
        // The pool is static, so all TilesWorker instances share it; a shut-down pool is replaced
        // with a new one.
        if (null == mThreadPool || mThreadPool.isShutdown()) {
            mThreadPool = Executors.newFixedThreadPool(40);
        }
        return mThreadPool;
    }

    private void startThreadPool() {
        Log.e(TAG, "TilesWorker starting thread pool");
        ExecutorService service = TilesWorker.getThreadPool();
        // Each call submits 39 loops to the 40-thread pool. Loops beyond the free threads wait in
        // the pool's queue until running loops end, which happens when the job list is empty.
        for (int i = 0; i < 39; i++) {
            service.submit(new Runnable() {
                            @Override
                            public void run() {
                                GetTilesJob job;
                                // Iterables.getFirst returns the null default on an empty list,
                                // which ends the loop, as does an interrupt.
                                while (!Thread.currentThread().isInterrupted() && (job = Iterables.getFirst(jobs, null)) != null) {
                                    try {

                                        // Several threads may hold the same job; the synchronized
                                        // nextTileRequest gives each tile to exactly one of them.
                                        GetTilesRequest request = job.nextTileRequest();
                                        if (request != null) {

                                            URL url = new URL("https://maps.worldmap.example/osm_tiles/" + String.format("%s/%s/%s.png", request.getZ(), request.getX(), request.getY()));

                                            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                                            conn.setRequestMethod("GET");

                                            // The z/x/y layout here must match the path built in
                                            // deleteTiles.
                                            File destination = new File(dataDir + request.getZ() + File.separator + request.getX() + File.separator + request.getY() + ".png");
                                            destination.getParentFile().mkdirs();
                                            // FileOutputStream truncates an existing file, so a
                                            // tile already on disk is fetched again and
                                            // overwritten.
                                            destination.createNewFile();
                                            // HttpURLConnection.getInputStream throws on an error
                                            // status; the catch below then marks the tile lost.
                                            // Both streams are closed either way.
                                            try (FileOutputStream fos = new FileOutputStream(destination); InputStream in = conn.getInputStream()) {
                                                ByteStreams.copy(in, fos);
                                            }
                                        } else if (jobs.remove(job)) {
                                            // When a job runs out of tiles the one thread that
                                            // takes it off the list marks it done in the
                                            // database, unless a tile of it was lost.
                                            synchronized (job) {
                                                if (mDb != null && !job.tileLost)
                                                    mDb.updateTilesDone(job.name, true);
                                            }
                                            // Only the thread whose remove succeeds reaches this
                                            // point, so each job is finished once.
                                            Log.i(TAG, "Thread " + this.toString() + "Completed Job: " + job.name);
                                        }
                                    } catch (Exception e) {
                                        // A lost tile leaves the job unfinished, so it resumes
                                        // when the app starts again; the thread goes on.
                                        synchronized (job) {
                                            job.tileLost = true;
                                            if (mDb != null)
                                                mDb.updateTilesDone(job.name, false);
                                        }
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
            );
        }
    }

    /**
     * Takes a job and submits it to the queue for processing
     * @param job tile job
     */
    public void addJob(GetTilesJob job) {
        // The new job goes to the end of the list, so it starts only after the earlier jobs leave.
        // The call also submits 39 more loops.
        jobs.add(job);
        checkThreadPool();
    }

    /**
     * Deletes tiles for a database by name
     * @param name database name
     */
    public void deleteTiles(String name) {

        // This local list shadows the field and holds every job in the database, not only pending
        // ones.
        List<GetTilesJob> jobs = mDb.getAllJobs();
        LinkedList<GetTilesRequest> tilesToDelete = new LinkedList<>();
        LinkedList<GetTilesRequest> tilesToKeep = new LinkedList<>();

        for (GetTilesJob job : jobs) {
            if (TextUtils.equals(name, job.name)) {
                // Tiles are recomputed from each job's box rather than read from disk.
                tilesToDelete.addAll(job.getTiles());
                continue;
            }
            tilesToKeep.addAll(job.getTiles());
        }
        // Only delete tiles that no other job still uses
        for (GetTilesRequest tile : tilesToDelete) {
            // contains uses GetTilesRequest's equals and scans the whole keep list for each tile,
            // so the cost grows with the product of the two list sizes.
            if (!tilesToKeep.contains(tile)) {
                File file = new File(dataDir + tile.getZ() + File.separator + tile.getX() + File.separator + tile.getY() + ".png");
                // A tile that was never downloaded has no file, and delete then returns false.
                file.delete();
            }
        }
        // The database's offline access points are removed after its tile files.
        mDb.deleteOfflineAp(name);
    }
}
