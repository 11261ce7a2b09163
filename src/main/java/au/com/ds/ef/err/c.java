package au.com.ds.ef.err;

/**
 * Checked exception that carries only a message. Callers must catch or declare it.
 */
public class c extends Exception {

    private static final long a = 904045792722645067L;

    public c(String message) {
        super(message);
    }


}
