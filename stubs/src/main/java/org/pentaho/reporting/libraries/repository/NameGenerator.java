// Stand-in for the Pentaho Reporting class NameGenerator: picks names for new repository items.
package org.pentaho.reporting.libraries.repository;

/**
 * Выбирает имена новых элементов.
 */
public interface NameGenerator
{
    /**
     * Имя для нового элемента; nameHint - желаемое имя без расширения или null.
     */
    String generateName(String nameHint, String mimeType) throws ContentIOException;
}
