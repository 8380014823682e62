package health.timetable;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host configuration: Robolectric's own TabHost shadows never add tab views, so these empty ones
 * replace them and let TabHost's real code build the tab strip.
 */
public class TabHostShadows {
    @Implements(TabHost.class)
    public static class Host extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
