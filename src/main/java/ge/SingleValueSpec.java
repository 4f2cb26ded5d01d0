/*
 * Holds the value of a ProjectionMap annotation; isReady is true only when the annotation is
 * present and its value is non-empty.
 */
package ge;

import java.lang.reflect.AnnotatedElement;

import org.apache.commons.lang3.StringUtils;

public class SingleValueSpec extends ValidatedElement {
    private String value;

    public SingleValueSpec(AnnotatedElement annotatedElement) {
        com.tojc.ormlite.android.annotation.AdditionalAnnotation.ProjectionMap info = annotatedElement.getAnnotation(com.tojc.ormlite.android.annotation.AdditionalAnnotation.ProjectionMap.class);
        // Without the annotation, value stays null and the ready flag stays false.
        if (info != null) {
            this.value = info.value();
            this.markReady();
        }
    }

    @Override
    protected boolean checkValid() {
        return StringUtils.isNotEmpty(this.value);
    }

    public String getValue() {
        return this.value;
    }
}
