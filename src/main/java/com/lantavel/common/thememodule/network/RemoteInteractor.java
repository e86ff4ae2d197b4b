/*
 * Wraps one Volley queue for JSON GETs keyed by url. The url is used three ways: as the cache
 * lookup key for the early cached answer, as the argument passed to every listener, and as the
 * request tag that cancelRequest matches. release stops the queue and clears the singleton.
 */
package com.lantavel.common.thememodule.network;

import android.content.Context;
import android.util.Log;

import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One request queue a process; every answer goes to every listener registered at that time, with
 * the url it answers.
 */
public class RemoteInteractor {
    private static final String TAG = RemoteInteractor.class.getSimpleName();

    private static RemoteInteractor sInstance = null;

    private RequestQueue mQueue = null;
    /**
     * Duplicates are allowed: a listener added twice is called twice, and each remove drops one
     * copy.
     */
    private ArrayList<RemoteResponseListener> mListeners = new ArrayList<RemoteResponseListener>();

    public interface RemoteResponseListener {
        void onResponse(String url, Object response);

        void onCacheResponse(String url, Object response);

        void onErrorResponse(String url, VolleyError error);
    }

    private RemoteInteractor(Context context) {
        // The application context lets the queue outlive the activity that first asks for it.
        mQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized RemoteInteractor getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new RemoteInteractor(context);
        }
        return sInstance;
    }

    public void addListener(RemoteResponseListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(RemoteResponseListener listener) {
        mListeners.remove(listener);
    }

    /**
     * A JSON GET tagged with its url. shouldCache keeps the answer in the cache; with deliverCache a
     * cached answer for the url goes to onCacheResponse first. The network answer or error follows.
     */
    public void postGetJsonObjectRequest(final String url, boolean shouldCache, boolean deliverCache) {
        // Volley keys GET answers by url, so the stored answer is read directly, before the new
        // request is queued.
        Cache.Entry entry = deliverCache ? mQueue.getCache().get(url) : null;
        if (entry != null) {
            try {
                // Stored bytes are read as UTF-8 text. A parse failure only logs, and the network
                // request still goes out.
                JSONObject cached = new JSONObject(new String(entry.data, "UTF-8"));
                for (RemoteResponseListener listener : mListeners) {
                    listener.onCacheResponse(url, cached);
                }
            } catch (Exception e) {
                Log.w(TAG, "unreadable cache for " + url, e);
            }
        }
        // A null body makes this a plain GET with no payload.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        for (RemoteResponseListener listener : mListeners) {
                            listener.onResponse(url, response);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        for (RemoteResponseListener listener : mListeners) {
                            listener.onErrorResponse(url, error);
                        }
                    }
                });
        // Every request for the same url shares this tag, so cancelRequest stops them all
        // together.
        request.setTag(url);
        // With false the answer is not stored, so a later deliverCache for this url finds nothing
        // new from it.
        request.setShouldCache(shouldCache);
        mQueue.add(request);
    }

    /**
     * Cancels the requests tagged with an equal url; a null url is no request.
     */
    public void cancelRequest(final String url) {
        if (url != null) {
            mQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return url.equals(request.getTag());
                }
            });
        }
    }

    /**
     * Stops the queue; the next getInstance starts afresh.
     */
    public void release() {
        // A caller still holding this instance is left with a stopped queue, while the next
        // getInstance builds a fresh one.
        mQueue.stop();
        synchronized (RemoteInteractor.class) {
            sInstance = null;
        }
    }
}
