// Stand-in for the Pentaho Reporting class Repository: a tree of content locations and items.
package org.pentaho.reporting.libraries.repository;

/**
 * Репозиторий содержимого.
 */
public interface Repository
{
    ContentLocation getRoot() throws ContentIOException;
}
