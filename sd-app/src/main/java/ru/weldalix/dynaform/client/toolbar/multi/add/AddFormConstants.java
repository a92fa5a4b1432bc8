package ru.weldalix.dynaform.client.toolbar.multi.add;

import com.google.common.collect.ImmutableSet;
import com.google.inject.Singleton;

/**
 * Константы для создания объектов
 */
@Singleton
public class AddFormConstants
{
    /**
     * Набор свойств запроса, значения которых сохраняются при смене типа на форме добавления.
     */
    public static final ImmutableSet<String> SC_PROPS_TO_KEEP_DURING_CASE_CHANGE = ImmutableSet.of("agreement",
            "service", "tmpContactUuidProperty");

    /**
     * Only the parent of an ordinary object keeps its value across a type change. Request forms
     * keep the larger set above.
     */
    public static final ImmutableSet<String> OBJ_PROPS_TO_KEEP_DURING_CASE_CHANGE = ImmutableSet.of("parent");
}
