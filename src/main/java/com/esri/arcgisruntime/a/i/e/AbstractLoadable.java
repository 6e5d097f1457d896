package com.esri.arcgisruntime.a.i.e;

import com.esri.arcgisruntime.convert.k_2;
import com.esri.arcgisruntime.internal.jni.CoreError;
import com.esri.arcgisruntime.internal.jni.i5_2;
import com.esri.arcgisruntime.internal.jni.j5_2;
import com.esri.arcgisruntime.internal.jni.k5_2;
import com.esri.arcgisruntime.internal.jni.n1_2;
import com.esri.arcgisruntime.internal.jni.o1_2;
import com.esri.arcgisruntime.internal.jni.s7_2;
import com.esri.arcgisruntime.internal.jni.v0_2;

public class AbstractLoadable implements k5_2
{  
  private volatile i5_2 mCoreLoadStatus = i5_2.NOTLOADED;
  private volatile k_2 mCoreError = null;  
  private v0_2 mCoreDoneLoadingCallbackListener;
  private j5_2 mCoreLoadStatusChangedCallbackListener;
  private s7_2 mCoreRequestRequiredCallbackListener;
  private final Object mLock = new Object();
  
  private volatile b_2 mPendingRequest;
  
  private volatile Throwable mLoadUserDefinedFailure;
  
  /**
   * Sets the user defined failure. Setting this as null clears the failure flag
   * and sets this object's state as LOADED. Setting this as non-null records an
   * error and sets this object's state as FAILEDTOLOAD. In either case
   * DoneLoading is invoked.
   * 
   * @param error the failure, or null when loading succeeded
   */
  public void setUserDefinedFailure(Throwable error)
  {
    synchronized (mLock)
    {
      mLoadUserDefinedFailure = error;
      if (mLoadUserDefinedFailure != null)
      {
        mCoreError = new k_2(error);
        mCoreLoadStatus = i5_2.FAILEDTOLOAD;
      }
      else
      {
        mCoreError = null;
        mCoreLoadStatus = i5_2.LOADED;
      }
    }
    // Listeners run after mLock is released, so callback code never executes while this object's
    // lock is held.
    notifyLoadStatusChanged();
    notifyDoneLoading();
  }
  
  protected final void notifyLoadStatusChanged()
  {
    // Each listener setter must run before the first notification; a null listener here throws
    // NullPointerException.
    mCoreLoadStatusChangedCallbackListener.a(mCoreLoadStatus);
  }
  
  protected final void createPendingRequest()
  {    
    mPendingRequest = new b_2();
    mCoreRequestRequiredCallbackListener.a(mPendingRequest);
  }

  @Override
  public void cancelLoad()
  {
    boolean needsLoadStatusChanged = false;
    synchronized (mLock)
    {
      // Only a load in progress can be canceled; in any other state this call changes nothing and
      // notifies nobody.
      if (mCoreLoadStatus == i5_2.LOADING)
      {
        mCoreLoadStatus = i5_2.FAILEDTOLOAD;
        mCoreError = new k_2(o1_2.COMMONUSERCANCELED.a(), n1_2.ARCGISRUNTIME);
        needsLoadStatusChanged = true;
      }
    }
    if (needsLoadStatusChanged)
    {
      // The volatile field is read once so the null check and the cancel act on the same request.
      b_2 pendingRequest = mPendingRequest;
      if (pendingRequest != null)
      {
        pendingRequest.onCancelRequest();
      }
      notifyLoadStatusChanged();
      notifyDoneLoading();
    }
  }

  /**
   * Override in derived classes to provide the load implementation. This is
   * only called when the state changes from NOTLOADED to LOADING.
   */
  protected void startLoad()
  {
    // Reports the LOADING state first, then hands a new pending request to the request-required
    // listener.
    notifyLoadStatusChanged();
      createPendingRequest();      
    }

  @Override
  public void e()
  {
    boolean needsStartLoad = false;
    boolean needsDoneLoading = false;
    synchronized (mLock)
    {
      // NOTLOADED starts exactly one load; a call while LOADING waits for that load's completion;
      // LOADED or FAILEDTOLOAD reports the stored result again.
      switch (mCoreLoadStatus)
      {
      case NOTLOADED:
        mCoreLoadStatus = i5_2.LOADING;
        needsStartLoad = true;
        break;
        
      case LOADING:
        //loading already in progress we will rely on the done loading callback
        break;
        
      default:
        needsDoneLoading = true;
        break;
      }
    }

    if (needsStartLoad)
    {      
      startLoad();
    }
    else if (needsDoneLoading)
    {
      notifyDoneLoading();
    }
  }

  @Override
  public void f()
  {
    synchronized (mLock)
    {
      // Only a failed load is reset for a retry; in any other state this behaves exactly like e().
      if (mCoreLoadStatus == i5_2.FAILEDTOLOAD)
      {
        mCoreLoadStatus = i5_2.NOTLOADED;
        mCoreError = null;
        mLoadUserDefinedFailure = null;        
      }
    }
    e();   
  }

  @Override
  public CoreError getLoadError()
  {
    return mCoreError;
  }

  @Override
  public i5_2 getLoadStatus()
  {
    return mCoreLoadStatus;
  }

  @Override
  public void a(s7_2 listener)
  {
    mCoreRequestRequiredCallbackListener = listener;
  }

  @Override
  public void a(v0_2 listener)
  {
    mCoreDoneLoadingCallbackListener = listener;
  }

  @Override
  public void a(j5_2 listener)
  {
    mCoreLoadStatusChangedCallbackListener = listener;    
  }
  
  protected void notifyDoneLoading()
  {
    mCoreDoneLoadingCallbackListener.a(mCoreError);
  }

}
