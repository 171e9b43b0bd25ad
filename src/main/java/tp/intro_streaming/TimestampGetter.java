package tp.intro_streaming;

/**
 * Interface to get the timestamp of a message. Used to make the connection
 * between a message timestamp and the real time.
 * @param <T> Type of input data
 */
public interface TimestampGetter<T> {

	/**
	 * Method to get the timestamp of a message.
	 * @param message a message
	 * @return the timestamp of the message
	 */
	Long getTimestamp(T message);
}
