/*
 * Makes the java.beans encoder record the explicitly set preferred, minimum and maximum sizes of a
 * JComponent. The default property handling runs first. Then one setter statement is written for
 * each size whose set flag is true.
 */
package snt.common.bean;

import java.beans.DefaultPersistenceDelegate;
import java.beans.Encoder;
import java.beans.Statement;

import javax.swing.JComponent;

/**
 * PeristenceDelegate of javax.swing.JComponent
 *
 */
public class JComponentPersistenceDelegate extends DefaultPersistenceDelegate {

	@Override
	protected void initialize(Class<?> type, Object oldInstance, Object newInstance, Encoder out) {
		super.initialize(type, oldInstance, newInstance, out);
		JComponent comp = (JComponent) oldInstance;
		// The cast lets a null oldInstance through, so this guard stops after the superclass step.
		if (comp == null) {
			return;
		}
		// Sizes that are computed rather than set are left out, so decoding does not pin them.
		if (comp.isPreferredSizeSet()) {
			out.writeStatement(
					new Statement(oldInstance, "setPreferredSize", new Object[] { comp.getPreferredSize() }));
		}
		if (comp.isMinimumSizeSet()) {
			out.writeStatement(new Statement(oldInstance, "setMinimumSize", new Object[] { comp.getMinimumSize() }));
		}
		if (comp.isMaximumSizeSet()) {
			out.writeStatement(new Statement(oldInstance, "setMaximumSize", new Object[] { comp.getMaximumSize() }));
		}
	}

}
