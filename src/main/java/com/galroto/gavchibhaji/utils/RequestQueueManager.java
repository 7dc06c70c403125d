/*
 * Process-wide holder of one Volley request queue. getInstance creates the singleton on first call
 * and keeps only that context's application context in a static field, so later contexts are
 * ignored. getRequestQueue builds the queue lazily, and addToRequestQueue adds requests to it.
 */
package com.galroto.gavchibhaji.utils;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

//instance of volley manager
public class RequestQueueManager {

    private static RequestQueueManager instance;
    private RequestQueue requestQueue;
    private static Context appContext;


    private RequestQueueManager(Context context) {
        appContext = context.getApplicationContext();
        requestQueue = getRequestQueue();
    }


    public static synchronized RequestQueueManager getInstance(Context context){
        if(instance == null) {
            instance = new RequestQueueManager(context);
        }
        return  instance;
    }
    public <T> void addToRequestQueue(Request<T> request){
        getRequestQueue().add(request);
    }

    public RequestQueue getRequestQueue(){
        if(requestQueue == null){
            requestQueue = Volley.newRequestQueue(appContext.getApplicationContext());
        }
        return  requestQueue;
    }

}
