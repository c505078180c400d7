package com.ralvato.hlkzww.common.base;

import android.support.v4.app.Fragment;

/**
 * this is a Fragment base
 */
public class BaseFragment extends Fragment {
}
