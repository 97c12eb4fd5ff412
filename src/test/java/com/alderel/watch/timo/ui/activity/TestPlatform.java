package com.alderel.watch.timo.ui.activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import platform.PlatformServer;

/**
 * For the start and account tests: the platform stand-in on a free loopback port (the app pointed
 * at it) and accounts made through its HTTP API.
 */
public class TestPlatform {
    public final PlatformServer server = PlatformServer.start(0);

    public TestPlatform() {
        System.setProperty("timo.server.url", "http://127.0.0.1:" + server.getPort() + "/");
    }

    public void stop() {
        server.stop();
        System.clearProperty("timo.server.url");
    }

    /** Registers the phone and logs in; a nickname is saved when given. Returns the token. */
    public String member(String phone, String password, String nickName) throws IOException {
        call("/smartwatch/member/register", "phone", phone, "password", password, "verifyCode", "0000");
        String token = call("/smartwatch/member/login", "phone", phone, "password", password)
                .getJSONObject("data").getString("token");
        if (nickName != null) call("/smartwatch/member/update", "token", token, "nickName", nickName);
        return token;
    }

    /** Adds a baby, which makes the member's family. */
    public void addBaby(String token) throws IOException {
        call("/smartwatch/baby/add", "token", token, "deviceId", "868000000001", "name", "Bob");
    }

    public JSONObject call(String path, String... form) throws IOException {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < form.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + path).openConnection();
        conn.setDoOutput(true);
        try (OutputStream os = conn.getOutputStream()) {
            os.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return JSON.parseObject(new String(TntHttpUtils.readAll(conn.getInputStream()), StandardCharsets.UTF_8));
    }
}
