/*
 * Connects the game to Google Play Games for sign-in, cloud saved-game slots, achievements and
 * leaderboards, behind the project's service interfaces. Every operation reads the current account
 * through GoogleSignIn.getLastSignedInAccount on the activity stored by initService, so
 * initService must run before anything else. Save-slot operations return a KRRequest id at once
 * and finish later in Task listeners, which update the request's pending count, done state or
 * error. The three-entry slotCache holds slot contents for getCachedSlot to read. A process-wide
 * uncaught exception handler turns one Play Games failure into request errors instead of a crash.
 */
package com.elrozo.android.kr.service.impl.gps;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataBuffer;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.elrozo.android.kr.service.IKRService;
import com.elrozo.android.kr.service.IKRServiceActivityEvents;
import com.elrozo.android.kr.service.IKRServiceSavegame;
import com.elrozo.android.kr.service.IKRServiceSignin;
import com.elrozo.android.kr.service.IKRServiceStats;
import com.elrozo.android.kr.service.KRRequest;
import com.elrozo.android.kr.service.KRRequestsManager;

import java.util.Hashtable;

/**
 * Slot methods take a 0-based index from 0 to MAX_SLOTS-1. The Task listeners write slotCache from
 * their callbacks, while callers read it through getCachedSlot.
 */
public class KRGps implements IKRService, IKRServiceSignin, IKRServiceActivityEvents, IKRServiceSavegame, IKRServiceStats
{
  private static final String TAG = "services.KRGps";
  /**
   * onActivityResult treats request codes above RC_SIGN_IN as the games UI screens, so
   * RC_ACHIEVEMENTS_UI (9002) and RC_LEADERBOARD_UI (9003) must both stay greater than 9000.
   */
  private static final int RC_SIGN_IN = 9000;
  private static final int RC_ACHIEVEMENTS_UI = 9002;
  private static final int RC_LEADERBOARD_UI = 9003;
  /**
   * Must equal the length of slotCache, because every loop over MAX_SLOTS indexes that array.
   */
  private static final int MAX_SLOTS = 3;
  private static final String SLOT_NAME_FMT = "slot_%d.lua";
  /**
   * Snapshot names are 1-based, so index 0 maps to "slot_1.lua" and index 2 to "slot_3.lua".
   */
  private String getSlotName( int idx ) { return String.format(SLOT_NAME_FMT,idx+1); }


  private Activity mActivity;
  private Hashtable<String,String> mServiceParams;

  /**
   * The last known remote state of one slot: its snapshot name, its progress value cast from long
   * to int, and its text contents.
   */
  private static class CachedSlot
  {
    CachedSlot( int idx, String name, int progress, String data )
    {
      mIdx = idx;
      mName = name;
      mProgress = progress;
      mData = data;
    }
    public int mIdx = 0;
    public String mName = null;
    public int mProgress = 0;
    public String mData = null;
  }
  /**
   * A null entry means the slot is empty, not yet loaded, failed to load, or is being read or
   * written right now.
   */
  private CachedSlot[] slotCache = {null,null,null};


