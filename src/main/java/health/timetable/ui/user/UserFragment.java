/*
 * Supplies the fragment_user layout as the view of the Me tab, with no logic of its own.
 */
package health.timetable.ui.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import health.timetable.R;

/**
 * 底部菜单“我的”页
 */
public class UserFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The container is passed only for layout parameters; the FragmentManager attaches the
        // view.
        return inflater.inflate(R.layout.fragment_user, container, false);
    }
}
