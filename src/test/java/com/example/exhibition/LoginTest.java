package com.example.exhibition;

import static org.junit.Assert.assertEquals;

import com.example.exhibition.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private StubServer server;

    @Before
    public void setUp() {
        AppTestSupport.resetAppState();
        server = StubServer.start();
        server.reset();
    }

    @Test
    public void logsInWithTheSmsCodeAndOpensHome() {
        ShouYeActivity home = AppTestSupport.logInToHome(server, "13900000002").get();
        assertEquals("13900000002", home.getIntent().getStringExtra("登录手机号"));
        AppTestSupport.waitUntil("the profile in the drawer header", () -> "李明".equals(ShouYeActivity.tv_user_name.getText().toString()));
    }
}
