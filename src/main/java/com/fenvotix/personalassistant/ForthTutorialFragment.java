/*
 * Shows a fixed screen by inflating the fragment_forth_tutorial layout for the given container
 * without attaching it. The fragment holds no state and has no behaviour of its own.
 */
package com.fenvotix.personalassistant;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ForthTutorialFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_forth_tutorial, container, false);
    }
}
