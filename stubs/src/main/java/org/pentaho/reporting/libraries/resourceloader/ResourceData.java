// Stand-in for the Pentaho Reporting class ResourceData: the raw bytes of a resource with its attributes.
package org.pentaho.reporting.libraries.resourceloader;

/**
 * Сырые данные ресурса.
 */
public interface ResourceData
{
    /** Атрибут: имя файла ресурса. */
    String FILENAME = "filename";
    /** Атрибут: mime-тип ресурса. */
    String CONTENT_TYPE = "content-type";

    byte[] getResource(ResourceManager caller) throws ResourceLoadingException;

    Object getAttribute(String key);
}
