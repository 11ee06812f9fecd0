/*
 * Reads values of theme attributes from a Context's theme. The resolve methods return a fallback
 * when the attribute is missing or has the wrong type, while the require methods throw an
 * IllegalArgumentException that names the caller.
 */
package app.ui.theme;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

public abstract class ThemeAttributes {
  public static TypedValue resolveTypedValue(Context context, int attrResId) {
    TypedValue typedValue = new TypedValue();
    // Passing true follows references, so an attribute that points at a resource yields that
    // resource's final value.
    if (context.getTheme().resolveAttribute(attrResId, typedValue, true)) {
      return typedValue;
    }
    return null;
  }

  public static boolean resolveBoolean(Context context, int attrResId, boolean fallback) {
    TypedValue value = resolveTypedValue(context, attrResId);
    // A value of another type, such as an integer, is treated as unset and gives the fallback.
    if (value != null && value.type == TypedValue.TYPE_INT_BOOLEAN) {
      return value.data != 0;
    }
    return fallback;
  }

  public static int resolveInt(Context context, int attrResId, int fallback) {
    TypedValue value = resolveTypedValue(context, attrResId);
    // Only a decimal integer is accepted; a hex literal has a different type and gives the
    // fallback.
    if (value != null && value.type == TypedValue.TYPE_INT_DEC) {
      return value.data;
    }
    return fallback;
  }

  public static int requireInt(Context context, int attrResId, String caller) {
    // No type check here: data is returned as stored for any resolved value.
    return requireTypedValue(context, attrResId, caller).data;
  }

  public static TypedValue requireTypedValue(Context context, int attrResId, String caller) {
    TypedValue value = resolveTypedValue(context, attrResId);
    if (value == null) {
      String missingAttrError =
          String.format(
              "%1$s requires a value for the %2$s attribute to be set in your app theme. You can either set the attribute in your theme or update your theme to inherit from"
                  + " Theme.MaterialComponents (or a descendant).",
              caller, context.getResources().getResourceName(attrResId));
      throw new IllegalArgumentException(missingAttrError);
    }
    return value;
  }

  public static TypedValue requireViewTypedValue(View view, int attrResId) {
    // The view's canonical class name is used as the caller in the error message.
    return requireTypedValue(view.getContext(), attrResId, view.getClass().getCanonicalName());
  }
}
