/*
 * Holds the driver settings gathered by ConfigBuilder. toConfig hands the builder to the private
 * constructor, which copies each setting into a final field. A builder can be used again: every
 * toConfig reads the builder's current values, so later with calls do not reach Configs already
 * built. A Config has no setters.
 */
package com.vallenex.driver.v1;

import com.vallenex.driver.internal.cluster.RoutingSettings;
import com.vallenex.driver.internal.logging.ConsoleLogging;
import com.vallenex.driver.internal.retry.RetrySettings;

import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

/**
 * Driver settings; build one with Config.build()...toConfig().
 */
public class Config
{
    private final Logging logging;
    private final int connectionTimeoutMillis;
    private final RoutingSettings routingSettings;
    private final RetrySettings retrySettings;
    private final int graphRetryLimit;
    private final Language language;

    private Config( ConfigBuilder builder )
    {
        this.logging = builder.logging;
        this.connectionTimeoutMillis = builder.connectionTimeoutMillis;
        // The routing settings are built from the address set, which is still null when
        // withK8sUriSet was never called.
        this.routingSettings = new RoutingSettings( builder.k8sUriSet );
        // Always the default, because no builder method reaches the retry settings.
        this.retrySettings = RetrySettings.DEFAULT;
        this.graphRetryLimit = builder.graphRetryLimit;
        this.language = builder.language;
    }

    public static ConfigBuilder build()
    {
        return new ConfigBuilder();
    }

    public static Config defaultConfig()
    {
        // Every setting keeps its builder default: ConsoleLogging at INFO, a 5000 ms timeout, a
        // retry limit of 0, no language and no address set.
        return build().toConfig();
    }

    public Logging logging()
    {
        return logging;
    }

    public int connectionTimeoutMillis()
    {
        return connectionTimeoutMillis;
    }

    public RoutingSettings routingSettings()
    {
        return routingSettings;
    }

    public RetrySettings retrySettings()
    {
        return retrySettings;
    }

    /**
     * How many times a graph call is sent again after it fails; 0 sends it once.
     */
    public int getGraphRetryLimit()
    {
        return graphRetryLimit;
    }

    /** Null when no language is set. */
    public Language language()
    {
        return language;
    }

    public static class ConfigBuilder
    {
        private Logging logging = new ConsoleLogging( Level.INFO );
        private int connectionTimeoutMillis = (int) TimeUnit.SECONDS.toMillis( 5 );
        private Set<String> k8sUriSet;
        private int graphRetryLimit = 0;
        private Language language;

        /**
         * The constructor is private, so builders come only from Config.build().
         */
        private ConfigBuilder()
        {
        }

        public ConfigBuilder withLogging( Logging logging )
        {
            this.logging = logging;
            return this;
        }

        /**
         * Longer than Integer.MAX_VALUE milliseconds is cut to Integer.MAX_VALUE; 0 waits without
         * limit.
         */
        public ConfigBuilder withConnectionTimeout( long value, TimeUnit unit )
        {
            long millis = unit.toMillis( value );
            // For example, 30 days is 2,592,000,000 ms, which is above 2,147,483,647, so the cast
            // is given 2,147,483,647; smaller values pass unchanged.
            this.connectionTimeoutMillis = (int) Math.min( millis, Integer.MAX_VALUE );
            return this;
        }

        /**
         * The "host:port" addresses that the routing table is read from, in place of the address
         * the driver is started with.
         */
        public ConfigBuilder withK8sUriSet( Set<String> k8sUriSet )
        {
            // The set is stored as given and reaches RoutingSettings when toConfig runs.
            this.k8sUriSet = k8sUriSet;
            return this;
        }

        public ConfigBuilder withGraphRetryLimit( int graphRetryLimit )
        {
            this.graphRetryLimit = graphRetryLimit;
            return this;
        }

        public ConfigBuilder withLanguage( Language language )
        {
            this.language = language;
            return this;
        }

        public Config toConfig()
        {
            return new Config( this );
        }
    }
}
