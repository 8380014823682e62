/*
 * Runs the app against a MarketServer on a free local port. Its address is stored in the
 * market_url preference before launch. Tests share, collect and like tasks through clicks and
 * HealthAiReceiver broadcasts, then judge the outcome by the last toast. Each test gets a fresh
 * server, so the first shared task is always numbered 1.
 */
package health.timetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import health.timetable.service.HealthAiService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import market.MarketServer;

@RunWith(RobolectricTestRunner.class)
public class MarketTest {
    private final AppDriver driver = new AppDriver();
    private MarketServer market;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port. port() reads back the bound number for the URL
        // below.
        market = new MarketServer(0);
        driver.pref("yinsi", "true");
        // Set before launch, because this is the address the app is expected to contact.
        driver.pref("market_url", "http://127.0.0.1:" + market.port());
        driver.launch();
    }

    @After
    public void stop() {
        // Stopping after every test frees the port and drops the tasks held in memory.
        market.stop();
    }

    @Test
    public void signedInUserSharesFromTheDetailScreen() {
        driver.pref("userid", "7");
        driver.pref("TOKEN", "token-7");
        driver.click("起床");
        driver.click("分享");
        // The number is 1 because this test's server has no earlier shares.
        assertEquals("分享成功,编号:1", driver.lastToast());
    }

    @Test
    public void shareWithoutSignInSendsNothing() {
        driver.pref("userid", "7");
        driver.click("起床");
        driver.click("分享");
        // Only userid is set here, with no TOKEN, so the share is refused on the device.
        assertEquals("用户还未登录,请登录或注册:", driver.lastToast());
        // No HealthAiService may be running after the refused share.
        assertNull(driver.service(HealthAiService.class));
        driver.step("broadcast -a health.timetable.HealthAiReceiver.collectTask --es _id 1");
        // Collecting id 1 gets a 404, which shows the server never received a share.
        assertEquals("nothing was shared", "失败(404):没有这个任务:1", driver.lastToast());
    }

    @Test
    public void collectAndLikeCountPerSharedTask() {
        // --ei sends tab_cycle as an int extra; --es sends strings.
        driver.step("broadcast -a health.timetable.HealthAiReceiver.shareTask --es tab_title 早睡 --ei tab_cycle 1");
        assertEquals("分享成功,编号:1", driver.lastToast());
        driver.step("broadcast -a health.timetable.HealthAiReceiver.collectTask --es _id 1");
        assertEquals("收藏成功,共1次", driver.lastToast());
        driver.step("broadcast -a health.timetable.HealthAiReceiver.zanTask --es _id 1");
        driver.step("broadcast -a health.timetable.HealthAiReceiver.zanTask --es _id 1");
        assertEquals("点赞成功,共2次", driver.lastToast());
        // Id 9 was never shared, so the server answers 404 and the app shows its status and
        // message.
        driver.step("broadcast -a health.timetable.HealthAiReceiver.zanTask --es _id 9");
        assertEquals("失败(404):没有这个任务:9", driver.lastToast());
    }

    @Test
    public void unreachableMarketIsReported() {
        // With the server stopped the connection fails. Only the prefix is checked, because the
        // rest is the error text.
        market.stop();
        driver.step("broadcast -a health.timetable.HealthAiReceiver.collectTask --es _id 1");
        assertEquals(true, driver.lastToast().startsWith("连接集市失败:"));
    }
}
