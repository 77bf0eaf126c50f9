package com.google.a.b.a;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class q implements com.google.a.af {
    private final com.google.a.b.f a_3;
    private final com.google.a.i b_3;
    private final com.google.a.b.s c;

    public q(com.google.a.b.f constructorConstructor, com.google.a.i fieldNamingStrategy, com.google.a.b.s excluder) {
        this.a_3 = constructorConstructor;
        this.b_3 = fieldNamingStrategy;
        this.c = excluder;
    }

    public boolean a(Field field, boolean serialize) {
        return a(field, serialize, this.c);
    }

    static boolean a(Field f, boolean serialize, com.google.a.b.s excluder) {
        // A field is kept for a direction only when neither its declared type nor the field itself
        // is excluded for that direction.
        return (excluder.a(f.getType(), serialize) || excluder.a(f, serialize)) ? false : true;
    }

    private List<String> a(Field f) {
        return a(this.b_3, f);
    }

    /**
     * The first name is the primary one; any annotation alternates follow it. Without the
     * annotation the naming policy yields exactly one name.
     */
    static List<String> a(com.google.a.i fieldNamingPolicy, Field field) {
        com.google.a.a.c annotation = field.getAnnotation(com.google.a.a.c.class);
        List<String> fieldNames = new LinkedList<>();
        if (annotation == null) {
            fieldNames.add(fieldNamingPolicy.a(field));
        } else {
            fieldNames.add(annotation.a());
            for (String alternate : annotation.b()) {
                fieldNames.add(alternate);
            }
        }
        return fieldNames;
    }

    @Override
    public <T> com.google.a.ae<T> a(com.google.a.j context, com.google.a.c.a<T> type) {
        s<T> adapter = null;
        Class<? super T> raw = type.a();
        // True for every reference type, including interfaces and arrays, and false for
        // primitives, which get null here so other factories handle them.
        if (Object.class.isAssignableFrom(raw)) {
            adapter = new s<>(this.a_3.a(type), a(context, type, raw));
        }
        return adapter;
    }

    private t a(com.google.a.j context, Field field, String name, com.google.a.c.a<?> fieldType, boolean serialize, boolean deserialize) {
        return new r(this, name, serialize, deserialize, context, field, fieldType, com.google.a.b.af.a(fieldType.a()));
    }

    /**
     * An adapter named on the field wins; if it yields null, the adapter registered for the field
     * type is used.
     */
    com.google.a.ae<?> a(com.google.a.j context, Field field, com.google.a.c.a<?> fieldType) {
        com.google.a.a.b jsonAdapter = field.getAnnotation(com.google.a.a.b.class);
        com.google.a.ae<?> typeAdapter;
        if (jsonAdapter != null) {
            typeAdapter = g.a(this.a_3, context, fieldType, jsonAdapter);
            if (typeAdapter != null) {
                return typeAdapter;
            }
        }
        typeAdapter = context.a(fieldType);
        return typeAdapter;
    }

    /**
     * Walks from the concrete class up to Object. The LinkedHashMap keeps subclass fields before
     * superclass fields, in declaration order.
     */
    private Map<String,t> a(com.google.a.j context, com.google.a.c.a<?> type, Class<?> raw) {
        Map<String,t> result = new LinkedHashMap<>();
        if (!raw.isInterface()) {
            Type type2 = type.b();
            Class<?> raw2 = raw;
            while (raw2 != Object.class) {
                for (Field field : raw2.getDeclaredFields()) {
                    boolean serialize = a(field, true);
                    boolean deserialize = a(field, false);
                    if (serialize || deserialize) {
                        // Needed so private fields can be read and written.
                        field.setAccessible(true);
                        // Resolves type variables against the concrete type, e.g. a field of type
                        // T in a class bound as Box<String> resolves to String.
                        Type fieldType = com.google.a.b.b.a(type.b(), raw2, field.getGenericType());
                        List<String> fieldNames = a(field);
                        t previous = null;
                        int i = 0;
                        while (i < fieldNames.size()) {
                            String str = fieldNames.get(i);
                            // Only the primary name is written out. Alternates are accepted only
                            // when reading, so the output never carries two keys for one field.
                            if (i != 0) {
                                serialize = false;
                            }
                            t boundField = result.put(str, a(context, field, str, com.google.a.c.a.a(fieldType), serialize, deserialize));
                            // previous ends up holding the first binding that any of this field's
                            // names displaced. A name clash with a sibling, a superclass field or
                            // its own alternates rejects the whole type.
                            if (previous != null) {
                                boundField = previous;
                            }
                            i++;
                            previous = boundField;
                        }
                        if (previous != null) {
                            throw new IllegalArgumentException(type2 + " declares multiple JSON fields named " + previous.g);
                        }
                    }
                }
                // Moves to the superclass with its type parameters resolved against the current
                // type.
                type = com.google.a.c.a.a(com.google.a.b.b.a(type.b(), raw2, raw2.getGenericSuperclass()));
                raw2 = type.a();
            }
        }
        return result;
    }
}
