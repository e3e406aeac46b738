// Stand-in for Volley's Response: the listener interfaces, b for a result and a for an error.
package com.a.a;

public class p {
    public interface b<T> { void a(T response); }

    public interface a { void a(u error); }
}
