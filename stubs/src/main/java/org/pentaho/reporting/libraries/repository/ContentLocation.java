// Stand-in for the Pentaho Reporting class ContentLocation: a folder of a repository.
package org.pentaho.reporting.libraries.repository;

/**
 * Каталог репозитория.
 */
public interface ContentLocation
{
    String getName();

    /** Идентификатор каталога в его хранилище (для файлового репозитория - File). */
    Object getContentId();

    Repository getRepository();

    boolean exists(String name);

    ContentItem createItem(String name) throws ContentCreationException;
}
