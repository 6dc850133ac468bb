/*
 * A command that only carries the label shown for it.
 */
package unnamed;

public final class Command2 {
	private String label;
	public Command2(String label) {
		this.label=label;
	}
	public final String getLabel() {
		return label;
	}
}
