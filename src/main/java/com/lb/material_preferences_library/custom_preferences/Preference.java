/*
 * Uses the library's own layout and shows an icon in it. The icon's resource id is read from XML
 * attributes when the preference is built. The drawable is loaded at bind time and then cached.
 * setIcon replaces the cached drawable. When no icon exists, both the icon view and its frame are
 * hidden.
 */
package com.lb.material_preferences_library.custom_preferences;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.a.a_2;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.lb.material_preferences_library.R;

public class Preference extends android.preference.Preference {

    private boolean initialized = false;
    private int iconResId;
    private Drawable icon;

    public Preference(Context context) {
        super(context);
        if (!initialized) {
            initialized = true;
            initAttributes(context, null, 0, 0);
        }
    }

    public Preference(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!initialized) {
            initialized = true;
            initAttributes(context, attrs, 0, 0);
        }
    }

    public Preference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!initialized) {
            initialized = true;
            initAttributes(context, attrs, defStyleAttr, 0);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public Preference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        if (!initialized) {
            initialized = true;
            initAttributes(context, attrs, defStyleAttr, defStyleRes);
        }
    }

    /**
     * Called from every constructor, so subclasses that override it run during construction. A
     * resource id of 0 means no icon was given in XML.
     */
    protected void initAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        setLayoutResource(R.layout.mpl__preference);
        TypedArray preferenceTypedArray = context.obtainStyledAttributes(attrs, R.styleable.Preference, defStyleAttr, defStyleRes);
        iconResId = preferenceTypedArray.getResourceId(R.styleable.Preference_icon, 0);
        preferenceTypedArray.recycle();
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        ImageView iconImageView = (ImageView)view.findViewById(R.id.icon);

        if (iconImageView != null) {
            // The drawable is loaded from iconResId only while no icon is cached, so later binds
            // reuse it. After setIcon(null), the next bind loads it again when iconResId is
            // nonzero.
            if (iconResId != 0 || icon != null){
                if (icon == null)
                    icon = a_2.a(getContext(), iconResId);
                if (icon != null)
                    iconImageView.setImageDrawable(icon);
            }
            // Visibility follows whether a drawable exists after the load attempt, so a failed
            // load leaves the view hidden.
            iconImageView.setVisibility(icon != null ? View.VISIBLE : View.GONE);
        }

        View iconFrame = view.findViewById(R.id.icon_frame);
        // The frame is optional in the layout and is shown or hidden to match the icon.
        if (iconFrame != null)
            iconFrame.setVisibility(icon != null ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets the icon for the preference.
     * @param icon The icon for the preference.
     */
    @Override
    public void setIcon(Drawable icon) {
        // notifyChanged runs only on a real change: null replacing an icon, or a different
        // drawable instance. Passing null while no icon is set, or the same instance again, does
        // nothing.
        if ((icon == null && this.icon != null) || (icon != null && this.icon != icon)) {
            this.icon = icon;
            notifyChanged();
        }
    }

}
