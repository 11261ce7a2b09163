package au.com.ds.ef.err;

import au.com.ds.ef.e;
import au.com.ds.ef.j;
import au.com.ds.ef.k;

/**
 *  Error raised while the flow runs, carrying the state, event and context it happened in.
 */
public class b extends Exception {

    private static final long a = 4362053831847081229L;

    private j b;
    private e c;
    private k d;

    /**
     * No argument is checked. Event may be null, and callback b handles that by leaving it out.
     */
    public b(j state, e event,
             Exception cause, String msg, k context) {
        super(msg, cause);
        this.b = state;
        this.c = event;
        this.d = context;
    }


    public j a() {
        return b;
    }

    public e b() {
        return c;
    }

    public k c() {
        return d;
    }


}
