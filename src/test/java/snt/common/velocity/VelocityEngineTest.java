/*
 * Checks that VelocityEngine merges templates from the directory set on VelocityInitializer and
 * evaluates inline template text. A properties file and a .vm template are first written into a
 * temporary folder.
 */
package snt.common.velocity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class VelocityEngineTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void mergesTemplatesFromTheTemplateDirectory() throws Exception {
		File dir = folder.getRoot();
		Files.write(new File(dir, "velocity.properties").toPath(),
				"runtime.log.logsystem.class=org.apache.velocity.runtime.log.NullLogChute\n".getBytes("UTF-8"));
		Files.write(new File(dir, "greeting.vm").toPath(), "Dear $who, #foreach($i in [1..3])$i#end".getBytes("UTF-8"));
		new VelocityInitializer().setTemplateDir(dir.getAbsolutePath());

		Map<String, Object> context = new HashMap<String, Object>();
		context.put("who", "Ann");
		// "/greeting" resolves to greeting.vm in the template directory, and the range loop prints
		// 123. Merging a template that does not exist raises VelocityException.
		assertEquals("Dear Ann, 123", VelocityEngine.merge(context, "/greeting"));
		assertEquals("Hello Ann", VelocityEngine.evaluate(context, "Hello $who"));
		try {
			VelocityEngine.merge(context, "missing");
			fail();
		} catch (VelocityException expected) {
		}
	}
}
