/*
 * Collects the values of the app's string resources whose names contain "define_font_". The public
 * a(Context) finds the generated R$string class by reflection, starting at the app package name
 * and dropping one trailing segment after each failure. It then filters the class's public field
 * names and resolves each one through the app package's Resources. If no R$string class is found,
 * an empty array comes back.
 */
package com.mikepenz.iconics.b;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class a {

    // walks up the package name until a generated R$string class is found
    private static Class a(String packageName) {
        Class rClass = null;
        while (true) {
            try {

                // Example: "com.x.app" tries com.x.app.R$string, then com.x.R$string, then
                // com.R$string, and returns null after that.
                rClass = Class.forName(packageName + ".R$string");
                break;
            } catch (ClassNotFoundException e) {
                if (packageName.contains(".")) {
                    packageName = packageName.substring(0, packageName.lastIndexOf('.'));
                } else {
                    packageName = "";
                }

                if (TextUtils.isEmpty(packageName)) {
                    return null;
                }
            }
        }

        return rClass;
    }

    private static String a(Context context, String name) {
        String packageName = context.getPackageName();
        int resId = context.getResources().getIdentifier(name, "string", packageName);
        // A name that does not resolve still adds an entry, as an empty string.
        if (resId == 0) {
            return "";
        }
        return context.getString(resId);
    }

    public static String[] a(Context context) {
        String packageName = context.getPackageName();

        Class rClass;

        rClass = a(packageName);

        if (rClass != null) {
            Field[] fields = rClass.getFields();

            return a(context, fields);

        }
        return new String[]{};

    }

    private static String[] a(Context context, Field[] fields) {
        ArrayList<String> allFields = new ArrayList<String>();
        for (Field field : fields) {
            if (field.getName().contains("define_font_")) {
                allFields.add(a(context, field.getName()));
            }
        }

        String[] iconsArray = new String[allFields.size()];
        allFields.toArray(iconsArray);
        return iconsArray;
    }
}
