/*
 * Stand-in launcher: starts the game under Robolectric with the device stand-in and carries out a
 * script of commands, one per line ('#' starts a comment), printing what the player would see
 * after each one. It starts the game's server stand-in first and points the app at it. Run it with:
 * mvn -q test -Dtest=Play -Dplay=path/to/script
 */
package standin.device;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class Play {

	@Test
	public void play() throws Exception {
		String script = System.getProperty("play");
		if (script == null) throw new IllegalArgumentException("give the script with -Dplay=path/to/script");
		GameServer server = GameServer.start();
		try {
			Device device = Device.start();
			for (String raw : Files.readAllLines(Paths.get(script))) {
				String line = raw.replaceAll("#.*", "").trim();
				if (line.isEmpty()) continue;
				System.out.println("> " + line);
				run(device, line.split("\\s+"));
				System.out.println(device.state());
				for (String event : device.events()) System.out.println("  " + event);
			}
		} finally {
			server.stop();
		}
	}

	private static void run(Device device, String[] c) throws Exception {
		switch (c[0]) {
		case "wait": device.waitMs(Long.parseLong(c[1])); break;
		case "tap": device.tap(f(c[1]), f(c[2])); break;
		case "drag": device.drag(f(c[1]), f(c[2]), f(c[3]), f(c[4]), c.length > 5 ? Long.parseLong(c[5]) : 300); break;
		case "down": device.down(f(c[1]), f(c[2])); break;
		case "move": device.move(f(c[1]), f(c[2])); break;
		case "up": device.up(f(c[1]), f(c[2])); break;
		case "key": device.key(c[1]); break;
		case "pause": device.pause(); break;
		case "resume": device.resume(); break;
		case "dialog": device.dialog(c[1]); break;
		case "type": device.type(c.length > 1 ? String.join(" ", java.util.Arrays.copyOfRange(c, 1, c.length)) : ""); break;
		case "click": device.click(c[1]); break;
		case "item": device.item(c[1], Integer.parseInt(c[2])); break;
		case "offline": device.offline(); break;
		case "online": device.online(); break;
		case "open": device.open(); break;
		case "launch": device.launch(); break;
		case "tab": device.tab(Integer.parseInt(c[1])); break;
		case "shot": device.shot(c[1]); break;
		case "state": break;
		default: throw new IllegalArgumentException("unknown command " + c[0]);
		}
	}

	private static float f(String value) {
		return Float.parseFloat(value);
	}
}
