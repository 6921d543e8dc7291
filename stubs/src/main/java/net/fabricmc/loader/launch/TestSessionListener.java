// JUnit Platform hook of the stand-in launcher: boots Mixin and makes the transforming class
// loader the context loader, so test classes and the host and mod classes they use are the
// mixed-in copies, as on a real launch.
package net.fabricmc.loader.launch;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

public final class TestSessionListener implements LauncherSessionListener {
	@Override
	public void launcherSessionOpened(LauncherSession session) {
		try {
			Thread.currentThread().setContextClassLoader(Launcher.boot());
		} catch (Exception e) {
			throw new IllegalStateException("Mixin could not be booted", e);
		}
	}
}
