package com.mirarix.sengine.renderer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads what the engine holds, for tests: the objects of a layer or dialog, the layers of a scene,
 * and where an object shows on the screen.
 */
public final class Probe {
	private Probe() {
	}

	/** Live objects of a layer whose class is type. */
	public static <T extends SegObject> List<T> objects(SegLayer layer, Class<T> type) {
		List<T> result = new ArrayList<>();
		for (SegObject obj : layer._arrObj) {
			if (type.isInstance(obj) && !obj.isDead()) result.add(type.cast(obj));
		}
		return result;
	}

	public static List<SegObject> objects(SegDialog dialog) {
		List<SegObject> result = new ArrayList<>();
		for (SegObject obj : dialog._arrObj) {
			if (obj != null) result.add(obj);
		}
		return result;
	}

	public static <T extends BaseLayer> T layer(SegScene scene, Class<T> type) {
		for (Object layer : (Object[]) field(SegScene.class, "arrLayer", scene)) {
			if (type.isInstance(layer)) return type.cast(layer);
		}
		return null;
	}

	public static float scrollY(ScrollableLayer layer) {
		return (Float) field(ScrollableLayer.class, "_scrollY", layer);
	}

	/** Screen point at the middle of obj, an object of the scene's dialog or of one of its layers. */
	public static float[] middle(SegScene scene, SegObject obj) {
		for (BaseRenderer container : containers(scene)) {
			for (SegObject candidate : objectsOf(container)) {
				if (candidate == obj) {
					return new float[] { container._x + obj._x + obj._width / 2, container._y + obj._y + obj._height / 2 };
				}
			}
		}
		throw new IllegalStateException("object not shown in " + scene);
	}

	/** The tappable object with the given id that the scene shows, in its dialog first. */
	public static SegObject hotSpot(SegScene scene, int id) {
		for (BaseRenderer container : containers(scene)) {
			for (SegObject candidate : objectsOf(container)) {
				if (candidate != null && candidate.isHotSpot() && candidate.getId() == id) return candidate;
			}
		}
		throw new IllegalStateException("no object " + id + " in " + scene);
	}

	private static List<BaseRenderer> containers(SegScene scene) {
		List<BaseRenderer> containers = new ArrayList<>();
		Object dialog = field(SegScene.class, "dialog", scene);
		if (dialog != null) containers.add((BaseRenderer) dialog);
		for (Object layer : (Object[]) field(SegScene.class, "arrLayer", scene)) {
			if (layer != null) containers.add((BaseRenderer) layer);
		}
		return containers;
	}

	private static SegObject[] objectsOf(BaseRenderer container) {
		return container instanceof SegDialog ? ((SegDialog) container)._arrObj
				: container instanceof SegLayer ? ((SegLayer) container)._arrObj : new SegObject[0];
	}

	public static Object field(Class<?> type, String name, Object owner) {
		try {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
