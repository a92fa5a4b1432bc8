/*
 * Contract for client-side attribute type handling: building property sets with type defaults,
 * querying edit and show presentation codes and their defaults, and listing type titles; Gin binds
 * it to AttrServiceImpl by default.
 */
package ru.weldalix.core.client.attr;

import com.google.inject.ImplementedBy;

import java.util.ArrayList;
import java.util.Map;

import ru.weldalix.common.shared.utils.IProperties;

/**
 * Создание типизированных свойств
 */
@ImplementedBy(AttrServiceImpl.class)
public interface AttrService
{
    IProperties createType(String type);

    String[] getEdit(String type);

    String[] getEdit(String type, Map<String, Object> prop);

    String getEditDef(String type);

    String getEditDef(String type, Map<String, Object> props);

    String[] getShow(String type);

    String[] getShow(String type, Map<String, Object> prop);

    String getShowDef(String type);

    String getShowDef(String type, Map<String, Object> props);

    /**
     * Returns code and title entries; pass true to leave out internal types.
     */
    ArrayList<Map.Entry<String, String>> getTypes(boolean userTypesOnly);

    void initType(String type, IProperties prop);
}
