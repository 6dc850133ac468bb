package unnamed;

/**
 * Policies that control layout algorithms
 */
public interface Layouter {

    /**
     * Positions content within dataBounds, using the given render context.
     */
    void layout(RenderContext rc, Bounds dataBounds);

}
