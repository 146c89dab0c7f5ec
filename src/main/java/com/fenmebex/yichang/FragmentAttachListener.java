/*
 * Callback a host receives when a BaseFragment attaches to it.
 */
package com.fenmebex.yichang;

import android.support.v4.app.Fragment;

public interface FragmentAttachListener {
    void onAttach(Fragment fragment);
}
