package com.PrilaTra.book.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments (the photo pages of the detail screen).
 */
public class BaseFragment extends Fragment {
}
