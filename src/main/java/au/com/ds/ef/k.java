package au.com.ds.ef;

/** The context a state machine runs in. */
public class k {
}
