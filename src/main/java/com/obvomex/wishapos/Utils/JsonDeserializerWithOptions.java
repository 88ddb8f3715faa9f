/*
 * Gson deserializer that parses with a fresh default Gson and then walks the result by reflection,
 * throwing JsonParseException if any field marked FieldRequired holds null. checkRequiredFields
 * scans one class's declared fields against an object, and checkSuperClasses repeats that scan for
 * each ancestor class. The two recurse into every non-null required value and into each element of
 * a List.
 */
package com.obvomex.wishapos.Utils;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.List;

public class JsonDeserializerWithOptions<T> implements JsonDeserializer<T> {
    @Override
    public T deserialize(final JsonElement json, final Type type,
            final JsonDeserializationContext context) throws JsonParseException {
        // Parse failures are rethrown as JsonParseException.
        Object pojo = null;
        try {
            // A new default Gson is used instead of context, so this deserializer is not called
            // again for the same type, and adapters from the calling Gson do not apply.
            pojo = new Gson().fromJson(json, type);
        } catch (Exception ex) {
            throw new JsonParseException(ex);
        }
        // Check failures are rethrown as JsonParseException, so an object with a null required
        // field is not returned.
        try {
            // This direct scan covers the runtime class's own fields, and checkSuperClasses covers
            // the inherited ones.
            checkRequiredFields(pojo.getClass().getDeclaredFields(), pojo);
            checkSuperClasses(pojo);
        } catch (Exception ex) {
            throw new JsonParseException(ex);
        }

        return (T) pojo;
    }

    private void checkRequiredFields(final Field[] declaredFields,
            final Object pojo) throws JsonParseException {

        // When the object is a List, each element is checked as an object of its own.
        if (pojo instanceof List) {
            for (final Object object : (List) pojo) {
                checkRequiredFields(object.getClass().getDeclaredFields(), object);
                checkSuperClasses(object);
            }
        }

        for (final Field field : declaredFields) {
            if (field.getAnnotation(FieldRequired.class) != null) {
                try {
                    // This is needed to read private fields. Without it, field.get throws
                    // IllegalAccessException.
                    field.setAccessible(true);
                    final Object value = field.get(pojo);
                    if (value == null) {
                        // The message names the holder class and the field, for example "Item ->
                        // name" when an Item's required name is null.
                        throw new JsonParseException(String.format("%1$s -> %2$s", pojo
                                        .getClass().getSimpleName(), field.getName()));
                    } else {
                        // Nested required fields are enforced only below fields that are
                        // themselves marked.
                        checkRequiredFields(value.getClass().getDeclaredFields(), value);
                        checkSuperClasses(value);
                    }
                } catch (final IllegalArgumentException | IllegalAccessException e) {
                    throw new JsonParseException(e);
                }
            }
        }
    }

    private void checkSuperClasses(final Object pojo) throws JsonParseException {
        Class<?> superClass = pojo.getClass();
        // For an object of class C extending B, the loop scans B, then Object, and stops when
        // getSuperclass returns null.
        while ((superClass = superClass.getSuperclass()) != null) {
            checkRequiredFields(superClass.getDeclaredFields(), pojo);
        }
    }

    public @interface FieldRequireda {
    }

    /**
     * The field annotated with this has to be available, otherwise an
     * JsonParseException instance is thrown.
     *
     */
    @Target(ElementType.FIELD)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface FieldRequired {
    }
}
