/*
 * Pairs a field name with annotations keyed by their annotation type. A descriptor is built with
 * none through of, or through a Builder that collects them. Equality and hash code cover both the
 * name and the annotation map, so two descriptors match only when both match.
 */
package app.descriptor;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class FieldDescriptor {
    private final String name;
    /**
     * Keys are annotation Class objects and values are the annotations themselves.
     */
    private final Map properties;

    private FieldDescriptor(String name, Map properties) {
        this.name = name;
        this.properties = properties;
    }

    public static Builder builder(String str) {
        return new Builder(str);
    }

    public static FieldDescriptor of(String str) {
        return new FieldDescriptor(str, Collections.emptyMap());
    }

    public String getName() {
        return name;
    }

    /**
     * Returns null when no annotation of that type was added.
     */
    public Annotation getProperty(Class cls) {
        return (Annotation) properties.get(cls);
    }

    @Override
    public boolean equals(Object obj) {
        boolean z = true;
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FieldDescriptor)) {
            return false;
        }
        FieldDescriptor fieldDescriptor = (FieldDescriptor) obj;
        if (!name.equals(fieldDescriptor.name) || !properties.equals(fieldDescriptor.properties)) {
            z = false;
        }
        return z;
    }

    @Override
    public int hashCode() {
        return (name.hashCode() * 31) + properties.hashCode();
    }

    @Override
    public String toString() {
        // Prints only the annotations, not their type keys.
        return "FieldDescriptor{name=" + name + ", properties=" + properties.values() + "}";
    }

    public static final class Builder {
        /**
         * Stays null until the first addProperty, so a builder with no properties builds the
         * shared empty map.
         */
        private Map annotations = null;
        private final String name;

        Builder(String name) {
            this.name = name;
        }

        public FieldDescriptor build() {
            // Copies into a new HashMap wrapped as unmodifiable, so later addProperty calls on
            // this builder leave descriptors already built unchanged.
            return new FieldDescriptor(name, annotations == null ? Collections.emptyMap() : Collections.unmodifiableMap(new HashMap(annotations)));
        }

        public Builder addProperty(Annotation annotation) {
            if (annotations == null) {
                annotations = new HashMap();
            }
            // A second annotation of the same type replaces the first.
            annotations.put(annotation.annotationType(), annotation);
            return this;
        }
    }
}
