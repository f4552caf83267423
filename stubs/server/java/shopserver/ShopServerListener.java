// Stand-in for the shop's web server (written from the app's calls): starts it once for the whole test run, in the
// surefire JVM outside Robolectric's sandbox (surefire's "listener" property names this class), and stops it at the end.
package shopserver;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

public class ShopServerListener extends RunListener {
    private static ShopServer server;

    @Override
    public void testRunStarted(Description description) throws Exception {
        synchronized (ShopServerListener.class) {
            if (server == null) server = ShopServer.start();
        }
    }

    @Override
    public void testRunFinished(Result result) {
        synchronized (ShopServerListener.class) {
            if (server != null) server.stop();
            server = null;
        }
    }
}
