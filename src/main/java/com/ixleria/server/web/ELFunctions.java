package com.ixleria.server.web;

import org.zkoss.util.resource.Labels;

/**
 * Label and image look-ups for pages and code. Keys are resolved through the ZK labels
 * (WEB-INF/zk-label.properties); a key with no label is returned as it is.
 */
public final class ELFunctions
{
    private ELFunctions()
    {
    }

    public static String getLabel(String key)
    {
        return Labels.getLabel(key, key);
    }

    public static String getMessage(String key)
    {
        return Labels.getLabel(key, key);
    }

    /**
     * Resolves the key and fills its {0}, {1}, ... placeholders with the parameters.
     */
    public static String getMessageWithParams(String key, Object... params)
    {
        return Labels.getLabel(key, key, params);
    }

    /**
     * Maps an image name such as "critical" to its URL, /images/critical.png.
     */
    public static String getImageURLWithoutSize(String imageName)
    {
        return "/images/" + imageName + ".png";
    }
}
