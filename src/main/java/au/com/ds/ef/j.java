package au.com.ds.ef;

/** A state of the state machine. */
public interface j {
}
