package com.google.a.b.a;

import java.io.IOException;
import java.lang.reflect.Field;

class r extends t {
    final com.google.a.ae<?> a;
    final q f;
    final com.google.a.j b;
    final Field c;
    final com.google.a.c.a<?> d;
    final boolean e;

    r(q factory, String name, boolean serialized, boolean deserialized, com.google.a.j context, Field field, com.google.a.c.a<?> fieldType, boolean isPrimitive) {
        super(name, serialized, deserialized);
        this.f = factory;
        this.b = context;
        this.c = field;
        this.d = fieldType;
        this.e = isPrimitive;
        this.a = factory.a(context, field, fieldType);
    }

    @Override
    void a(com.google.a.d.d writer, Object value) throws IOException, IllegalAccessException {
        new y(this.b, this.a, this.d.b()).a(writer, this.c.get(value));
    }

    @Override
    void a(com.google.a.d.a reader, Object target) throws IllegalAccessException {
        Object fieldValue = this.a.b(reader);
        if (fieldValue != null || !this.e) {
            this.c.set(target, fieldValue);
        }
    }

    @Override
    public boolean a(Object value) throws IllegalAccessException {
        return this.h && this.c.get(value) != value;
    }
}
