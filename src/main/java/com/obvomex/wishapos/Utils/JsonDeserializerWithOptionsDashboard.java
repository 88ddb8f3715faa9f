/*
 * Gson deserializer that parses with a fresh default Gson and then throws JsonParseException if
 * any field marked FieldRequiredDashBoard holds null. checkRequiredFields scans one class's
 * declared fields, and checkSuperClasses repeats the scan for each ancestor class. The two recurse
 * into non-null required values and into List elements. A failed check throws straight out of
 * deserialize.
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

public class JsonDeserializerWithOptionsDashboard<T> implements JsonDeserializer<T> {
    @Override
    public T deserialize(final JsonElement json, final Type type,
            final JsonDeserializationContext context) throws JsonParseException {
        // If parsing throws, the error is printed and passed on as a JsonParseException.
        Object pojo = null;
        try {
            // A default Gson rather than context is used, so this deserializer is not called again
            // for the same type.
            pojo = new Gson().fromJson(json, type);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new JsonParseException(ex);
        }
        // The object's own class is scanned first, then each superclass, so inherited required
        // fields count too.
        checkRequiredFields(pojo.getClass().getDeclaredFields(), pojo);
        checkSuperClasses(pojo);
        return (T) pojo;
    }

    private void checkRequiredFields(final Field[] declaredFields,
            final Object pojo) throws JsonParseException {

        // When the object is a List, each element is validated as an object of its own.
        if (pojo instanceof List) {
            for (final Object object : (List) pojo) {
                checkRequiredFields(object.getClass().getDeclaredFields(), object);
                checkSuperClasses(object);
            }
        }

        for (final Field field : declaredFields) {
            if (field.getAnnotation(FieldRequiredDashBoard.class) != null) {
                try {
                    // This allows private fields to be read. Otherwise field.get throws
                    // IllegalAccessException.
                    field.setAccessible(true);
                    final Object value = field.get(pojo);
                    if (value == null) {
                        // The message reads "Holder -> field", for example "Item -> name".
                        throw new JsonParseException(String.format("%1$s -> %2$s", pojo
                                        .getClass().getSimpleName(), field.getName()));
                    } else {
                        // Nested required fields are enforced only beneath fields that are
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
        // For a class C extending B, the loop scans B, then Object, and stops at null.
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
    public @interface FieldRequiredDashBoard{
    }
}
