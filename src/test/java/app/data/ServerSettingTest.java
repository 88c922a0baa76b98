package app.data;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

public class ServerSettingTest {

    private final String setting = System.getProperty("solrarex.server");

    @After
    public void restore() {
        System.setProperty("solrarex.server", setting);
    }

    @Test
    public void unsetKeepsTheUrl_setReplacesSchemeAndHost() {
        System.clearProperty("solrarex.server");
        assertEquals("http://203.0.113.10:8089/grower/7", ServerSetting.url("http://203.0.113.10:8089/grower/7"));
        System.setProperty("solrarex.server", "http://127.0.0.1:9000");
        assertEquals("http://127.0.0.1:9000/grower/7", ServerSetting.url("http://203.0.113.10:8089/grower/7"));
        assertEquals("http://127.0.0.1:9000/api/v1/factories/Karbi%20Anglong",
                ServerSetting.url("https://backend.example/api/v1/factories/Karbi Anglong"));
    }
}
