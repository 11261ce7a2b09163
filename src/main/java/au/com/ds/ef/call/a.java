package au.com.ds.ef.call;

import au.com.ds.ef.k;

/**
 *   Callback run with the flow's context. It may throw {@link Exception}.
 */
public interface a extends e {
    /**
     * Declared to throw any Exception, so every caller of this method must catch or declare it.
     */
    void a(k ctx) throws Exception;
}
