/*
 * Where the main data file comes from: packed in the APK, copied to external storage, or
 * delivered by Google Play as an expansion file. The build sets the one provider of this app.
 */
package com.quanevo.bfg.placeholder;

public class ObbProvider {
    public enum ObbProviderType { INTERNAL_APK, EXTERNAL, GOOGLE }

    static ObbProviderType m_ObbProviderType = ObbProviderType.GOOGLE;

    public static ObbProviderType getObbProviderType()
    {
        return m_ObbProviderType;
    }
}
