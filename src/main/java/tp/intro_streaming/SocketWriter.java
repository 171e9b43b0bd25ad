/*
 * Output sink that each Producer thread writes its messages to, one at a time.
 */
package tp.intro_streaming;

public interface SocketWriter<T> {

	void printToSocket(T message);
}
