package au.com.ds.ef.call;

import au.com.ds.ef.j;
import au.com.ds.ef.k;

/**
 *   Callback run for a state. It may throw {@link Exception}.
 */
public interface f extends e {
    /**
     * Receives the state it runs for and ctx. It may throw any Exception.
     */
    void a(j on, k ctx) throws Exception;
}
