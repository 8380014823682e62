/*
 * A WebView that, as soon as it is inflated from XML, starts loading an HTML page bundled in the
 * app assets and shows itself, or hides itself if starting the load throws.
 */
package health.timetable.ui.healthmain;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

public class WorldWeither extends WebView {
    public WorldWeither(Context context, AttributeSet attrs) {
        super(context, attrs);
        Weither(this);
    }

    private void Weither(WebView webView) {
        try {
            webView.loadUrl("file:///android_asset/weither2.html");
            webView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            webView.setVisibility(View.GONE);
        }
    }
}
