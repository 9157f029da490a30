package com.qualedex.application.ui.user;

import com.qualedex.application.K3Application;
import com.qualedex.application.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

/** Starts the stub server, logs out, and keeps a copy of the server's log (SMS codes, captchas). */
public abstract class UserLoginTestBase {

    @Rule
    public TestSupport support = new TestSupport();

    static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();
    private PrintStream out;

    @Before
    public void setUp() {
        out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                synchronized (LOG) {
                    LOG.write(b);
                }
            }
        }, true));
        K3Application.getInstance().logout();
    }

    @After
    public void tearDown() {
        System.setOut(out);
    }

}
