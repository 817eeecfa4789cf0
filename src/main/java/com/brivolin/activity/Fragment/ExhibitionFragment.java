/*
 * Empty fragment with no view or behaviour of its own.
 */
package com.brivolin.activity.Fragment;

import android.app.Fragment;

public class ExhibitionFragment extends Fragment {
}
