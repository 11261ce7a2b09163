package au.com.ds.ef.call;

import au.com.ds.ef.k;

/**
 *   Callback run when an execution error occurs.
 */
public interface d extends e {
    /**
     * Unlike the other callbacks, this one declares no checked exceptions, so it cannot rethrow.
     */
    void a(au.com.ds.ef.err.b cause, k ctx);
}
