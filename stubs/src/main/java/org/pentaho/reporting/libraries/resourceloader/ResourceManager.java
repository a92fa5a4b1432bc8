// Stand-in for the Pentaho Reporting class ResourceManager: turns raw data into objects through the
// registered resource factories.
package org.pentaho.reporting.libraries.resourceloader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Создаёт объекты из сырых данных с помощью фабрик ресурсов.
 */
public class ResourceManager
{
    /** Фабрики, которые регистрирует движок при запуске. */
    private static final List<ResourceFactory> DEFAULT_FACTORIES = new CopyOnWriteArrayList<ResourceFactory>();

    private final List<ResourceFactory> factories = new ArrayList<ResourceFactory>();

    /**
     * Регистрирует фабрику, которую получат все менеджеры при {@link #registerDefaults()}.
     */
    public static void registerDefaultFactory(ResourceFactory factory)
    {
        for (ResourceFactory known : DEFAULT_FACTORIES)
        {
            if (known.getClass() == factory.getClass())
            {
                return;
            }
        }
        DEFAULT_FACTORIES.add(factory);
    }

    public void registerDefaults()
    {
        factories.addAll(DEFAULT_FACTORIES);
    }

    public void registerFactory(ResourceFactory factory)
    {
        factories.add(factory);
    }

    /**
     * Создаёт объект заданного типа из массива байтов.
     */
    public Resource createDirectly(Object data, Class<?> target) throws ResourceException
    {
        // Only a byte array is accepted here. Pentaho's manager also takes keys such as files and
        // URLs.
        if (!(data instanceof byte[]))
        {
            throw new ResourceException("Unsupported resource data: " + (data == null ? null : data.getClass()));
        }
        final byte[] bytes = (byte[])data;
        ResourceData resourceData = new ResourceData()
        {
            @Override
            public byte[] getResource(ResourceManager caller)
            {
                return bytes;
            }

            @Override
            public Object getAttribute(String key)
            {
                return null;
            }
        };
        for (ResourceFactory factory : factories)
        {
            if (target.isAssignableFrom(factory.getFactoryType()))
            {
                final Object created = factory.create(this, resourceData);
                return new Resource()
                {
                    @Override
                    public Object getResource()
                    {
                        return created;
                    }
                };
            }
        }
        throw new ResourceException("No factory for " + target.getName());
    }
}
