/*
 * Gives fragments one setup order. The layout from setView is inflated first; init then gets the
 * created view to find its widgets, and initData runs last with the saved state.
 */
package com.valleno.core.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base for the meeting fragments: inflates setView(), then runs init and initData on the created
 * view. Subclasses that inflate in their own onCreateView still get init and initData.
 */
public abstract class BaseFragment extends Fragment {

    protected abstract int setView();

    protected abstract void init(View view);

    protected abstract void initData(Bundle savedInstanceState);

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(setView(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
        initData(savedInstanceState);
    }

    public <T extends View> T findViewById(int id) {
        // Works only while the view exists: getView() is null before onCreateView returns and
        // after onDestroyView.
        return getView().findViewById(id);
    }

    /**
     * Safe to call from any thread; does nothing once the fragment is detached.
     */
    public void showToast(final String msg) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                // The activity is read again here because the fragment can detach between posting
                // and running.
                Context context = getActivity();
                if (context != null) {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