  /**
   * Requests the default games sign-in plus the saved-games scope and the account id, which
   * getCloudIdentity returns. If the remembered account lacks those scopes and UI is allowed, the
   * sign-in screen opens at once. Otherwise it tries a silent sign-in. When that fails, it either
   * opens the sign-in screen or signs out, so a stale account does not stay remembered.
   */
  private void gpsDoSilentSignIn(final boolean showUiOnFailure)
  {
    GoogleSignInOptions signInOptions =
            new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                    .requestScopes(Games.SCOPE_GAMES_SNAPSHOTS)
                    .requestId()
                    .build();
      GoogleSignInAccount acc = GoogleSignIn.getLastSignedInAccount(mActivity);
      // This is the only place mGoogleSignInClient is assigned, so gpsDoSignOut skips its work
      // until some sign-in attempt has run.
      mGoogleSignInClient = GoogleSignIn.getClient(mActivity, signInOptions);
      if ( !GoogleSignIn.hasPermissions(acc, signInOptions.getScopeArray())
              && showUiOnFailure)
      {
        Log.d(TAG, "silent signin failed. will show ui client");
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // The sign-in result comes back through onActivityResult with RC_SIGN_IN.
        mActivity.startActivityForResult(signInIntent, RC_SIGN_IN);
      }
      else
      {
        Task<GoogleSignInAccount> task = mGoogleSignInClient.silentSignIn();
        // The listener is scoped to the activity, so Play services drops it if the activity stops
        // before the task completes.
        task.addOnCompleteListener(mActivity,
                new OnCompleteListener<GoogleSignInAccount>()
                {
                  @Override
                  public void onComplete(Task<GoogleSignInAccount> task)
                  {
                    if (task.isSuccessful())
                    {
                      Log.d(TAG, "silent signin successful.");
                    }
                    else if ( showUiOnFailure )
                    {
                      Log.d(TAG, "silent signin failed. will show ui client");
                      Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                      mActivity.startActivityForResult(signInIntent, RC_SIGN_IN);
                    }
                    else
                    {
                      Log.d(TAG,"silent signin failed. cleaning up account");
                      gpsDoSignOut();
                    }
                  }
                });
      }
  }

