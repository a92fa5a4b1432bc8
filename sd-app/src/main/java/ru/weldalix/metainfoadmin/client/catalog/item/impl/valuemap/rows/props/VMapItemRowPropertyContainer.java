/*
 * Contract for one side of a value-map row: bind attribute properties, then write edited values
 * back.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.rows.props;

import java.util.List;

public interface VMapItemRowPropertyContainer
{

    void bind();

    List<String> getProperties();

    void getValues();
}
