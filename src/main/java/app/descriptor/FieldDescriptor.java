/*
 * Pairs a field name with a map of properties keyed by Class. Equality and the hash both use the
 * name and the map, so two descriptors with the same name and equal maps are interchangeable as
 * map keys.
 */
package app.descriptor;

import java.util.Collections;
import java.util.Map;

import text.LogBuilder;

public final class FieldDescriptor {
    public final String name;
    public final Map<Class<?>, Object> properties;

    /**
     * The result has an empty map, so it equals only other descriptors with this name that also
     * have no properties.
     */
    public static FieldDescriptor named(String name) {
        return new FieldDescriptor(name, Collections.emptyMap());
    }

    /**
     * The map is stored as given; equals and hashCode read it on each call, and a null name or map
     * makes them throw.
     */
    public FieldDescriptor(String name, Map<Class<?>, Object> properties) {
        this.name = name;
        this.properties = properties;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FieldDescriptor)) return false;

        FieldDescriptor that = (FieldDescriptor) o;

        return name.equals(that.name) && properties.equals(that.properties);
    }

    @Override
    public int hashCode() {
        int result = name.hashCode();
        result = 31 * result + properties.hashCode();

        return result;
    }

    /**
     * Prints only the property values, not their Class keys.
     */
    @Override
    public String toString() {
        return LogBuilder.newBuilder("FieldDescriptor{name=")
                .append(name)
                .append(", properties=")
                .append(properties.values())
                .append("}")
                .toString();
    }
}
