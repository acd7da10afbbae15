package com.mirarix.brick;

import com.mirarix.brick.common.SysConfig;
import com.mirarix.highscore.ScoreManager;
import com.mirarix.sengine.renderer.SegScene;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.device.Device;

/**
 * Starts the game through the device stand-in for each test. The game's singletons outlive one
 * test in a Robolectric sandbox, so they are set back as a fresh process would have them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class DeviceTestBase {
	protected Device device;

	@Before
	public void freshProcess() throws Exception {
		ResLoader.getInstance().clearMemory();
		setStatic(SysConfig.class, "_instance", null);
		ScoreManager.getIntance().markNeedUpdate();
	}

	@After
	public void closeDevice() {
		if (device != null) device.controller.pause().stop().destroy();
	}

	protected Device startToMenu() {
		device = Device.start();
		waitForScene(com.mirarix.brick.scene.SceneMenu.class);
		return device;
	}

	protected void waitForScene(Class<? extends SegScene> type) {
		device.waitFor(type.getSimpleName(), 10000, () -> type.isInstance(device.scene()));
	}

	protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}
}
