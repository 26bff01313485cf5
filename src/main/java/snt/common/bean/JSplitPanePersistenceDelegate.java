/*
 * Adds the split pane's left and right children to the statements written for a JSplitPane, after
 * the size statements from the JComponent delegate.
 */
package snt.common.bean;

import java.beans.Encoder;
import java.beans.Statement;

import javax.swing.JSplitPane;

/**
 * PeristenceDelegate of javax.swing.JSplitPane
 * 
 */
public class JSplitPanePersistenceDelegate extends JComponentPersistenceDelegate {

	@Override
	protected void initialize(Class<?> type, Object oldInstance, Object newInstance, Encoder out) {
		super.initialize(type, oldInstance, newInstance, out);
		JSplitPane c = (JSplitPane) oldInstance;
		if (c == null) {
			return;
		}
		// A null child is skipped, so no setter with a null argument is written.
		if (c.getLeftComponent() != null) {
			out.writeStatement(new Statement(oldInstance, "setLeftComponent", new Object[] { c.getLeftComponent() }));
		}
		if (c.getRightComponent() != null) {
			out.writeStatement(
					new Statement(oldInstance, "setRightComponent", new Object[] { c.getRightComponent() }));
		}
	}

}
