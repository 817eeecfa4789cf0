/*
 * Declares an empty Fragment with no view or behavior of its own.
 */
package com.brivolin.activity.Fragment;

import android.app.Fragment;

public class JobFragment extends  Fragment {
}
