/*
 * Checks how the web page screen builds the address it loads. The page domain comes from the
 * "quary" preferences and page paths from the "web" preferences. The page type is picked through a
 * static field set before each launch.
 */
package com.calvatra.yiqian.common.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.common.config.ImageUrlBuilder;
import com.calvatra.yiqian.common.util.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Version B's web page screen: the page of its type, from the saved web config on the page domain. */
@RunWith(RobolectricTestRunner.class)
public class WebviewActivityTest {

    @Before
    public void savedConfig() {
        // The keys are spelled as the app reads them, including "domianImg".
        PreferenceHelper.open(RuntimeEnvironment.getApplication(), "quary").put("domainWebview", "http://h5.test/");
        PreferenceHelper.open(RuntimeEnvironment.getApplication(), "quary").put("domianImg", "http://img.test/");
        PreferenceHelper.open(RuntimeEnvironment.getApplication(), "web").put("question", "b_question");
        // The image URL builder reads the saved config, so it is set up after the preferences are
        // written and before any screen starts.
        ImageUrlBuilder.init(RuntimeEnvironment.getApplication());
        ImageUrlBuilder.refresh(RuntimeEnvironment.getApplication());
    }

    private static WebviewActivity open(int type, Intent intent) {
        // The type is a static field, so it must be set before the activity is built, and it stays
        // set for later launches.
        WebviewActivity.type = type;
        return Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
    }

    @Test
    public void helpPageComesFromTheWebConfig() {
        WebviewActivity help = open(0, new Intent());
        assertEquals("常见问题", ((TextView) help.findViewById(R.id.title)).getText().toString());
        assertEquals("http://h5.test/b_question", shadowOf((WebView) help.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void givenPageIsAPageOfTheWebDomainUnlessItIsAFullAddress() {
        // Type 3 loads the "url" extra. A relative path is joined to the web domain, while an
        // address with its own scheme is loaded unchanged.
        WebviewActivity page = open(3, new Intent().putExtra("url", "activity/mall").putExtra("title", "积分商城"));
        assertEquals("http://h5.test/activity/mall", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        page = open(3, new Intent().putExtra("url", "https://other.test/a").putExtra("title", "积分商城"));
        assertEquals("https://other.test/a", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
