package com.calvatra.yiqian.activity.nat.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.Screens;
import com.calvatra.yiqian.stubserver.StubServer;
import com.calvatra.yiqian.util.PrefsUtil;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void reset() {
        server.reset();
    }

    @Test
    public void firstStartGoesThroughGuideToTabsWithTheConfiguredBar() throws Exception {
        final StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Screens.waitFor(() -> PrefsUtil.getString2(start, "hrinsurance_activity", "MY_PAGE", null) != null
                && PrefsUtil.getString2(start, "hrinsurance_common", "config_data", null) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent guide = shadowOf(start).getNextStartedActivity();
        assertEquals(GuidePageActivity.class.getName(), guide.getComponent().getClassName());

        GuidePageActivity guidePage = Robolectric.buildActivity(GuidePageActivity.class, guide).setup().get();
        guidePage.findViewById(R.id.guide_pass_1).performClick();
        Intent main = shadowOf(guidePage).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertEquals(Arrays.asList("首页", "基金", "理财", "自选", "我的"),
                Screens.texts(mainActivity.findViewById(R.id.home_bottom_action_bar)));
    }
}
