import java.util.Vector;

/**
 * A node of a MenuSelector tree: its label, the action it returns when selected, and its children.
 */
public final class MenuItem {

	String label;
	int action;
	MenuItem parent;
	Vector children = new Vector();

	public MenuItem() {
	}

	public final void addItem(final int action, final String label) {
		final MenuItem item = new MenuItem();
		item.action = action;
		item.label = label;
		item.parent = this;
		children.addElement(item);
	}
}
