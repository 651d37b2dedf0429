/*
 * A Volley request that hands back the raw NetworkResponse instead of a parsed body, sending the
 * caller's header map and a UTF-8 string body. cancel clears the success listener under mLock, and
 * deliverResponse reads it under the same lock. A request cancelled before delivery therefore
 * never reaches its listener.
 */
package com.elrozo.android.kr.service.impl.https;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import net.jcip.annotations.GuardedBy;

public class KRHttpsRequest extends Request<NetworkResponse>
{
    /** Lock to guard mListener as it is cleared on cancel() and read on delivery. */
    private final Object mLock = new Object();

    private final Map<String, String> mHeaders;
    @GuardedBy("mLock")
    private Listener<NetworkResponse> mListener;
    /**
     * An empty string means the request sends no body of its own.
     */
    private String mBody;

    KRHttpsRequest(int method, String url, Map<String, String> headers, String body, Listener<NetworkResponse> listener, ErrorListener errorListener)
    {
        super(method, url, errorListener);
        mHeaders = headers;
        mBody = body;
        mListener = listener;
    }

    @Override
    public void cancel()
    {
        super.cancel();
        synchronized (mLock)
        {
            mListener = null;
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError
    {
        // A null map falls back to Volley's default headers.
        if (mHeaders != null)
            return mHeaders;
        else
            return super.getHeaders();
    }

    @Override
    public byte[] getBody() throws AuthFailureError
    {
        // For "", the body comes from Volley's default, which builds it from getParams.
        if (!"".equals(mBody))
        {
            try
            {
                // Every Java platform must support UTF-8, so this catch is not reached in
                // practice.
                return mBody.getBytes("utf-8");
            }
            catch (UnsupportedEncodingException uee)
            {
                return null;
            }
        }
        else
        {
            return super.getBody();
        }
    }

    @Override
    protected void deliverResponse(NetworkResponse response)
    {
        Listener<NetworkResponse> listener;
        synchronized (mLock)
        {
            // The listener is copied under the lock and called outside it, so listener code never
            // runs while holding mLock.
            listener = mListener;
        }
        if (listener != null)
        {
            listener.onResponse(response);
        }
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response)
    {
        // Passes the response on unchanged; only the cache entry is derived from its headers.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }
}
