// Stand-in for the Pentaho Reporting class ResourceFactory: builds objects of one type from resource data.
package org.pentaho.reporting.libraries.resourceloader;

/**
 * Создаёт объекты одного типа из данных ресурса.
 */
public interface ResourceFactory
{
    Class<?> getFactoryType();

    Object create(ResourceManager manager, ResourceData data) throws ResourceException;
}
