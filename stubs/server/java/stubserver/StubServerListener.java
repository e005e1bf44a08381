// Backend stand-in: surefire's JUnit RunListener (pom: <property> listener) that starts the stand-in once
// per test JVM, before any test (and so before any SSL use: it also writes the trust store).
// start() / main() run it outside a test (stubs/start).
package stubserver;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class StubServerListener extends RunListener {

    /** Starts the stand-in (once per JVM; later calls do nothing). */
    public static void start() throws Exception {
        StubServer.start();
    }

    /** Runs the stand-in alone until the process is killed. */
    public static void main(String[] args) throws Exception {
        StubServer.main(args);
    }

    @Override
    public void testRunStarted(Description description) throws Exception {
        start();
    }

    /** Also here, in case the provider does not report the run start. */
    @Override
    public void testStarted(Description description) throws Exception {
        start();
    }
}
