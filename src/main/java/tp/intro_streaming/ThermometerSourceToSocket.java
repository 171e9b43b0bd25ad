package tp.intro_streaming;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Concrete implementation of the SourceToSocket class to represent
 * data from one or several thermometers. Thermometers have different 
 * IDs and their data may be unsorted by timestamp in the source file. 
 * The timestamps of the data are considered to be correct and unmodifiable.
 */
public class ThermometerSourceToSocket extends SourceToSocket<String> {

	public ThermometerSourceToSocket(String filepath) throws IOException {
		super(filepath);
	}

	@Override
	public SocketWriter<String> initializeSocketWriter() {
		return new StringSocketWriter();
	}

	@Override
	public IdGetter<String> initializeIdGetter() {
		return new ThermometerIdGetter();
	}

	@Override
	public TimestampGetter<String> instantiateTimestampGetter() {
		return new StringTimestampGetter();
	}

	@Override
	public String convertMessageToType(String line) {
		return line;
	}


	public static class ThermometerIdGetter implements IdGetter<String> {
		@Override
		public int getId(String message) {
			// Expects lines like "id timestamp value" separated by single spaces.
			String[] splited = message.split(" ");
			if(splited.length > 1) {
				// A non-numeric first field throws NumberFormatException; lines with a single
				// field all map to ID -1.
				return Integer.parseInt(splited[0]);
			}
			return -1;
		}
	}

	public static class StringTimestampGetter implements TimestampGetter<String> {

		@Override
		public Long getTimestamp(String message) {
			String[] splited = message.split(" ");
			// Needs at least three fields; otherwise returns -1.
			if(splited.length > 2) {
				return Long.parseLong(splited[1]);
			}
			return -1L;
		}

	}

	public static class StringSocketWriter implements SocketWriter<String> {
		private ServerSocket serverSocket;
		private Socket clientSocket;
		private PrintWriter printWriter;

		public StringSocketWriter() {
			try {
				// Blocks in the constructor until one client connects on port 8085; on failure
				// the constructor throws.
				this.serverSocket = new ServerSocket(8085);
				clientSocket = serverSocket.accept();
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}

		@Override
		public synchronized void printToSocket(String message) {
			try {
				this.printWriter = new PrintWriter(clientSocket.getOutputStream());
				printWriter.write(message);
				printWriter.write("\n");
				printWriter.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	public static void main(String[] args) throws IOException {
		ThermometerSourceToSocket src = new ThermometerSourceToSocket(args[0]);
		src.readAndSendData();
	}

}
