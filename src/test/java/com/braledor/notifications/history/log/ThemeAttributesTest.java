/*
 * Checks the ThemeAttributes and StyledAttributes helpers against the ThemeApp theme. The tests
 * read values the theme sets and fallbacks for an attribute it leaves unset, and check the error
 * thrown when a required value is missing. They also resolve colour, drawable, text-appearance and
 * dimension references from a built AttributeSet, and tell large and extra-large font scales apart
 * on configuration copies.
 */
package com.braledor.notifications.history.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import com.google.android.material.resources.TextAppearance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ui.theme.StyledAttributes;
import app.ui.theme.ThemeAttributes;

@RunWith(RobolectricTestRunner.class)
public class ThemeAttributesTest {
    /**
     * Wrapped in ThemeApp so that theme attributes resolve during the test.
     */
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.ThemeApp);
    /**
     * The test expects ThemeApp to leave colorSecondary unset, so this attribute exercises the
     * fallback and error paths.
     */
    private static final int UNSET = com.google.android.material.R.attr.colorSecondary;

    @Test
    public void resolvesThemeValuesOrFallsBack() {
        // The theme sets windowActionBar to false, so the default of true must not be returned.
        assertFalse(ThemeAttributes.resolveBoolean(context, androidx.appcompat.R.attr.windowActionBar, true));
        assertEquals(250, ThemeAttributes.resolveInt(context, android.R.attr.scrollbarFadeDuration, -1));
        assertEquals(TypedValue.TYPE_DIMENSION,
                ThemeAttributes.resolveTypedValue(context, androidx.appcompat.R.attr.actionBarSize).type);

        // Nothing resolves for UNSET, so the given default, true and then 7, comes back.
        assertTrue(ThemeAttributes.resolveBoolean(context, UNSET, true));
        assertEquals(7, ThemeAttributes.resolveInt(context, UNSET, 7));
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> ThemeAttributes.requireTypedValue(context, UNSET, "MyWidget"));
        assertTrue(e.getMessage().startsWith("MyWidget requires"));
        // The message starts with the caller name passed in and names the missing attribute.
        assertTrue(e.getMessage().contains("attr/colorSecondary"));
    }

    @Test
    public void readsReferencedResources() {
        AttributeSet set = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.textAppearance, "@style/TextAppearance.AppCompat.Large")
                .addAttribute(android.R.attr.textColor, "@color/abc_primary_text_material_light")
                .addAttribute(android.R.attr.background, "@drawable/back_filter")
                .addAttribute(android.R.attr.minHeight, "?attr/actionBarSize")
                .build();
        // drawableTop is not in the set, so index 4 is left empty.
        int[] attrs = {android.R.attr.textAppearance, android.R.attr.textColor,
                android.R.attr.background, android.R.attr.minHeight, android.R.attr.drawableTop};
        TypedArray styled = context.obtainStyledAttributes(set, attrs);
        // The referenced colour list must give 0xde000000 as its default colour.
        assertEquals(0xde000000, StyledAttributes.getColorStateList(context, styled, 1).getDefaultColor());
        assertNotNull(StyledAttributes.getDrawable(context, styled, 2));
        TextAppearance large = StyledAttributes.getTextAppearance(context, styled, 0);
        // The Large text appearance gives a text size of 22.
        assertEquals(22f, large.textSize, 0.01f);
        // Index 4 was never set, so there is no text appearance and the result is null.
        assertNull(StyledAttributes.getTextAppearance(context, styled, 4));
        styled.recycle();

        // Unthemed, the ?attr reference is left for the method to resolve.
        TypedArray raw = context.getResources().obtainAttributes(set, attrs);
        // The raw "?attr/actionBarSize" must be resolved through the context's theme to 56 pixels,
        // not replaced by the default -1.
        assertEquals(56, StyledAttributes.getDimensionPixelSize(context, raw, 3, -1));
        raw.recycle();
    }

    @Test
    public void tellsLargeAndExtraLargeFontScalesApart() {
        // A scale of 1.0 is not large; 1.3 is large but not extra large; 2.0 is extra large.
        assertFalse(StyledAttributes.isLargeFontScale(scaled(1f)));
        assertTrue(StyledAttributes.isLargeFontScale(scaled(1.3f)));
        assertFalse(StyledAttributes.isExtraLargeFontScale(scaled(1.3f)));
        assertTrue(StyledAttributes.isExtraLargeFontScale(scaled(2f)));
    }

    private Context scaled(float fontScale) {
        // Copies the current configuration so that only the font scale differs.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.fontScale = fontScale;
        return context.createConfigurationContext(config);
    }
}
