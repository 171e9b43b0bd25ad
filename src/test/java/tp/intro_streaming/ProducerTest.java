package tp.intro_streaming;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import tp.intro_streaming.ThermometerSourceToSocket.StringTimestampGetter;

/**
 * Pacing of one Producer, through a SocketWriter that records each send.
 */
class ProducerTest {

	@Test
	void sendsFirstMessageAtOnceAndTheNextNotBeforeTheGap() throws Exception {
		BlockingQueue<String> sent = new LinkedBlockingQueue<>();
		BlockingQueue<Long> sentAt = new LinkedBlockingQueue<>();
		Producer<String> producer = new Producer<>(1, new StringTimestampGetter(), message -> {
			sentAt.add(System.currentTimeMillis());
			sent.add(message);
		});
		// Daemon, so a producer still waiting on its queue does not keep the JVM running after the
		// test.
		producer.setDaemon(true);
		// A first timestamp of 60 s: a first message that waited on it would miss the poll below.
		producer.addMessage("1 60000 20.5");
		producer.addMessage("1 60400 20.7");
		producer.start();

		assertEquals("1 60000 20.5", sent.poll(10, TimeUnit.SECONDS));
		assertEquals("1 60400 20.7", sent.poll(10, TimeUnit.SECONDS));
		// Each send records its time before its message, so once both polls return, both times are
		// present.
		List<Long> times = List.copyOf(sentAt);
		// 60400 - 60000 = 400 ms is the least gap allowed.
		assertTrue(times.get(1) - times.get(0) >= 400, "gap was " + (times.get(1) - times.get(0)));
	}
}
