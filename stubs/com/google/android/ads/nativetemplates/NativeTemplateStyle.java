// Stand-in for Google's native ad templates: the template style (no settings are used).
package com.google.android.ads.nativetemplates;

public class NativeTemplateStyle {

    /**
     * Unlike the real builder, this one has no colour, font or text-size setters.
     */
    public static class Builder {
        public NativeTemplateStyle build() {
            return new NativeTemplateStyle();
        }
    }
}
