package au.com.ds.ef.call;

import android.util.Log;

import au.com.ds.ef.k;

/**
 * Default error callback. It logs the failure under the tag "FSM" and attaches the cause.
 */
public class b implements d {

    @Override
    public void a(au.com.ds.ef.err.b cause, k ctx) {
        String msg = "Execution Error in StateHolder [" + cause.a() + "] ";
        // The event part is left out when none was recorded, so the event may be null here.
        if (cause.b() != null) {
            msg += "on EventHolder [" + cause.b() + "] ";
        }
        msg += "with Context [" + cause.c() + "] ";
        // The new Exception wraps cause, so the log shows this call's stack and then the original
        // chain.
        Log.e("FSM", "error",new Exception(msg, cause));
    }
}
