package com.ixleria.common;

/**
 * Small helpers shared by the dialogs.
 */
public final class Utility
{
    private Utility()
    {
    }

    /**
     * Returns true when the whole of {@code value} matches {@code regex}.
     */
    public static boolean isMatchingRegex(String value, String regex)
    {
        return value.matches(regex);
    }
}
