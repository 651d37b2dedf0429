/*
 * Keeps every live KRRequest in one map keyed by id. A service creates a request, hands its id to
 * the caller and later finishes it from a callback, while the caller polls its status and message
 * by id. Map access is synchronized on the map; lookups by type or extra copy the matches into a
 * new list, and the mark methods then change those requests outside the lock. Entries stay until
 * deleteRequest removes them.
 */
package com.elrozo.android.kr.service;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class KRRequestsManager
{
	private static KRRequestsManager singleton;
	private final HashMap<Integer,KRRequest> requests;
	
	private KRRequestsManager() {
		requests = new HashMap<Integer, KRRequest>();
	}
	
	public static KRRequestsManager getInstance() {
		
		if( singleton == null)
			singleton = new KRRequestsManager();
			
		return singleton;
	}
	
	/**
	 * Returns -1 for an unknown id or a negative counter, 1 while pending, the stored error code
	 * once finished with an error, and 0 for success; for example, a request after setError(40,
	 * msg) gives 40.
	 */
	public int getRequestStatus(int id) {
		
		final KRRequest req = getRequest(id);
		if(req == null)
			return -1;
		else {
			
			if(req.mPending > 0)
				return 1;
			else if (req.mPending == 0) {
				if(req.mErrorCode != 0)
					return req.mErrorCode;
				else
					return 0;
			}
			else
				return -1;
		}
	}
	
	/**
	 * Gives the message only for a finished request with a nonzero error code, returned as stored
	 * even if null; every other case gives an empty string.
	 */
	public String getRequestErrorMessage(int id) {
		final KRRequest req = getRequest(id);
		if(req == null)
			return "";
		else {
			
			if(req.mPending > 0)
				return "";
			else if (req.mPending == 0 && req.mErrorCode != 0)
				return req.mErrorMsg;
			else
				return "";
		}
	}
	
	public KRRequest getRequest(int id) {
		synchronized (requests) {
			return requests.get(id);
		}
	}
	
	public void deleteRequest(int id) {
		synchronized (requests) {
			requests.remove(id);
		}
	}
	
	public void putRequest(KRRequest req) {
		synchronized (requests) {
			requests.put(req.mId, req);
		}
	}
	
	public KRRequest createRequest(int srv, int type) {
		
		KRRequest ret = new KRRequest(srv, type);
		putRequest(ret);
		return ret;
	}
	
	/**
	 * Requests with a null mExtra never match, so a null argument yields an empty list.
	 */
	public ArrayList<KRRequest> getRequestsByExtra(String extra) {
		ArrayList<KRRequest> list = new ArrayList<>();
		synchronized (requests) {
			Collection<KRRequest> values = requests.values();
			for (KRRequest request : values) {
				if(request.mExtra != null && request.mExtra.equals(extra)) {
					list.add(request);
				}
			}
		}
		return list;
	}
	
	public ArrayList<KRRequest> getRequestsByType(int type) {
		ArrayList<KRRequest> list = new ArrayList<>();
		synchronized (requests) {
			Collection<KRRequest> values = requests.values();
			for (KRRequest request : values) {
				if(request.mType == type) {
					list.add(request);
				}
			}
		}
		return list;
	}
	
	/**
	 * Matches on type first, then on service; only the counter is cleared, so a request that
	 * already failed keeps its error code.
	 */
	public void markRequestsDoneByType(int srv, int type) {
		ArrayList<KRRequest> list = getRequestsByType(type);
		for (KRRequest request : list) {
			if (request.mSrv == srv) {
				request.setDone();
			}
		}
	}
	
	public void markRequestsDoneByExtra(int srv, String extra) {
		ArrayList<KRRequest> list = getRequestsByExtra(extra);
		for (KRRequest request : list) {
			if (request.mSrv == srv) {
				request.setDone();
			}
		}
	}
	
	/**
	 * Unlike the pending variants, this also overwrites requests that have already finished,
	 * including successful ones.
	 */
	public void markRequestsErrorByType(int srv, int type, int errCode, String errMsg) {
		ArrayList<KRRequest> list = getRequestsByType(type);
		for (KRRequest request : list) {
			if (request.mSrv == srv) {
				request.setError(errCode, errMsg);
			}
		}
	}
	
	/**
	 * Only requests still pending are failed, so results already set stand.
	 */
	public void markPendingRequestsErrorByExtra(int srv, String extra, int errCode, String errMsg) {
		ArrayList<KRRequest> list = getRequestsByExtra(extra);
		for (KRRequest request : list) {
			if (request.mSrv == srv && request.mPending > 0) {
				request.setError(errCode, errMsg);
			}
		}
	}
	
	public void markPendingRequestsErrorByType(int srv, int type, int errCode, String errMsg) {
		ArrayList<KRRequest> list = getRequestsByType(type);
		for (KRRequest request : list) {
			if (request.mSrv == srv && request.mPending > 0)
				request.setError(errCode, errMsg);
		}
	}
}
