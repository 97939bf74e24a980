package com.ixleria.server.web;

/**
 * Constants of the web console.
 */
public final class WebConstants
{
    /** HTTPS port used when web.properties gives no ssl-port. */
    public static final int DEFAULT_HTTPS_PORT = 443;

    private WebConstants()
    {
    }
}
