/*
 * Holds the one AR session that the AR map control, its measuring view and the measuring view of
 * ar.arcartograph share. ARControl hands in the session of its scene view; a caller that finds
 * none asks getSession, which then creates one. resume, pause and close act on that session;
 * close also forgets it, so the next getSession starts a new one.
 */
package com.torrerio.armapping;

import android.content.Context;
import android.util.Log;

import com.torrerio.hiar.ARSession;

public class SessionHelper {
    private static final String TAG = "SessionHelper";
    private static final SessionHelper INSTANCE = new SessionHelper();

    private ARSession mSession;

    private SessionHelper() {
    }

    public static SessionHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void setSession(ARSession session) {
        mSession = session;
    }

    /**
     * Returns the shared session, creating it on the given context when there is none yet.
     */
    public synchronized ARSession getSession(Context context) {
        if (mSession == null && context != null) {
            mSession = new ARSession(context);
        }
        return mSession;
    }

    /**
     * Resumes tracking; a camera that cannot be opened is logged and leaves the session paused.
     */
    public synchronized void resumeSession() {
        if (mSession != null) {
            try {
                mSession.resume();
            } catch (Exception e) {
                Log.e(TAG, "resumeSession: " + e.getMessage());
            }
        }
    }

    public synchronized void pauseSession() {
        if (mSession != null) {
            mSession.pause();
        }
    }

    public synchronized void closeSession() {
        if (mSession != null) {
            mSession.stop();
            mSession = null;
        }
    }
}
