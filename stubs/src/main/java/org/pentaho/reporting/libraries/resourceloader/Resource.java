// Stand-in for the Pentaho Reporting class Resource: an object created from resource data.
package org.pentaho.reporting.libraries.resourceloader;

/**
 * Объект, созданный из ресурса.
 */
public interface Resource
{
    Object getResource() throws ResourceException;
}
