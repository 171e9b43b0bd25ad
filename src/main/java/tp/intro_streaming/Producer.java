/*
 * Runs as a thread that takes messages from its own unbounded queue, filled through addMessage by
 * another thread, and writes them in queue order through the SocketWriter, pacing each write by
 * comparing message timestamps with the wall clock.
 */
package tp.intro_streaming;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class Producer<T> extends Thread {

	BlockingQueue<T> queue;
	final int id;

	public BlockingQueue<T> getQueue() {
		return queue;
	}

	private long lastMsgTimestamp = -1;
	private TimestampGetter<T> tsGetter;
	private SocketWriter<T> writer;

	public Producer(int id, TimestampGetter<T> tsGetter, SocketWriter<T> writer) {
		this.id = id;
		this.tsGetter = tsGetter;
		queue = new LinkedBlockingQueue<>();
		this.writer = writer;
	}

	public boolean addMessage(T message) {
		return queue.add(message);
	}

	@Override
	public void run() {
		try {
			while(true) {
				// Times out after one second so an empty queue just loops; only an interrupt ends
				// the thread.
				T m = queue.poll(1, TimeUnit.SECONDS);
				if(m == null) {
					continue;
				}

				Long timestamp = tsGetter.getTimestamp(m);
				Long pollTime = System.currentTimeMillis();

				// Spins without sleeping; skipped for the first message because lastMsgTimestamp
				// starts at -1.
				while(lastMsgTimestamp != -1 && pollTime - lastMsgTimestamp >= System.currentTimeMillis() - timestamp) {
					// wait
				}

				writer.printToSocket(m);
				this.lastMsgTimestamp = timestamp;
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

}
