package com.dm.llbx;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import adserver.AdServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs each test against the ad-server stand-in on a folder of its own, with the manifest's
 * server address pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BaseTest {
	protected Application app;
	protected File folder;
	protected AdServer server;
	protected String base;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void startServer() throws Exception {
		app = RuntimeEnvironment.getApplication();
		folder = tmp.getRoot();
		Files.copy(Paths.get("src/main/res/drawable/dm_icon_app.png"), new File(folder, "icon.png").toPath());
		server = new AdServer(folder, 0);
		base = "http://localhost:" + server.getPort();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData.putString("HZDM_LLBX_SERVER", base);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** An ad of the given showform; package types get pkgname and an APK, others a link. */
	protected String ad(int id, String type) {
		return "{\"appid\":\"" + id + "\",\"apkname\":\"App" + id + "\",\"slogan\":\"Slogan" + id
				+ "\",\"showform\":\"" + type + "\",\"adId\":" + (id * 10) + ",\"pkgname\":\"com.example.app" + id
				+ "\",\"newicon\":\"" + base + "/icon.png\",\"basepic\":\"" + base + "/icon.png\",\"fullpic\":\""
				+ base + "/icon.png\",\"apk\":\"" + base + "/app" + id + ".apk\"}";
	}

	protected void serve(String endpoint, String... ads) throws Exception {
		Files.write(new File(folder, endpoint + ".json").toPath(), ("[" + String.join(",", ads) + "]").getBytes("UTF-8"));
	}

	/** Runs the main looper until cond holds, while the pool's threads work. */
	protected void waitFor(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The first report of requestType type on page pageId, taken off the list once it arrives. */
	protected AdServer.Request report(int type, int pageId) {
		AdServer.Request[] found = new AdServer.Request[1];
		waitFor(() -> {
			synchronized (server.requests) {
				for (AdServer.Request r : server.requests) {
					if (r.path.equals("record") && r.params.get("requestType").equals(type + "")
							&& r.params.get("pageId").equals(pageId + "")) {
						found[0] = r;
						return server.requests.remove(r);
					}
				}
			}
			return false;
		});
		return found[0];
	}
}
