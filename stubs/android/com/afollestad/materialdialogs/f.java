// Stand-in for Material Dialogs' MaterialDialog (f) and its Builder (f.a), over android.app.AlertDialog.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class f {
    private final a o;
    private final AlertDialog d;

    private f(a o) {
        this.o = o;
        AlertDialog.Builder b = new AlertDialog.Builder(o.x).setTitle(o.title).setMessage(o.content).setCancelable(o.cancelable);
        if (o.positive != null) b.setPositiveButton(o.positive, (di, w) -> { if (o.callback != null) o.callback.b(this); });
        if (o.negative != null) b.setNegativeButton(o.negative, (di, w) -> { if (o.callback != null) o.callback.c(this); });
        // The choice callback's boolean result is ignored here, unlike Material Dialogs, where it
        // decides whether the picked item stays selected.
        if (o.items != null) b.setSingleChoiceItems(o.items, o.selected, (di, w) -> {
            ListView l = ((AlertDialog) di).getListView();
            if (o.choice != null) o.choice.a(this, l.getChildAt(w - l.getFirstVisiblePosition()), w, o.items[w]);
        });
        if (o.progress) {
            ProgressBar p = new ProgressBar(o.x, null, o.indeterminate ? android.R.attr.progressBarStyle : android.R.attr.progressBarStyleHorizontal);
            p.setIndeterminate(o.indeterminate);
            if (!o.indeterminate) p.setMax(o.max);
            b.setView(p);
        }
        d = b.create();
        d.setCanceledOnTouchOutside(o.outside);
    }

    public void show() {
        d.show();
        if (o.bg != 0) d.getWindow().setBackgroundDrawable(new ColorDrawable(o.x.getColor(o.bg)));
        paint(d.findViewById(o.x.getResources().getIdentifier("alertTitle", "id", "android")), o.titleColor);
        paint(d.findViewById(android.R.id.message), o.contentColor);
        paint(d.getButton(AlertDialog.BUTTON_POSITIVE), o.positiveColor);
        paint(d.getButton(AlertDialog.BUTTON_NEGATIVE), o.negativeColor);
    }

    private void paint(View v, int color) {
        if (v instanceof TextView && color != 0) ((TextView) v).setTextColor(o.x.getColor(color));
    }

    public void dismiss() { d.dismiss(); }

    public void a(int content) { d.setMessage(o.x.getText(content)); }

    public static abstract class b {
        public void b(f dialog) {}

        public void c(f dialog) {}
    }

    public interface g {
        boolean a(f dialog, View view, int which, CharSequence text);
    }

    public static class a {
        final Context x;
        CharSequence title, content, positive, negative;
        CharSequence[] items;
        int selected = -1, max, bg, titleColor, contentColor, positiveColor, negativeColor;
        boolean progress, indeterminate, outside = true, cancelable = true;
        g choice;
        b callback;

        public a(Context x) { this.x = x; }

        public a a(int res) { title = x.getText(res); return this; }

        public a b(String s) { content = s; return this; }

        public a d(int res) { content = x.getText(res); return this; }

        public a c(String s) { positive = s; return this; }

        public a h(int res) { positive = x.getText(res); return this; }

        public a d(String s) { negative = s; return this; }

        public a k(int res) { negative = x.getText(res); return this; }

        public a g(int arrayRes) { items = x.getResources().getTextArray(arrayRes); return this; }

        public a a(int selected, g choice) { this.selected = selected; this.choice = choice; return this; }

        public a a(boolean indeterminate, int max) { progress = true; this.indeterminate = indeterminate; this.max = max; return this; }

        public a a(boolean cancelOutside) { outside = cancelOutside; return this; }

        public a b(boolean cancelable) { this.cancelable = cancelable; return this; }

        public a m(int color) { bg = color; return this; }

        public a c(int color) { titleColor = color; return this; }

        public a f(int color) { contentColor = color; return this; }

        public a i(int color) { positiveColor = color; return this; }

        public a j(int color) { negativeColor = color; return this; }

        public a a(b callback) { this.callback = callback; return this; }

        public f b() { return new f(this); }

        public f c() {
            f dialog = b();
            dialog.show();
            return dialog;
        }
    }
}
