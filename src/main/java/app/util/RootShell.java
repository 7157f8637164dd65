package app.util;

import android.content.Context;
import android.provider.Settings;
import android.util.Base64;

import app.base.BaseApplication;
import com.chen.screenantitouch.service.FloatingService;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Runs commands as root through su, and encodes the API's payloads.
 * <p>
 * The encoding (the stand-in server mirrors it): the key is the request timestamp; encSecKey is
 * the timestamp in Base64; params and the response body are the UTF-8 text XORed byte by byte
 * with the timestamp's bytes (repeated), in Base64.
 */
public final class RootShell {

    /** Set once a command has run as root. */
    public static boolean hasRoot;

    /** Runs the commands in one su shell; true when it exits with 0. */
    public static boolean exec(String... commands) {
        try {
            Process process = Runtime.getRuntime().exec("su");
            try (OutputStream stdin = process.getOutputStream()) {
                for (String command : commands) {
                    stdin.write((command + "\n").getBytes(StandardCharsets.UTF_8));
                }
                stdin.write("exit\n".getBytes(StandardCharsets.UTF_8));
            }
            boolean success = process.waitFor() == 0;
            if (success) {
                hasRoot = true;
            }
            return success;
        } catch (IOException | InterruptedException e) {
            return false;
        }
    }

    /** Turns FloatingService on in the accessibility settings through root. */
    public static boolean enableAccessibility() {
        Context context = BaseApplication.AppContextHolder.getAppContext();
        String service = context.getPackageName() + "/" + FloatingService.class.getName();
        String enabled = Settings.Secure.getString(
                context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        String services = enabled == null || enabled.isEmpty() ? service
                : enabled.contains(service) ? enabled : enabled + ":" + service;
        return exec("settings put secure enabled_accessibility_services " + services,
                "settings put secure accessibility_enabled 1");
    }

    public static String encryptKey(String timestamp) {
        return Base64.encodeToString(timestamp.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String encryptParams(String json, String timestamp) {
        return Base64.encodeToString(xor(json.getBytes(StandardCharsets.UTF_8), timestamp), Base64.NO_WRAP);
    }

    public static String xorDecode(String body, String timestamp) {
        return new String(xor(Base64.decode(body, Base64.DEFAULT), timestamp), StandardCharsets.UTF_8);
    }

    private static byte[] xor(byte[] data, String key) {
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < data.length; i++) {
            data[i] ^= keyBytes[i % keyBytes.length];
        }
        return data;
    }
}
