/*
 * Sends HTTP requests through a Volley queue and exposes each result by request id.
 * createRequestHttps registers a KRRequest, queues a KRHttpsRequest and returns the id. The
 * success callback stores the raw NetworkResponse in mResponses, and the getters read status,
 * headers and body from there until deleteHttpsResponse removes the entry. initService must run
 * first to build the queue. Every request is tagged with the Activity, so onStop cancels them
 * together and fails those still pending.
 */
package com.elrozo.android.kr.service.impl.https;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.elrozo.android.kr.service.IKRService;
import com.elrozo.android.kr.service.IKRServiceActivityEvents;
import com.elrozo.android.kr.service.IKRServiceHttps;
import com.elrozo.android.kr.service.KRRequest;
import com.elrozo.android.kr.service.KRRequestsManager;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class KRHttps implements IKRService, IKRServiceActivityEvents, IKRServiceHttps {
    private static final String TAG = "KRHttps";

    private RequestQueue mVQueue;
    private Activity mActivity;
    /**
     * Maps a KRRequest id to its response. Only successful responses are stored, and each entry
     * stays until deleteHttpsResponse removes it.
     */
    private HashMap<Integer, NetworkResponse> mResponses;

    public boolean initService(Hashtable<String, String> serviceParams, Activity activity) {
        mActivity = activity;
        mVQueue = Volley.newRequestQueue(activity.getBaseContext());
        mResponses = new HashMap<>();
        return true;
    }

    /**
     * Returns 1 once initService has built the queue, -1 before that.
     */
    public int getServiceStatus() {
        if (mVQueue != null)
            return 1;
        else
            return -1;
    }

    /**
     * requestHeaders is a block of "key: value" lines separated by "\n". postData becomes the body
     * unless it is empty.
     */
    public int createRequestHttps(String method, String url, String requestHeaders, String postData) {
        Log.d(TAG,"Creating https request to:"+url);

        final KRRequest req = KRRequestsManager.getInstance().createRequest(KRRequest.SRV_HTTPS, KRRequest.REQ_TYPE_HTTPS_REQUEST);

        // Parse "key: value" lines into the header map
        Map<String,String> headers = new HashMap<>();
        String[] headerArray = requestHeaders.split("\n");
        for(String header:headerArray)
        {
            // A limit of 2 keeps any colons inside the value; for example, "Host: a:8080" keeps
            // "a:8080". A line without a colon gets an empty value, and a repeated key keeps its
            // last value. A line with no key (such as the one "" gives) is left out.
            String [] headerKeyVal = header.split(":",2);
            if (headerKeyVal[0].trim().length() > 0)
            {
                String key = headerKeyVal[0].trim();
                String val = "";
                if (headerKeyVal.length >1)
                    val = headerKeyVal[1].trim();
                headers.put(key,val);
            }
        }
        // Only the exact string "POST" selects POST. "post", "PUT" or null all send GET.
        int requestMethod = (method != null && method.equals("POST") ? Request.Method.POST : Request.Method.GET);

        KRHttpsRequest request = new KRHttpsRequest(requestMethod, url, headers, postData,
                new Response.Listener<NetworkResponse>()
                {
                    @Override
                    public void onResponse(NetworkResponse response)
                    {
                        Log.d(TAG,"HTTPS response: "+response.statusCode);

                        // The response is stored before decPending is called, so anything reacting
                        // to that call can already read it through the getters.
                        mResponses.put(req.mId,response);
                        req.decPending();
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // When the server answered with an error status, Volley attaches its
                        // response and that HTTP status becomes the error code, for example 404.
                        // With no response, as on a timeout, REQ_ERR_HTTPS is used instead. Failed
                        // responses are not stored, so the getters return their defaults for that
                        // id.
                        int responseCode =(error.networkResponse != null) ? error.networkResponse.statusCode : KRRequest.REQ_ERR_HTTPS;
                        String result = String.format("statusCode:%d createRequestHttps(%s,%s,%s): %s",responseCode, method, url, requestHeaders, error);
                        req.setError(responseCode, result);
                        Log.d(TAG,"HTTPS error: "+result);
                    }
                }
        );

        // Tagging with the Activity lets onStop cancel all of this service's queued requests with
        // a single cancelAll call.
        request.setTag(mActivity);
        mVQueue.add(request);

        return req.mId;
    }

    /**
     * Returns -1 when no response is stored for the id, as for a failed, pending or deleted
     * request.
     */
    public int getHttpsResponseCode(int requestId) {
        NetworkResponse response = mResponses.get(requestId);
        return response == null ? -1 : response.statusCode;
    }

    /**
     * Writes "name:value\n" for each header, with no space after the colon; for example,
     * {Content-Type=text/html} gives "Content-Type:text/html\n". The order follows the map's
     * iteration, and the result is "" when nothing is stored.
     */
    public String getHttpsResponseHeaders(int requestId) {
        NetworkResponse response = mResponses.get(requestId);
        if (response == null)
            return "";

        StringBuilder headers = new StringBuilder();
        Iterator<String> keys = response.headers.keySet().iterator();
        while(keys.hasNext()) {
            String header = keys.next();
            headers.append(header);
            headers.append(":");
            headers.append(response.headers.get(header));
            headers.append("\n");
        }

        return headers.toString();
    }

    /**
     * When nothing is stored, it returns a one-byte array holding 0 rather than null or an empty
     * array.
     */
    public byte[] getHttpsResponseData(int requestId) {
        byte[] nullData = {0};
        NetworkResponse response = mResponses.get(requestId);
        return response == null ? nullData : response.data;
    }

    /**
     * Removing an id that has no stored response does nothing.
     */
    public void deleteHttpsResponse(int requestId) {
        mResponses.remove(requestId);
    }

    /**
     * The lifecycle hooks other than onStop take no action, and onBackPressed returns false.
     */
    @Override
    public void onStart() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public boolean onBackPressed () {
        return false;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStop() {
        // A cancelled request gets no callback, so the requests still pending fail here with 60,
        // as when no HTTP response was received at all.
        if (mVQueue != null) {
            mVQueue.cancelAll(mActivity);
            KRRequestsManager.getInstance().markPendingRequestsErrorByType(KRRequest.SRV_HTTPS, KRRequest.REQ_TYPE_HTTPS_REQUEST, KRRequest.REQ_ERR_HTTPS, "createRequestHttps: cancelled on stop");
        }
    }
}
