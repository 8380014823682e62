/*
 * Supplies the fragment_share layout as the view of the Discover tab, with no logic of its own.
 */
package health.timetable.ui.share;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import health.timetable.R;

/**
 * 底部菜单“发现”页
 */
public class ShareFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot false leaves adding the view to the container to the FragmentManager.
        return inflater.inflate(R.layout.fragment_share, container, false);
    }
}
