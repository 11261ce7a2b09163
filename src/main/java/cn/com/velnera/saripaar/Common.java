/*
 * Builds one string from a validation error list. For each error, the view's hint is uppercased
 * with spaces turned to underscores, then appended once per failed rule with a trailing space, and
 * each rule is logged.
 */
package cn.com.velnera.saripaar;

import android.util.Log;
import android.widget.TextView;

import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.ValidationError;

import java.util.List;

public final class Common
{
	public static String getFirstFailedMessage(List<ValidationError> errors)
	{
		StringBuilder sb = new StringBuilder();

		for (ValidationError error : errors)
		{
			// The cast throws if an error's view is not a TextView.
			TextView text = (TextView) error.getView();

			List<Rule> failedRules = error.getFailedRules();
			String failedRule = text.getHint().toString().toUpperCase().replaceAll(" ", "_");
			for (Rule<?> failedRule2 : failedRules)
			{
				// For example, hint "user name" with two failed rules adds "USER_NAME USER_NAME ".
				sb.append(failedRule);
				sb.append(" ");
				Log.i(Rule.class.getSimpleName(), failedRule2.toString());

			}

		}
		return sb.toString();

	}
}
