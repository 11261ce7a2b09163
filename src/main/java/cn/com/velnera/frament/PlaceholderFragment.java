/*
 * Empty support-library Fragment with no layout or behaviour of its own.
 */
package cn.com.velnera.frament;

import android.support.v4.app.Fragment;

public class PlaceholderFragment extends Fragment {

}
