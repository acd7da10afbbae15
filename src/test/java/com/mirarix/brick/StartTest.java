package com.mirarix.brick;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.opengl.GLSurfaceView;
import android.view.View;

import com.mirarix.brick.scene.SceneSplash;

import org.junit.Test;

import standin.device.DeviceGLSurfaceView;

public class StartTest extends DeviceTestBase {

	@Test
	public void layoutJoinsTheEngineSurfaceAndTheBanner() {
		device = standin.device.Device.start();
		View surface = device.activity.findViewById(R.id.glSurface);
		assertTrue(surface instanceof com.mirarix.sengine.opengl.GLSurfaceView);
		DeviceGLSurfaceView shadow = (DeviceGLSurfaceView) org.robolectric.shadow.api.Shadow.extract((GLSurfaceView) surface);
		assertNotNull("the engine's renderer is set on the surface", shadow.getRenderer());
		assertSame(device.activity.findViewById(R.id.layoutAd), device.activity.findViewById(R.id.adView).getParent());
	}

	@Test
	public void splashFadesIntoTheMenu() {
		device = standin.device.Device.start();
		device.waitFor("splash", 5000, () -> device.scene() instanceof SceneSplash);
		waitForScene(com.mirarix.brick.scene.SceneMenu.class);
	}
}
