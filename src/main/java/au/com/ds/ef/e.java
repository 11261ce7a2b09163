package au.com.ds.ef;

/** An event of the state machine. */
public interface e {
}
