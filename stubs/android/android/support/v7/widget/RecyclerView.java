// Stand-in for the support library's RecyclerView: a vertical LinearLayout holding one row view per
// adapter item, rebuilt when the adapter is set and when it reports a data change.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class RecyclerView extends LinearLayout {
    private Adapter adapter;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setHasFixedSize(boolean fixed) {}

    public void setLayoutManager(LinearLayoutManager manager) {}

    public void setItemAnimator(ag animator) {}

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) this.adapter.view = null;
        this.adapter = adapter;
        if (adapter != null) adapter.view = this;
        rebuild();
    }

    /**
     * Every item gets a new view holder, with view type 0, and the whole list is rebuilt on each
     * change, unlike RecyclerView, which binds only visible rows and reuses holders.
     */
    private void rebuild() {
        removeAllViews();
        for (int i = 0; adapter != null && i < adapter.a(); i++) {
            ViewHolder holder = adapter.a(this, 0);
            adapter.a(holder, i);
            addView(holder.a);
        }
    }

    public abstract static class Adapter {
        RecyclerView view;

        public abstract int a();

        public abstract ViewHolder a(ViewGroup parent, int viewType);

        public abstract void a(ViewHolder holder, int position);

        public final void c() { if (view != null) view.rebuild(); }
    }

    public abstract static class ViewHolder {
        public final View a;

        public ViewHolder(View itemView) { a = itemView; }
    }
}
