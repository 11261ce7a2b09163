package au.com.ds.ef.err;

/**
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
public class a extends RuntimeException {

    private static final long a = 2660004392130947539L;

    public a(String message) {
        super(message);
    }

}
