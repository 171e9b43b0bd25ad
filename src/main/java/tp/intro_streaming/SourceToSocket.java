package tp.intro_streaming;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * Abstract class to read a file as a data source and send it to a client
 * socket. The data is automatically labeled with an ID using the
 * IdGetter and the data is sent according to its ID: each process ID
 * is associated with one thread and the data of the same process ID
 * is sent with this thread.
 * @param <T> Declaring the type of the input data
 */
public abstract class SourceToSocket<T> {

	private File file;
	/**
	 * One Producer per ID, so messages with the same ID keep their file order.
	 */
	private HashMap<Integer, Producer<T>> threads;
	private IdGetter<T> idGetter;
	private SocketWriter<T> socketWriter;

	public SourceToSocket(String filepath) throws IOException {
		this.file = new File(filepath);
		this.threads = new HashMap<>();
		// Called from the constructor, so subclass fields are not yet set when these run.
		this.idGetter = initializeIdGetter();
		this.socketWriter = initializeSocketWriter();
	}

	public abstract SocketWriter<T> initializeSocketWriter();

	public abstract IdGetter<T> initializeIdGetter();

	public abstract TimestampGetter<T> instantiateTimestampGetter();

	public abstract T convertMessageToType(String line);

	public void readAndSendData() {
		try (FileInputStream fstream = new FileInputStream(file.getAbsolutePath());
				BufferedReader br = new BufferedReader(new InputStreamReader(fstream))) {

			String line;
			//Read File Line By Line
			while ((line = br.readLine()) != null)   {
				T next = convertMessageToType(line);
				int id = idGetter.getId(next);
				// The first message with a new ID creates and starts its thread before being
				// queued.
				if(!threads.containsKey(id)) {
					// Each thread gets its own TimestampGetter instance but all share one
					// SocketWriter.
					Producer<T> th = new Producer<>(id, instantiateTimestampGetter(), socketWriter);
					threads.put(id, th);
					th.start();
				}
				threads.get(id).addMessage(next);
			}
		} catch (IOException e) {
			// Stops reading at the first I/O error; threads already started keep running.
			System.out.println("Error when trying to open file from data source");
			e.printStackTrace();
		}



	}

}
