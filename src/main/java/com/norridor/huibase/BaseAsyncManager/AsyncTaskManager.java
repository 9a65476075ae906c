/*
 * A single shared instance runs every request on a daemon cached thread pool and posts the outcome
 * back to the main looper. Each request either calls the listener's own doInBackground or does a
 * plain GET through BasePresenter. An HttpException becomes onFailure, and a normal return becomes
 * onSuccess with the AsyncResult's content. A generation counter taken when a request is submitted
 * lets cancelRequest drop any result not yet delivered. Listeners that are finishing activities or
 * detached fragments are skipped as well.
 */
package com.norridor.huibase.BaseAsyncManager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.norridor.huibase.BaseAction.BaseDataListener;
import com.norridor.huibase.BaseAction.BasePresenter;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求管理（单例）：每个请求立即在工作线程执行，结果回到主线程。
 * 请求码在各页面间重复，所以请求之间互不合并、互不丢弃。
 */
public class AsyncTaskManager {

    private static AsyncTaskManager instance;
    //守护线程，不阻止进程退出
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "AsyncTaskManager");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Volatile because the main thread bumps and checks it while worker threads read it when tasks
     * are submitted.
     */
    private volatile int generation;//cancelRequest后，之前请求的结果不再回调

    private interface Task {
        void run(AsyncResult asyncResult) throws HttpException;
    }

    private AsyncTaskManager() {
    }

    public static synchronized AsyncTaskManager getInstance(Context context) {
        if (instance == null) instance = new AsyncTaskManager();
        return instance;
    }

    //由页面的doInBackground发起请求
    public void request(final int requestCode, boolean needFlash, final BaseDataListener listener) {
        execute(requestCode, listener, new Task() {
            @Override
            public void run(AsyncResult asyncResult) throws HttpException {
                listener.doInBackground(requestCode, asyncResult);
            }
        });
    }

    //直接GET APP_SERVER_URL + url
    public void request(final String url, int requestCode, BaseDataListener listener) {
        execute(requestCode, listener, new Task() {
            @Override
            public void run(AsyncResult asyncResult) throws HttpException {
                new BasePresenter(null).requestOnlyGetHttpData(asyncResult, url);
            }
        });
    }

    //取消所有未返回的请求回调
    public void cancelRequest() {
        // The requests already running still finish; only their callbacks are dropped.
        generation++;
    }

    private void execute(final int requestCode, final BaseDataListener listener, final Task task) {
        // The generation is captured at submission, not at completion, so a cancel made while a
        // request runs also suppresses it.
        final int gen = generation;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final AsyncResult asyncResult = new AsyncResult();
                // Only HttpException turns into onFailure; any other exception ends the worker
                // task before anything is posted, so no callback runs.
                HttpException error = null;
                try {
                    task.run(asyncResult);
                } catch (HttpException e) {
                    error = e;
                }
                final HttpException failure = error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Example: a request taken at generation 0 whose result arrives after one
                        // cancelRequest sees 0 != 1 and is discarded silently.
                        if (gen != generation || !isAlive(listener)) return;
                        if (failure != null) {
                            // The message is "HTTP <code>" for status failures; for a wrapped
                            // IOException it is the cause's toString, with state -1.
                            listener.onFailure(requestCode, failure.getState(), failure.getMessage());
                        } else {
                            listener.onSuccess(requestCode, asyncResult.getResult());
                        }
                    }
                });
            }
        });
    }

    //已关闭的页面、已移除的Fragment不再回调（切换Tab时隐藏的Fragment仍回调）
    private static boolean isAlive(BaseDataListener listener) {
        // Only Activity and Fragment listeners are checked; any other listener is always called
        // back.
        if (listener instanceof Activity) {
            Activity activity = (Activity) listener;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        if (listener instanceof Fragment) return ((Fragment) listener).getActivity() != null;
        return true;
    }
}
