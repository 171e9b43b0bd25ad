/*
 * Checks that readAndSendData, given a path that does not exist, prints an error message instead
 * of throwing. The source is an anonymous subclass with stub hooks, and System.out is swapped for
 * an in-memory stream around the call so the printed text can be searched.
 */
package tp.intro_streaming;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

/**
 * Reading side of SourceToSocket, through a subclass that binds no port.
 */
class SourceToSocketTest {

	@Test
	void missingFilePrintsTheErrorMessage() throws IOException {
		SourceToSocket<String> source = new SourceToSocket<>("no/such/file.txt") {
			@Override
			public SocketWriter<String> initializeSocketWriter() {
				return message -> { };
			}

			@Override
			public IdGetter<String> initializeIdGetter() {
				return message -> 0;
			}

			@Override
			public TimestampGetter<String> instantiateTimestampGetter() {
				return message -> -1L;
			}

			@Override
			public String convertMessageToType(String line) {
				return line;
			}
		};
		PrintStream out = System.out;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		System.setOut(new PrintStream(captured, true));
		try {
			source.readAndSendData();
		} finally {
			// Restored in finally so the real stream comes back even if the call throws.
			System.setOut(out);
		}
		assertTrue(captured.toString().contains("Error when trying to open file from data source"));
	}
}
