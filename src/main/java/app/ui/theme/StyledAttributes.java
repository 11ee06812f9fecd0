package app.ui.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.appcompat.widget.TintTypedArray;

import androidx.appcompat.content.res.AppCompatResources;

import com.google.android.material.resources.TextAppearance;

/** Utilities for retrieving values from styled attributes. */
public abstract class StyledAttributes {

  /** Retrieves a {@link ColorStateList} from the given set of attributes. */
  public static ColorStateList getColorStateList(
      Context context, TypedArray attributes, int index) {
    // A resource id goes through AppCompatResources so the context can resolve it. Without an id, or
    // when that returns null, the TypedArray's own value is used, which is null if the attribute
    // is unset.
    if (attributes.hasValue(index)) {
      int resourceId = attributes.getResourceId(index, Resources.ID_NULL);
      if (resourceId != Resources.ID_NULL) {
        ColorStateList result = AppCompatResources.getColorStateList(context, resourceId);
        if (result != null) {
          return result;
        }
      }
    }
    return attributes.getColorStateList(index);
  }

  /** Retrieves a {@link ColorStateList} from the given {@link TintTypedArray}. */
  public static ColorStateList getColorStateListCompat(
      Context context, TintTypedArray attributes, int index) {
    if (attributes.hasValue(index)) {
      int resourceId = attributes.getResourceId(index, Resources.ID_NULL);
      if (resourceId != Resources.ID_NULL) {
        ColorStateList result = AppCompatResources.getColorStateList(context, resourceId);
        if (result != null) {
          return result;
        }
      }
    }
    return attributes.getColorStateList(index);
  }

  /**
   * Returns a dimension pixel size from the given typed array. A value that refers to a theme
   * attribute is resolved against the context's theme.
   */
  public static int getDimensionPixelSize(
      Context context, TypedArray attributes, int index, int defaultValue) {
    TypedValue value = new TypedValue();
    if (attributes.getValue(index, value)) {
      // A value written as a theme attribute reference holds that attribute's id in data, so it is
      // resolved through the context's theme before the size is read.
      if (value.type == TypedValue.TYPE_ATTRIBUTE) {
        int[] attribute = new int[] {value.data};
        TypedArray dimensionAttributes = context.getTheme().obtainStyledAttributes(attribute);
        int result = dimensionAttributes.getDimensionPixelSize(0, defaultValue);
        // The result is read before recycling because the array must not be used afterwards.
        dimensionAttributes.recycle();
        return result;
      }
    }
    return attributes.getDimensionPixelSize(index, defaultValue);
  }

  /** Retrieves a {@link Drawable} from the given set of attributes. */
  public static Drawable getDrawable(Context context, TypedArray attributes, int index) {
    if (attributes.hasValue(index)) {
      int resourceId = attributes.getResourceId(index, Resources.ID_NULL);
      if (resourceId != Resources.ID_NULL) {
        Drawable result = AppCompatResources.getDrawable(context, resourceId);
        if (result != null) {
          return result;
        }
      }
    }
    return attributes.getDrawable(index);
  }
  /**
   * Returns {@code index} if {@code attributes} has a value there, otherwise {@code
   * fallbackIndex}.
   */
  static int getIndexIfDefined(TypedArray attributes, int index, int fallbackIndex) {
    return attributes.hasValue(index) ? index : fallbackIndex;
  }
  /** Retrieves a {@link TextAppearance} from the given set of attributes. */
  public static TextAppearance getTextAppearance(
      Context context, TypedArray attributes, int index) {
    // Returns null when the attribute is absent or is not a resource reference.
    if (attributes.hasValue(index)) {
      int resourceId = attributes.getResourceId(index, Resources.ID_NULL);
      if (resourceId != Resources.ID_NULL) {
        return new TextAppearance(context, resourceId);
      }
    }
    return null;
  }

  public static boolean isLargeFontScale(Context context) {
    // With fontScale 1.3 only this returns true; at 2.0 both this and isExtraLargeFontScale do.
    return context.getResources().getConfiguration().fontScale >= 1.3f;
  }

  public static boolean isExtraLargeFontScale(Context context) {
    return context.getResources().getConfiguration().fontScale >= 2.0f;
  }
}
