/*
 * Holds a sort order and weight read from a DefaultSortOrder annotation; it becomes ready only
 * when that annotation is present, since checkValid always passes.
 */
package ge;

import com.tojc.ormlite.android.annotation.AdditionalAnnotation.SortOrder;

import java.lang.reflect.AnnotatedElement;

public class OrderedSpec extends ValidatedElement {
    private SortOrder order;
    private int weight;

    public OrderedSpec(AnnotatedElement annotatedElement) {
        com.tojc.ormlite.android.annotation.AdditionalAnnotation.DefaultSortOrder info = annotatedElement.getAnnotation(com.tojc.ormlite.android.annotation.AdditionalAnnotation.DefaultSortOrder.class);
        if (info != null) {
            this.order = info.order();
            this.weight = info.weight();
            this.markReady();
        }
    }

    @Override
    protected boolean checkValid() {
        return true;
    }

    public int getWeight() {
        return weight;
    }

    /**
     * Appends the order's string form after a space and trims, so an empty base yields just the
     * order; order is null unless the annotation was present.
     */
    public String withOrder(String base) {
        return (base + " " + this.order.toString()).trim();
    }
}
