/*
 * Carries the data behind a UI event, an optional index and a consumed flag that handlers can set.
 */
package unnamed;

public final class ViewEvent {

    /**
     * Stays -1 when the event is built without an index.
     */
    private int index = -1;
    private boolean consumed;
    private Object data;

    public ViewEvent(final Object data) {
        this.data = data;
    }

    public ViewEvent(final Object data, final int index) {
        this.data = data;
        this.index = index;
    }

    public final Object getData() {
        return data;
    }

    public final int getIndex() {
        return index;
    }

    public final Command2 getCommand() {
        // Returns null when the data is not a Command2.
        if (data instanceof Command2) {
            return (Command2) data;
        }
        return null;
    }

    public final void consume() {
        consumed = true;
    }

    public final boolean isConsumed() {
        return consumed;
    }


}
