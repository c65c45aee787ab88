/*
 * Gives every subclass one StubServer in a shared static field, started once before that class's
 * tests run and stopped after they all finish.
 */
package com.calvatra.yiqian;

import com.calvatra.yiqian.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/** Screen tests that talk to the stand-in server: it runs on the settings' port for each test class. */
public abstract class ServerTest {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }
}
