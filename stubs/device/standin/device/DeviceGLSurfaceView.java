/*
 * Stand-in for the phone's GPU under Robolectric: a shadow of android.opengl.GLSurfaceView. It
 * keeps the renderer handed to setRenderer and, once the view is laid out, drives it from a
 * render thread (surface created, surface changed, then a frame about 60 times a second) with a
 * GL10 that draws nothing and answers every call with its default value. Pausing the view stops
 * the thread and resuming starts it again with a new surface, as a device does. Events queued with
 * queueEvent run on the render thread before the next frame.
 */
package standin.device;

import android.opengl.GLSurfaceView;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

@Implements(GLSurfaceView.class)
public class DeviceGLSurfaceView extends ShadowSurfaceView {
	private static final long FRAME_MS = 16;

	/** The first error thrown on a render thread, if any. */
	public static volatile Throwable failure;

	/** A GL that draws nothing: every call returns 0, false or null. */
	public static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class<?>[] { GL10.class }, (proxy, method, args) -> {
				Class<?> type = method.getReturnType();
				if (method.getName().equals("toString")) return "GL10 stand-in";
				if (method.getName().equals("hashCode")) return System.identityHashCode(proxy);
				if (method.getName().equals("equals")) return proxy == args[0];
				if (type == boolean.class) return false;
				if (type == int.class || type == short.class || type == byte.class) return 0;
				if (type == long.class) return 0L;
				if (type == float.class) return 0f;
				if (type == double.class) return 0d;
				return null;
			});

	@RealObject
	private GLSurfaceView realView;
	private GLSurfaceView.Renderer renderer;
	private RenderThread thread;
	private final java.util.Queue<Runnable> events = new java.util.concurrent.ConcurrentLinkedQueue<>();

	@Implementation
	protected void setRenderer(GLSurfaceView.Renderer renderer) {
		this.renderer = renderer;
		startThread();
	}

	@Implementation
	protected void onPause() {
		stopThread();
	}

	@Implementation
	protected void onResume() {
		if (renderer != null) startThread();
	}

	@Implementation
	protected void queueEvent(Runnable event) {
		events.add(event);
	}

	@Implementation
	protected void onDetachedFromWindow() {
		stopThread();
		reflector(ViewReflector.class, realView).onDetachedFromWindow();
	}

	@ForType(GLSurfaceView.class)
	interface ViewReflector {
		@Direct
		void onDetachedFromWindow();
	}

	public GLSurfaceView.Renderer getRenderer() {
		return renderer;
	}

	private void startThread() {
		stopThread();
		thread = new RenderThread();
		thread.start();
	}

	private void stopThread() {
		if (thread != null) {
			thread.running = false;
			try {
				thread.join(2000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			thread = null;
		}
	}

	private class RenderThread extends Thread {
		volatile boolean running = true;

		RenderThread() {
			super("GLThread stand-in");
			setDaemon(true);
		}

		@Override
		public void run() {
			int width = 0, height = 0;
			boolean created = false;
			try {
				while (running) {
					int w = realView.getWidth(), h = realView.getHeight();
					if (w > 0 && h > 0 && realView.isAttachedToWindow()) {
						if (!created) {
							renderer.onSurfaceCreated(GL, null);
							created = true;
						}
						if (w != width || h != height) {
							width = w;
							height = h;
							renderer.onSurfaceChanged(GL, w, h);
						}
						for (Runnable event; (event = events.poll()) != null;) event.run();
						renderer.onDrawFrame(GL);
					}
					Thread.sleep(FRAME_MS);
				}
			} catch (InterruptedException e) {
				// stopped
			} catch (Throwable t) {
				t.printStackTrace();
				if (failure == null) failure = t;
			}
		}
	}
}
