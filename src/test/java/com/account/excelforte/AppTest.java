package com.account.excelforte;

import android.os.Looper;

import com.account.excelforte.stockit.LoginActivity;

import org.junit.BeforeClass;

import java.util.function.BooleanSupplier;

import stubs.RestStubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests: the REST stand-in and waiting for the app's background work.
 */
public abstract class AppTest {

    @BeforeClass
    public static void startServer() throws Exception {
        RestStubServer.start(RestStubServer.PORT);
    }

    /**
     * Runs the main looper until condition holds, while background requests finish.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
