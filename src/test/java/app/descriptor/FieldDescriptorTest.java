/*
 * Checks that FieldDescriptor equality and hash codes follow both the name and the property map,
 * and how toString prints them.
 */
package app.descriptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;

public class FieldDescriptorTest {

    @Test
    public void descriptorsAreEqualByNameAndPropertiesAndPrintPropertyValues() {
        Map<Class<?>, Object> tag = Collections.singletonMap(Integer.class, 7);
        FieldDescriptor plain = FieldDescriptor.named("timestamp");
        FieldDescriptor tagged = new FieldDescriptor("timestamp", tag);

        assertEquals(plain, new FieldDescriptor("timestamp", Collections.emptyMap()));
        assertEquals(plain.hashCode(), FieldDescriptor.named("timestamp").hashCode());
        assertEquals(tagged, new FieldDescriptor("timestamp", tag));
        // Same name but a non-empty property map makes the two descriptors differ.
        assertNotEquals(plain, tagged);
        assertNotEquals(plain, FieldDescriptor.named("type"));
        assertEquals("FieldDescriptor{name=timestamp, properties=[]}", plain.toString());
        // toString lists only the property values and not their class keys, so the Integer tag
        // prints as [7].
        assertEquals("FieldDescriptor{name=timestamp, properties=[7]}", tagged.toString());
    }
}
