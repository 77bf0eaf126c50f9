package com.google.a.d;

import com.google.a.b.a.h;
import com.google.a.b.u;

final class b extends u {
    @Override
    public void a(a reader) {
        if (reader instanceof h) {
            ((h) reader).o();
            return;
        }
        // A cached state of 0 means nothing has been peeked yet, so the next token is peeked
        // first.
        int i = reader.i;
        if (i == 0) {
            i = a.access$2300(reader);
        }
        // Only states 12, 13 and 14 are accepted. Each is rewritten in place, nothing is consumed
        // here, and any other state throws.
        if (i == 13) {
            reader.i = 9;
        } else if (i == 12) {
            reader.i = 8;
        } else if (i == 14) {
            reader.i = 10;
        } else {
            throw new IllegalStateException("Expected a name but was " + reader.f() + "  at line " + reader.v() + " column " + reader.w() + " path " + reader.q());
        }
    }
}
