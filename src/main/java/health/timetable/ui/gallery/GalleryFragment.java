/*
 * Shows the gallery screen: onCreateView gets a GalleryViewModel scoped to this fragment and
 * inflates the fragment_gallery layout as the fragment's view.
 */
package health.timetable.ui.gallery;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import health.timetable.R;

public class GalleryFragment extends Fragment {

    private GalleryViewModel galleryViewModel;
    public Context mcontext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        galleryViewModel =
                ViewModelProviders.of(this).get(GalleryViewModel.class);
        // Passing false leaves attaching to the fragment manager, which adds the returned view to
        // the container itself.
        View root = inflater.inflate(R.layout.fragment_gallery, container, false);
        return root;
    }
}
