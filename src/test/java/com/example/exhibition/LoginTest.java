package com.example.exhibition;

import static com.example.exhibition.AppTestSupport.launch;
import static com.example.exhibition.AppTestSupport.nextStarted;
import static com.example.exhibition.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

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
        DengLuActivity login = launch(DengLuActivity.class, new Intent()).get();
        ((EditText) login.findViewById(R.id.et_denglu_1)).setText("13900000002");
        waitUntil("the input poll", () -> true);
        login.findViewById(R.id.tv_yan_zheng_ma).performClick();
        String[] code = new String[1];
        waitUntil("the SMS code", () -> (code[0] = server.smsCode("13900000002")) != null);
        ((EditText) login.findViewById(R.id.et_denglu_2)).setText(code[0]);
        waitUntil("the input poll", () -> true);
        login.findViewById(R.id.btn_deng_lu).performClick();
        Intent home = nextStarted("the home screen");
        assertEquals(ShouYeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("13900000002", home.getStringExtra("登录手机号"));
    }
}
