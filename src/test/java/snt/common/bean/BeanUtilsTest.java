/*
 * Tests BeanUtils property maps and XML persistence of a split pane. Node checks which values
 * reach the map: only name and shape have getters, and the expected map holds just those two, the
 * enum by its constant name. Window checks that a nested bean flattens to dotted keys and is
 * rebuilt from them. The last test round-trips a JSplitPane through XMLEncoder with
 * JSplitPanePersistenceDelegate and checks the decoded pane.
 */
package snt.common.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JSplitPane;

import org.junit.Test;

import snt.common.bean.util.BeanUtils;

public class BeanUtilsTest {

	public static class Size {
		private int width;
		private int height;

		public int getWidth() {
			return width;
		}

		public void setWidth(int width) {
			this.width = width;
		}

		public int getHeight() {
			return height;
		}

		public void setHeight(int height) {
			this.height = height;
		}
	}

	public static class Window {
		private String title;
		/**
		 * Created here so the test can set width and height through getSize() without calling
		 * setSize.
		 */
		private Size size = new Size();

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public Size getSize() {
			return size;
		}

		public void setSize(Size size) {
			this.size = size;
		}
	}

	public enum Shape {
		ROUND, SQUARE
	}

	public static class Node implements Serializable {
		private static final long serialVersionUID = 1L;
		private String name = "leaf";
		private Shape shape = Shape.ROUND;
		private List<String> tags;
		private Node parent;

		public String getName() {
			return name;
		}

		public Shape getShape() {
			return shape;
		}
	}

	@Test
	public void readsOnlyTheInstanceValuesOfABeanWithEnumListAndSelfTypedFields() throws Exception {
		Map<String, String> expected = new HashMap<String, String>();
		expected.put("name", "leaf");
		expected.put("shape", "ROUND");
		// Comparing whole maps makes any extra key, such as one for tags or parent, fail the test.
		assertEquals(expected, BeanUtils.getPropsFromBean(new Node(), false));
	}

	@Test
	public void roundTripsABeanWithANestedBeanThroughProperties() throws Exception {
		Window window = new Window();
		window.setTitle("Main");
		window.getSize().setWidth(640);
		window.getSize().setHeight(480);
		Map<String, String> props = BeanUtils.getPropsFromBean(window, false);
		assertEquals("640", props.get("size.width"));
		assertEquals("Main", props.get("title"));
		// Height is checked on the copy although only the width key was asserted, so both nested
		// values are shown to survive.
		Window copy = BeanUtils.getBeanFromProps(props, Window.class);
		assertEquals("Main", copy.getTitle());
		assertEquals(480, copy.getSize().getHeight());
	}

	@Test
	public void encodesASplitPaneWithItsComponents() {
		JSplitPane pane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JLabel("top"), new JLabel("bottom"));
		pane.setDividerLocation(120);
		ByteArrayOutputStream xml = new ByteArrayOutputStream();
		XMLEncoder encoder = new XMLEncoder(xml);
		encoder.setPersistenceDelegate(JSplitPane.class, new JSplitPanePersistenceDelegate());
		encoder.writeObject(pane);
		// Closing the encoder first writes out the complete XML, which the decoder then reads.
		encoder.close();
		JSplitPane copy = (JSplitPane) new XMLDecoder(new ByteArrayInputStream(xml.toByteArray())).readObject();
		assertEquals(JSplitPane.VERTICAL_SPLIT, copy.getOrientation());
		assertEquals(120, copy.getDividerLocation());
		// In a vertical split the left component is the top one.
		assertTrue(copy.getLeftComponent() instanceof JLabel);
		assertEquals("bottom", ((JLabel) copy.getRightComponent()).getText());
	}
}
