package com.ralvato.hlkzww.common.theadpool;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs doInBackground on a shared pool and hands its result to onPostExecute on the main thread;
 * msg is null on success and the exception's message when doInBackground threw.
 */
public abstract class PlusAsyncTask {

    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

    public abstract Object doInBackground(Object... params);

    public void onPostExecute(Object result, String msg) {
    }

    public void execute(final Object... params) {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Object result = null;
                String msg = null;
                try {
                    result = doInBackground(params);
                } catch (Exception e) {
                    msg = e.getMessage();
                }
                final Object finalResult = result;
                final String finalMsg = msg;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(finalResult, finalMsg);
                    }
                });
            }
        });
    }
}
