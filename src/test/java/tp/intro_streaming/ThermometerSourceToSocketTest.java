/*
 * Runs ThermometerSourceToSocket.main on a temporary five-line file in a background thread,
 * connects to it on localhost port 8085, and checks that each ID's lines arrive in file order and
 * no sooner than their timestamp gaps allow. Two smaller tests pin down how the ID and timestamp
 * getters read the space-separated fields.
 */
package tp.intro_streaming;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import tp.intro_streaming.ThermometerSourceToSocket.StringTimestampGetter;
import tp.intro_streaming.ThermometerSourceToSocket.ThermometerIdGetter;

/**
 * The replay job through main, and the line rules of the thermometer source.
 */
class ThermometerSourceToSocketTest {

	@Test
	void replaysEveryLineInOrderPerIdAndPaced(@TempDir Path dir) throws Exception {
		List<String> lines = List.of("1 1000 20.5", "2 1000 18.0", "1 1400 20.7", "2 1300 18.2", "1 1700 20.6");
		Path file = Files.write(dir.resolve("input.txt"), lines);
		Thread program = new Thread(() -> {
			try {
				ThermometerSourceToSocket.main(new String[] { file.toString() });
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		// Daemon so that a main which never returns cannot keep the JVM alive after the test.
		program.setDaemon(true);
		program.start();

		long connected = 0;
		Socket client = null;
		// Retries every 50 ms, up to 200 times (about 10 s), since main may not be listening yet;
		// connected is reset on each attempt so it keeps the time of the one that succeeded.
		for (int i = 0; client == null && i < 200; i++) {
			try {
				connected = System.currentTimeMillis();
				client = new Socket("localhost", 8085);
			} catch (ConnectException e) {
				Thread.sleep(50);
			}
		}
		// A stalled sender then makes readLine fail after 10 s instead of hanging the test.
		client.setSoTimeout(10000);
		BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
		Map<String, List<String>> received = new HashMap<>();
		Map<String, Long> lastArrival = new HashMap<>();
		// Lines are grouped by their first field because order is only checked within one ID, not
		// across IDs.
		for (int i = 0; i < lines.size(); i++) {
			String line = in.readLine();
			String id = line.split(" ")[0];
			received.computeIfAbsent(id, k -> new ArrayList<>()).add(line);
			lastArrival.put(id, System.currentTimeMillis() - connected);
		}
		client.close();

		assertEquals(List.of("1 1000 20.5", "1 1400 20.7", "1 1700 20.6"), received.get("1"));
		assertEquals(List.of("2 1000 18.0", "2 1300 18.2"), received.get("2"));
		assertTrue(lastArrival.get("1") >= 700, "ID 1 paced by 400 + 300 ms, came after " + lastArrival.get("1"));
		assertTrue(lastArrival.get("2") >= 300, "ID 2 paced by 300 ms, came after " + lastArrival.get("2"));
	}

	@Test
	void idGetterReadsFirstFieldAndGivesMinusOneToSingleFieldLines() {
		ThermometerIdGetter getter = new ThermometerIdGetter();
		assertEquals(7, getter.getId("7 1500 21.3"));
		assertEquals(7, getter.getId("7 1500"));
		assertEquals(-1, getter.getId("7"));
	}

	@Test
	void timestampGetterReadsSecondFieldAndGivesMinusOneToShortLines() {
		StringTimestampGetter getter = new StringTimestampGetter();
		assertEquals(1500L, getter.getTimestamp("7 1500 21.3"));
		// Unlike the ID getter, which accepts two fields, a two-field line is not enough for a
		// timestamp.
		assertEquals(-1L, getter.getTimestamp("7 1500"));
	}
}
