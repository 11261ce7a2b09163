package au.com.ds.ef.call;

/**
 *   Common base of all flow callbacks.
 */
public interface e {
}
