/*
 * Writes a two-entry map a hundred times through each text output and checks that the process's
 * open file descriptors, counted in /proc/self/fd, grow by fewer than 50, and that the debug file
 * holds both entries as key=value lines.
 */
package simulator;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class TextOutputTest {

	private static int openFiles() {
		return new File("/proc/self/fd").list().length;
	}

	@Test
	public void theTextOutputsWriteEveryEntryAndKeepNoFileOpen() throws Exception {
		Map<Object, Object> results = new HashMap<Object, Object>();
		results.put("a", 1);
		results.put("b", 2);
		File debugFile = new File(OutputDebugTXT.getInstance().getFileName());
		boolean debugExisted = debugFile.exists();
		File txtFile = new File(OutputTXT.getInstance().getFileName());
		OutputTXT.getInstance().export(results);
		OutputDebugTXT.getInstance().export(results);
		// Counted after one export through each output, so files opened once on first use do not
		// count.
		int open = openFiles();
		for (int i = 0; i < 100; i++) {
			OutputTXT.getInstance().export(results);
			OutputDebugTXT.getInstance().export(results);
		}
		assertTrue(openFiles() - open < 50);
		List<String> lines = Files.readAllLines(debugFile.toPath());
		assertTrue(lines.contains("a=1") && lines.contains("b=2"));
		txtFile.delete();
		// Only a debug file that did not exist before the test is removed.
		if (!debugExisted)
			debugFile.delete();
	}
}