  /**
   * Created by gpsDoSilentSignIn and reused by gpsDoSignOut to run signOut.
   */
  private GoogleSignInClient mGoogleSignInClient;
  /**
   * Signs out only when an account is remembered and a client exists. Callers get no result; the
   * outcome is only logged.
   */
  private void gpsDoSignOut()
  {
    Log.d(TAG,"gpsDoSignOut");
    if (GoogleSignIn.getLastSignedInAccount(mActivity) != null
            && mGoogleSignInClient != null){
      mGoogleSignInClient.signOut().addOnCompleteListener(mActivity,
              new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                  if (task.isSuccessful()) {
                    Log.d(TAG,"gpsDoSignout success.");
                  }else{
                    Log.d(TAG,"gpsDoSignout failure: " + task.getException().toString());
                  }
                }
              });
    }else{
      Log.d(TAG,"gpsDoSignOut: not signed in. skipping");
    }
  }


  /**
   * Opens one slot's snapshot, creating it if it is missing, with conflict policy 4, and stores
   * its contents in slotCache[idx]. It adds one pending unit to req, and that unit is removed only
   * on a successful read. If no account is signed in, it returns without touching req or the
   * cache.
   */
  private void gpsAsyncCacheSlot( final KRRequest req, final int idx, final String name )
  {
    GoogleSignInAccount acc = GoogleSignIn.getLastSignedInAccount(mActivity);
    if ( acc == null ) return;

    Log.d(TAG,String.format("gpsAsyncCacheSlot: caching slot:%d name:%s",idx,name));

    req.incPending();
    // Clears the entry first, so a reader never sees the old contents while the new read is in
    // flight.
    slotCache[idx] = null;

    Task<SnapshotsClient.DataOrConflict<Snapshot>> task
            = Games.getSnapshotsClient(mActivity,acc)
            .open( name, true, 4 );

    task.addOnCompleteListener( new OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>>()
    {
      @Override
      public void onComplete(Task<SnapshotsClient.DataOrConflict<Snapshot>> task)
      {
        // addOnCompleteListener also runs for a failed task. Then getResult throws and this catch
        // calls setError, and the failure listener below calls setError as well.
        try
        {
          Snapshot snap = task.getResult().getData();
          slotCache[idx] = new CachedSlot(idx,
                  snap.getMetadata().getUniqueName(),
                  (int)snap.getMetadata().getProgressValue(),
                  new String( snap.getSnapshotContents().readFully() ) );
          // The snapshot was opened only to read it, so it is closed without committing any
          // change.
          Games.getSnapshotsClient(mActivity,acc).discardAndClose(snap);
          req.decPending();
        }
        catch(Exception e)
        {
          req.setError(KRRequest.REQ_ERR_SAVEGAME_READ_SNAPSHOT,String.format("gpsAsyncCacheSlot(%d,%s): %s",
                  idx, name,
                  e.toString()));
          Log.e(TAG,req.mErrorMsg);
        }
      }
    })
    .addOnFailureListener( new OnFailureListener()
    {
      @Override
      public void onFailure( Exception e)
      {
        req.setError(KRRequest.REQ_ERR_SAVEGAME_CACHE_SLOT,"gpsAsyncCacheSlot: "+e.toString());
        Log.e(TAG,req.mErrorMsg);
      }
    });
  }

  //==========================================================================
  //==========================================================================
  //=== IKRService ===========================================================
  //==========================================================================
  //==========================================================================
  private Thread.UncaughtExceptionHandler androidDefaultUEH;
  /**
   * The handler check makes repeated calls install androidUEH only once, so it never saves itself
   * as the default to forward to. A silent sign-in without UI runs only when an account is already
   * remembered.
   */
  @Override
  public boolean initService( Hashtable<String,String> serviceParams, Activity activity )
  {
    if ( androidDefaultUEH == null )
    {
      // Kept so androidUEH can pass on every exception it does not handle itself.
      androidDefaultUEH = Thread.getDefaultUncaughtExceptionHandler();
      Thread.setDefaultUncaughtExceptionHandler(androidUEH);
    }

    mServiceParams = serviceParams;
    mActivity = activity;
    if ( GoogleSignIn.getLastSignedInAccount(mActivity) != null )
    {
      gpsDoSilentSignIn(false);
    }
    return true;
  }

  /**
   * None of the activity lifecycle callbacks need work here, and onBackPressed returns false so it
   * never consumes the back press.
   */
  @Override public void onStart(){}
  @Override public void onStop(){}
  @Override public void onResume(){}
  @Override public void onPause(){}
  @Override public void onNewIntent(Intent intent){}
  @Override public boolean onBackPressed(){ return false; }
  @Override public void onDestroy(){}



  //==========================================================================
  //==========================================================================
  //=== IKRServiceSignin =====================================================
  //==========================================================================
  //==========================================================================
  @Override
  public int getServiceStatus()
  {
    // Returns 1 when any account is remembered and 0 otherwise. It does not check whether the
    // saved-games scope was granted.
    if ( GoogleSignIn.getLastSignedInAccount(mActivity) == null )
    {
      return 0;
    }
    return 1;
  }

  @Override
  public int createRequestDoSignIn()
  {
    // No request object is created for sign-in. -1 is the same value the other request methods
    // return when they cannot start.
    return -1;
  }

  @Override
  public void doServiceSignIn()
  {
    // Allows the sign-in screen when silent sign-in is not possible.
    gpsDoSilentSignIn(true);
  }

  @Override
  public void doServiceSignOut()
  {
    gpsDoSignOut();
  }

  //==========================================================================
  //==========================================================================
  //=== IKRServiceActivityEvents =========================================================
  //==========================================================================
  //==========================================================================
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // A successful sign-in needs no handling here, because every method reads the account back
    // through getLastSignedInAccount. Only failures are logged.
    if (requestCode == RC_SIGN_IN)
    {
      GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
      if (!result.isSuccess())
      {
        Log.e(TAG,"Error with signin intent:"+result.getStatus().getStatusMessage());
      }
    }
    else if (requestCode > RC_SIGN_IN)
    {
      // result code 10001 from one of the games UI activities: sign out
      if ( resultCode == 10001 ) gpsDoSignOut();
    }
  }




  //==========================================================================
  //==========================================================================
  //=== IKRServiceSavegame ===================================================
  //==========================================================================
  //==========================================================================
  @Override
  public String getCachedSlot( int idx )
  {
    // idx must be from 0 to 2, or the array access throws ArrayIndexOutOfBoundsException.
    CachedSlot slot = slotCache[idx];
    if ( slot != null )
    {
      return slot.mData;
    }
    else
    {
      Log.d(TAG,"getCachedSlot null for idx "+idx);
      return null;
    }
  }

  @Override
  public int createRequestSyncSlots(int[] progress)
  {
    // The open-based variant fetches all three slots whatever the progress values are.
    return createRequestSyncSlotsUsingOpen(progress);
  }

  /**
   * Clears the cache, then issues one open per slot with create set to false, so a missing slot
   * fails instead of being created. Each slot adds one pending unit to the request. That unit is
   * removed when the slot is cached or reported missing (status 26570). Any other outcome sets an
   * error instead.
   */
  public int createRequestSyncSlotsUsingOpen(final int[] progress)
  {
    GoogleSignInAccount acc = GoogleSignIn.getLastSignedInAccount(mActivity);
    if ( acc == null )
    {
      Log.d(TAG,"createRequestSyncSlotsUsingOpen: account null.");
      return -1;
    }

    for(int i=0; i<MAX_SLOTS; i++) slotCache[i] = null;

    Log.d(TAG,"createRequestSyncSlotsUsingOpen: loading snapshots list");
    final KRRequest req = KRRequestsManager.getInstance().createRequest(KRRequest.SRV_GPS, KRRequest.REQ_TYPE_SAVEGAME_LOAD);
    for(int i=0; i<MAX_SLOTS; i++)
    {
      // Final copies, so each listener captures the index and name of its own loop pass.
      final int idx = i;
      final String name = getSlotName(i);
      req.incPending();

      Task<SnapshotsClient.DataOrConflict<Snapshot>> task = Games.getSnapshotsClient(mActivity,acc)
              .open(name, false, 4);

      task.addOnSuccessListener( new OnSuccessListener<SnapshotsClient.DataOrConflict<Snapshot>>()
              {
                @Override
                public void onSuccess( SnapshotsClient.DataOrConflict<Snapshot> result )
                {
                  try
                  {
                    Snapshot snap = result.getData();
                    slotCache[idx] = new CachedSlot(idx,
                            snap.getMetadata().getUniqueName(),
                            (int) snap.getMetadata().getProgressValue(),
                            new String(snap.getSnapshotContents().readFully()));
                    Log.d(TAG,String.format("createRequestSyncSlotsUsingOpen: cached slot %d (%s) with progress %d",
                            idx,
                            name,
                            (int) snap.getMetadata().getProgressValue()));
                    // The snapshot is closed without changes once its contents are copied into the
                    // cache.
                    Games.getSnapshotsClient(mActivity,acc).discardAndClose(snap);
                    req.decPending();
                  }
                  catch(Exception e)
                  {
                    // The pending unit for this slot is not removed. The request ends in this
                    // error instead.
                    req.setError(KRRequest.REQ_ERR_SAVEGAME_READ_SNAPSHOT,String.format("createRequestSyncSlotsUsingOpen(%d,%s): %s",
                            idx, name,
                            e.toString()));
                    Log.e(TAG,req.mErrorMsg);
                  }
                }
              })
              .addOnFailureListener( new OnFailureListener()
              {
                @Override
                public void onFailure( Exception e)
                {
                  // status 26570 (snapshot not found) just means the slot is empty
                  if ( e.getClass() == ApiException.class
                          && ((ApiException) e).getStatusCode() == 26570 )
                  {
                    req.decPending();
                    Log.d(TAG,String.format("createRequestSyncSlotsUsingOpen : Slot %d (%s) not found %s",
                            idx,
                            name,
                            e.toString()));
                  }
                  else
                  {
                    req.setError(KRRequest.REQ_ERR_SAVEGAME_CACHE_SLOT, "createRequestSyncSlotsUsingOpen: " + e.toString());
                    Log.e(TAG, req.mErrorMsg);
                  }
                }
              });
    }
    // This runs only after every incPending in the loop has been made, whatever order the open
    // callbacks finish in.
    req.decPending();
    return req.mId;
  }


  /**
   * Lists all snapshot metadata with a forced reload, then reads only slots whose remote progress
   * is greater than the caller's value. progress needs at least MAX_SLOTS entries. Example: with
   * progress {5,0,0}, a remote "slot_1.lua" at 5 is skipped and its cache entry stays null. A
   * remote "slot_2.lua" at 2 is read into index 1.
   */
  public int createRequestSyncSlotsUsingLoad(final int[] progress)
  {
    GoogleSignInAccount acc = GoogleSignIn.getLastSignedInAccount(mActivity);
    if ( acc == null )
    {
      Log.d(TAG,"createRequestSyncSlotsUsingLoad: account null.");
      return -1;
    }

    Log.d(TAG,"createRequestSyncSlotsUsingLoad: loading snapshots list");
    final KRRequest req = KRRequestsManager.getInstance().createRequest(KRRequest.SRV_GPS, KRRequest.REQ_TYPE_SAVEGAME_LOAD);

    // Cleared after the request exists but before listing starts, so skipped or missing slots read
    // as null.
    for(int i=0; i<MAX_SLOTS; i++) slotCache[i] = null;
    Task<AnnotatedData<SnapshotMetadataBuffer>> task = Games.getSnapshotsClient(mActivity,acc)
            .load(true);

    task.addOnSuccessListener( new OnSuccessListener<AnnotatedData<SnapshotMetadataBuffer>>()
    {
      @Override
      public void onSuccess(AnnotatedData<SnapshotMetadataBuffer> snapdata)
      {
        try
        {
          SnapshotMetadataBuffer snaps = snapdata.get();
          for( SnapshotMetadata smd : snaps )
          {
            String name = smd.getUniqueName();
            int remoteProgress = (int)smd.getProgressValue();
            Log.d(TAG,String.format("  createRequestSyncSlotsUsingLoad - found snapshot name:%s prog:%s",name,remoteProgress));

            for(int i=0; i<MAX_SLOTS; i++)
            {
              if ( getSlotName(i).equals(name) )
              {
                // A remote slot at or below the caller's progress for that slot is not read again,
                // so its cache entry stays null.
                if ( remoteProgress <= progress[i] ) continue;
                // Adds its own pending unit to req before this callback's decPending below.
                gpsAsyncCacheSlot(req,i,name);
              }
            }
          }
          // Releases the metadata buffer once every entry has been checked.
          snaps.release();
          req.decPending();
        }
        catch(Exception e)
        {
          req.setError(KRRequest.REQ_ERR_SAVEGAME_LOAD,String.format("createRequestSyncSlotsUsingLoad: error reading snapshots %s",e.toString()));
          Log.e(TAG,req.mErrorMsg);
        }
      }
    })
    .addOnFailureListener( new OnFailureListener()
    {
      @Override
      public void onFailure(Exception e)
      {
        //WORKAROUND: an empty snapshot list comes back as a failure with NETWORK_ERROR_NO_DATA
        if ( e instanceof ApiException )
        {
          ApiException ae = (ApiException) e;
          // Comparing the exact class leaves out subclasses such as ResolvableApiException, so
          // only a plain ApiException with this status counts as an empty list.
          if ( e.getClass() == ApiException.class
                  && ae.getStatus().getStatusCode() == 26504 )
          {
            req.decPending();
            Log.d(TAG,"createRequestSyncSlotsUsingLoad: WORKAROUND for empty snapshots returning with NETWORK_ERROR_NO_DATA");
            return;
          }
        }
        req.setError(KRRequest.REQ_ERR_SAVEGAME_LOAD,String.format("createRequestSyncSlotsUsingLoad: error loading snapshots %s",e.toString()));
        Log.e(TAG,req.mErrorMsg);
      }
    });

    return req.mId;
  }

  /**
   * name chooses the remote snapshot and idx only the cache entry, so callers keep them matched
   * for getCachedSlot to return this data for that slot. The snapshot is opened or created, its
   * current contents and progress are checked, and then it is written unless the remote is further
   * along and overwrite is false.
   */
  @Override
  public int createRequestPushSlot( int idx, final String name, final int progress, final String data, final boolean overwrite)
  {
    GoogleSignInAccount acc = GoogleSignIn.getLastSignedInAccount(mActivity);
    if ( acc == null ) return -1;

    Log.d(TAG,String.format("gpsAsyncPushSlot: pushing slot:%d name:%s progress:%d overwrite:%b",idx,name,progress,overwrite));
    final KRRequest req = KRRequestsManager.getInstance().createRequest(KRRequest.SRV_GPS, KRRequest.REQ_TYPE_SAVEGAME_PUSH);

    // Cleared up front, so the slot reads as null until the write succeeds. A skipped push leaves
    // it null.
    slotCache[idx] = null;
    final SnapshotsClient client = Games.getSnapshotsClient(mActivity, acc);
    client
            .open(name, true, 4)
            .addOnCompleteListener(new OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
              @Override
              public void onComplete(Task<SnapshotsClient.DataOrConflict<Snapshot>> task)
              {
                try
                {
                  boolean do_overwrite = overwrite;
                  Snapshot snapshot = task.getResult().getData();

                  String contents = new String(snapshot.getSnapshotContents().readFully());
                  // Example: existing contents without "version_string" at remote progress 12,
                  // local progress 10: 12 is at most 13, so overwrite is forced. At remote
                  // progress 14 it is not forced, and without overwrite the 14 > 10 check below
                  // skips the push.
                  if ( !contents.contains("version_string") && snapshot.getMetadata().getProgressValue() <= progress+3 )
                  {
                    Log.d(TAG, "gpsAsyncPushSlot: forcing overwrite of snapshots older than kr2-3.0.26 release to fix wrong progress value.");
                    do_overwrite = true;
                  }

                  if ( !do_overwrite && snapshot.getMetadata().getProgressValue() > progress )
                  {
                    Log.d(TAG, "gpsAsyncPushSlot: remote is further along. Skip, as overwrite is not set");
                    client.discardAndClose(snapshot);
                    req.setDone();
                    return;
                  }

                  // getBytes and the new String reads above use the platform default charset,
                  // which is UTF-8 on Android.
                  snapshot.getSnapshotContents().writeBytes(data.getBytes());

                  // Create the change operation
                  SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
                          .setDescription(name)
                          .setProgressValue(progress)
                          .build();

                  // Commit the operation
                  client.commitAndClose(snapshot, metadataChange);
                  // commitAndClose is started but not awaited, so the cache and setDone reflect
                  // the local data before the commit result is known.
                  slotCache[idx] = new CachedSlot(idx, name, progress, data);
                  req.setDone();
                }
                catch ( Exception e )
                {
                  req.setError(KRRequest.REQ_ERR_SAVEGAME_PUSH_SLOT,"gpsAsyncPushSlot:"+e.toString());
                  Log.e(TAG,req.mErrorMsg);
                }
              }
            })
            .addOnFailureListener( new OnFailureListener()
            {
              @Override
              public void onFailure(Exception e)
              {
                // On a failed open, the complete listener's catch also calls setError, so both
                // listeners report it.
                req.setError(KRRequest.REQ_ERR_SAVEGAME_PUSH_SLOT,"gpsAsyncPushSlot: "+e.toString());
                Log.d(TAG,req.mErrorMsg);
              }
            });
    return req.mId;
  }


  /**
   * Lists the metadata with a forced reload, finds every snapshot named for the slot, and deletes
   * it. If more than one matches, only the last delete task is followed. If nothing matches, the
   * chain succeeds and the request is marked done. A failed listing makes getResult throw inside
   * the continuation, which fails the chain and reaches the failure listener.
   */
  @Override
  public int createRequestDeleteSlot( int idx)
  {
    GoogleSignInAccount acc = GoogleSignIn.getLastSignedInAccount(mActivity);
    if ( acc == null ) return -1;

    Log.d(TAG,String.format("gpsAsyncDeleteSlot: deleting slot:%d ",idx));

    slotCache[idx] = null;
    final KRRequest req = KRRequestsManager.getInstance().createRequest(KRRequest.SRV_GPS, KRRequest.REQ_TYPE_SAVEGAME_DELETE);

    final SnapshotsClient client = Games.getSnapshotsClient(mActivity, acc);
    client
      .load(true)
      .continueWithTask(new Continuation<AnnotatedData<SnapshotMetadataBuffer>, Task<String>>() {
        @Override
        public Task<String> then(Task<AnnotatedData<SnapshotMetadataBuffer>> task) throws Exception {
          // A slot with no remote snapshot has nothing to delete, which counts as done.
          Task<String> delete_task = Tasks.forResult(null);

          String name = getSlotName(idx);
          SnapshotMetadataBuffer snaps = task.getResult().get();
          for( SnapshotMetadata smd : snaps ) {
            if ( name.equals(smd.getUniqueName()) )
            {
              Log.d(TAG,String.format("  deleting snapshot %s",name));
              // Deletes the matching snapshot, and delete_task now follows that delete.
              delete_task = client.delete(smd);
            }
          }
          // Released before returning; the delete call above was given the metadata entry while
          // the buffer was still held.
          snaps.release();
          return delete_task;
        }
      })
      .addOnSuccessListener( new OnSuccessListener<String>()
      {
          @Override
          public void onSuccess( String result ) {
              Log.d(TAG,String.format("  success deleting snapshot for slot %d",idx));
              req.setDone();
          }
      })
      .addOnFailureListener( new OnFailureListener()
      {
          @Override
          public void onFailure(Exception e) {
              req.setError(KRRequest.REQ_ERR_SAVEGAME_DELETE_SLOT,"gpsAsyncDeleteSlot: "+e.toString());
              Log.e(TAG,req.mErrorMsg);
          }
      });

    return req.mId;
  }

  @Override
  public String getCloudIdentity()
  {
    // Returns "" without an account. Otherwise it returns the account id, which the sign-in
    // options request with requestId.
    GoogleSignInAccount acc = GoogleSignIn.getLastSignedInAccount(mActivity);
    if ( acc == null )
    {
      Log.d(TAG,"getCloudIdentity: account null.");
      return "";
    }
    return acc.getId();
  }

  //==========================================================================
  //==========================================================================
  //=== IKRServiceStats =====================================================
  //==========================================================================
  //==========================================================================
  @Override
  public void unlockAchievement( String achievementId )
  {
    // Fire-and-forget: the unlock task's result is not observed, and without an account the call
    // does nothing.
    Log.d(TAG,"unlockAchievement unlocking achievement "+achievementId);
    GoogleSignInAccount acc = GoogleSignIn.getLastSignedInAccount(mActivity);
    if ( acc != null )
    {
      Games.getAchievementsClient(mActivity, acc).unlock(achievementId);
    }
  }

  @Override
  public void showAchievements( final Activity activity )
  {
    // Both the account lookup and the client use the activity passed in, not mActivity.
    GoogleSignInAccount acc = GoogleSignIn.getLastSignedInAccount(activity);
    if ( acc != null )
    {
        Games.getAchievementsClient(activity, acc)
                .getAchievementsIntent()
                .addOnCompleteListener( new OnCompleteListener<Intent>()
                {
                    @Override
                    public void onComplete(Task<Intent> task)
                    {
                        if ( task.isSuccessful() )
                        {
                            // A result code of 10001 from this screen makes onActivityResult sign
                            // out.
                            activity.startActivityForResult(task.getResult(), RC_ACHIEVEMENTS_UI);
                        }
                        else
                        {
                            Exception e = task.getException();
                            Log.d(TAG,"showAchievements failure: "+e.toString());
                            if ( e.getClass() == ApiException.class && ((ApiException)e).getStatusCode() == 4 )
                            {
                                // status 4: force a logout to clean up account & logged in cache values.
                                gpsDoSignOut();
                            }
                        }
                    }
                });
    }
  }


  @Override
  public void submitScore( String leaderboardId, int score )
  {
    Log.d(TAG,"submitScore submitting score to leaderboard "+leaderboardId+" "+score);
    GoogleSignInAccount acc = GoogleSignIn.getLastSignedInAccount(mActivity);
    if ( acc != null )
    {
      // Like unlockAchievement, the submit task is not observed and nothing is sent without an
      // account.
      Games.getLeaderboardsClient(mActivity,acc).submitScore( leaderboardId, score );
    }
  }
  @Override
  public void showLeaderboard( final Activity activity, String leaderboardId )
  {
    // The account and client come from mActivity, while the passed activity only launches the
    // screen, unlike showAchievements.
    GoogleSignInAccount acc = GoogleSignIn.getLastSignedInAccount(mActivity);
    if ( acc != null )
    {
      Games.getLeaderboardsClient(mActivity,acc).getLeaderboardIntent( leaderboardId )
              .addOnSuccessListener(new OnSuccessListener<Intent>()
              {
                @Override
                public void onSuccess(Intent intent)
                {
                  activity.startActivityForResult(intent, RC_LEADERBOARD_UI);
                }
              })
              .addOnFailureListener(new OnFailureListener()
              {
                @Override
                public void onFailure(Exception e)
                {
                  Log.d(TAG,"showLeaderboard failure: "+e.toString());
                  if ( e.getClass() == ApiException.class && ((ApiException)e).getStatusCode() == 4 )
                  {
                    // status 4: force a logout to clean up account & logged in cache values.
                    gpsDoSignOut();
                  }
                }
              });
    }
  }



  //==========================================================================
  //==========================================================================
  //=== Uncaught exception handling ==========================================
  //==========================================================================
  //==========================================================================

  private Thread.UncaughtExceptionHandler androidUEH = new Thread.UncaughtExceptionHandler() {
    // For the one Play Games message about the disabled Saved Game feature, it fails every pending
    // GPS load, push and delete request and returns. That swallows the exception so the process
    // does not crash. Every other exception goes to the handler saved by initService.
    @Override
    public void uncaughtException(Thread t, Throwable e)
    {
      Log.d(TAG,"++++++  CUSTOM Uncaught exception is: ",e);
      String msg = e.getMessage();
      if ( msg != null )
      {
        // msg was checked for null above, since some throwables carry no message.
        if ( msg.contains("Cannot use snapshots without enabling the 'Saved Game' feature in the Play console") )
        {
          Log.e(TAG,"++++++  Uncaught Google Play Services exception: ",e);
          // fail the pending savegame requests instead of crashing
          final int gps_cmds[] = {KRRequest.REQ_TYPE_SAVEGAME_LOAD,
                                  KRRequest.REQ_TYPE_SAVEGAME_PUSH,
                                  KRRequest.REQ_TYPE_SAVEGAME_DELETE};
          for( int i=0; i<gps_cmds.length; i++ )
          {
            KRRequestsManager.getInstance().markPendingRequestsErrorByType( KRRequest.SRV_GPS,
                    gps_cmds[i],
                    KRRequest.REQ_ERR_SAVEGAME_DISABLED,
                    "Google Play Saved Games disabled in Console");
          }
          return;
        }
      }
      // androidDefaultUEH is set before this handler is installed, so it is present by the time
      // this line runs.
      androidDefaultUEH.uncaughtException(t,e);
    }
  };

}
