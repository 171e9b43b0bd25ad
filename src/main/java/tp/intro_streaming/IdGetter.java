package tp.intro_streaming;

/**
 * Interface to get the ID of a message. Used to send the same object id
 * to the same thread.
 * @param <T> Type of input data
 */
public interface IdGetter<T> {

	/**
	 * Method to get the ID of a message. According to this ID,
	 * the message will go to one thread or the other.
	 * @param message A message
	 * @return The ID of this message
	 */
	int getId(T message);
}
