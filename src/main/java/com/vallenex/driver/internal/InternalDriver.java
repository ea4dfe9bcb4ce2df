/*
 * Gives out sessions over one shared load balancer and tracks whether the driver is closed. Every
 * session made by session() uses the same LoadBalancer. close shuts that balancer down once; after
 * that session() refuses new sessions and isOpen reports false.
 */
package com.vallenex.driver.internal;

import com.vallenex.driver.internal.cluster.loadbalancing.LoadBalancer;
import com.vallenex.driver.v1.Config;
import com.vallenex.driver.v1.Driver;
import com.vallenex.driver.v1.Language;
import com.vallenex.driver.v1.Session;
import com.vallenex.driver.v1.exceptions.ClientException;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class InternalDriver implements Driver
{
    private final Config config;
    private final LoadBalancer loadBalancer;
    /**
     * An AtomicBoolean lets close and the closed checks work across threads without a lock.
     */
    private final AtomicBoolean closed = new AtomicBoolean();

    public InternalDriver( Config config, LoadBalancer loadBalancer )
    {
        this.config = config;
        this.loadBalancer = loadBalancer;
    }

    public Config getConfig()
    {
        return config;
    }

    public Language getLanguage()
    {
        return config.language();
    }

    public LoadBalancer loadBalancer()
    {
        return loadBalancer;
    }

    @Override
    public boolean isOpen()
    {
        return !closed.get();
    }

    @Override
    public Session session()
    {
        if ( closed.get() )
        {
            throw new ClientException( "The driver is closed" );
        }
        return new NetworkSession( loadBalancer );
    }

    @Override
    public void close()
    {
        // compareAndSet makes only the first close call shut down the load balancer, so repeated
        // or concurrent calls do nothing further.
        if ( closed.compareAndSet( false, true ) )
        {
            loadBalancer.close();
        }
    }

    @Override
    public Set<Object> remoteAddress()
    {
        // A LinkedHashSet keeps the balancer's server order and drops repeats; the addresses are
        // returned as "host:port" strings, not as address objects.
        Set<Object> addresses = new LinkedHashSet<>();
        for ( BoltServerAddress address : loadBalancer.servers() )
        {
            addresses.add( address.toString() );
        }
        return addresses;
    }
}
