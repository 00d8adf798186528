package com.ixrofen.a2rp.evertrackmovil;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.ixrofen.a2rp.evertrackmovil.constantes.Preferences;
import com.ixrofen.a2rp.evertrackmovil.database.LocalDb;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import stubserver.FleetServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in server once per test run and points the app at it (the adapters cache their
 * service, so one server serves the whole run); waits on the main looper for answers.
 */
public final class TestServer {

    private static FleetServer server;

    private TestServer() {
    }

    public static synchronized FleetServer get() {
        if (server == null) {
            try {
                server = FleetServer.start(0, Paths.get("stubs/server/fleet-data.json"));
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            String url = "http://127.0.0.1:" + server.port();
            System.setProperty("ixrofen.url.base", url);
            System.setProperty("google.url.base", url);
        }
        return server;
    }

    /** Stores what a login of this server user stores (LoginActivity.sesionActiva, wsAdeudo, checkIdentifier). */
    public static void storeLogin(int userId, String device) {
        JsonObject u = get().user(userId);
        Preferences p = new Preferences(RuntimeEnvironment.getApplication());
        p.setUserId(userId);
        p.setUsername(u.get("Username").getAsString());
        p.setEmail(u.get("Email").getAsString());
        p.setPolitics(u.get("Politics").getAsString());
        p.setUrlimg(u.get("UrlImg").getAsString().replace("{base}", "http://127.0.0.1:" + server.port()));
        p.setAccount(false);
        p.setFirstlog(false);
        p.setAdeudo(u.get("Adeudo").getAsInt());
        p.setDeviceIdentifier(device);
        p.save();
    }

    /**
     * Closes the Room singleton so the next getInstance opens the file anew, as after an app restart.
     * The open is finished first: Room 1.1 deadlocks when close meets an open still running on an io thread.
     */
    public static void restartDb() throws ReflectiveOperationException {
        Field f = LocalDb.class.getDeclaredField("INSTANCE");
        f.setAccessible(true);
        LocalDb db = (LocalDb) f.get(null);
        if (db != null) {
            db.getOpenHelper().getWritableDatabase();
            db.close();
        }
        f.set(null, null);
    }

    /** Runs the main looper until the condition holds, for at most 10 seconds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("condition not met in 10 s");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
