package au.com.ds.ef.call;

import au.com.ds.ef.j;
import au.com.ds.ef.k;

/**
 *   Callback run on transitions. It may throw {@link Exception}.
 */
public interface c extends e {
    /**
     * Arguments come in the order event, source state, target state, ctx. It may throw any
     * Exception.
     */
    void a(au.com.ds.ef.e event, j from, j to, k ctx) throws Exception;
}
