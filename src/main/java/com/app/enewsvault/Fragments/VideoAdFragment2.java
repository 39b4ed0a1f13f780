/*
 * Adds no behaviour to Fragment; deleting the nested interface would break the class that
 * implements it.
 */
package com.app.enewsvault.Fragments;

import android.net.Uri;
import android.support.v4.app.Fragment;

/**
 * Only its listener interface is used: News_Headlines_Activity implements it.
 */
public class VideoAdFragment2 extends Fragment {

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
