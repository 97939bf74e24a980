package com.ixleria.core;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Settings of the web console, read from web.properties on the classpath each time they are asked for.
 */
public class CoreConfiguration
{
    private static final String FILE = "web.properties";
    private static final String SERVICE_URL = "core-service-url";

    public static int getSslPort() throws IOException
    {
        return Integer.parseInt(load().getProperty("ssl-port").trim());
    }

    /**
     * Base URL of the core services; the JVM system property core-service-url overrides the file.
     */
    public static String getServiceUrl() throws IOException
    {
        return System.getProperty(SERVICE_URL, load().getProperty(SERVICE_URL)).trim();
    }

    private static Properties load() throws IOException
    {
        try (InputStream in = CoreConfiguration.class.getClassLoader().getResourceAsStream(FILE))
        {
            if (in == null)
            {
                throw new IOException(FILE + " is not on the classpath");
            }
            Properties properties = new Properties();
            properties.load(in);
            return properties;
        }
    }
}
