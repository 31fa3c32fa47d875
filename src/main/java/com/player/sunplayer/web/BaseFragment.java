/*
 * Fixes the setup order for the app's fragments: onCreateView builds the view, then subclasses
 * look up children, attach listeners and set up ads in that order.
 */
package com.player.sunplayer.web;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

public abstract class BaseFragment extends Fragment {

    protected Activity activity;
    private View contentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cached while attached so showToast can use it later.
        activity = getActivity();
        // Stored before findViews runs, since subclasses look up their views through findViewById,
        // which reads it.
        contentView = createContentView(inflater, container, savedInstanceState);
        findViews();
        bindListeners();
        initAdsAndBanners();
        return contentView;
    }

    protected abstract View createContentView(LayoutInflater mInflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void findViews();

    protected abstract void bindListeners();

    protected abstract void initAdsAndBanners();

    /**
     * Works only after onCreateView; before that contentView is null.
     */
    public View findViewById(int id) {
        return contentView.findViewById(id);
    }

    public void showToast(String text) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }
}
