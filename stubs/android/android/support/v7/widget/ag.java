// Stand-in for the support library's DefaultItemAnimator: RecyclerView here does not animate rows.
package android.support.v7.widget;

public class ag {}
