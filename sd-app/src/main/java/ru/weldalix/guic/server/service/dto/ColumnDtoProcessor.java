/*
 * Turns a Column's filter conditions into SimpleDtObjects for the client. Each object carries the
 * condition's enum name, its localized title, an editor presentation code and an attribute type,
 * and the last two come from the two fixed maps below. Base localization of the column's messages
 * runs first.
 */
package ru.weldalix.guic.server.service.dto;

import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.Map;

import org.springframework.stereotype.Component;

import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.guic.shared.components.Column;
import ru.weldalix.guic.shared.components.ComponentBase;
import ru.weldalix.guic.shared.components.tablelist.FilterCondition;
import ru.weldalix.guic.shared.environment.IUIEnvironment;
import ru.weldalix.metainfo.shared.elements.AttributeTypeEmul;

/**
 * Трансформирует {@link Column}.
 *
 */
@Component
public class ColumnDtoProcessor extends ComponentDtoProcessorBase
{
    /**
     * Empty and NotEmpty map to the empty code, meaning no editor; a condition not listed here
     * yields null.
     */
    private static final Map<FilterCondition, String> PRESENTATIONS = ImmutableMap
            .<FilterCondition, String>builder()//
            .put(FilterCondition.StringContains, "stringEdit")//
            .put(FilterCondition.StringNotContains, "stringEdit")//
            .put(FilterCondition.Empty, "")//
            .put(FilterCondition.NotEmpty, "")//
            .put(FilterCondition.ContainsYesNo, "radiobutton")//
            .put(FilterCondition.IntegerGreater, "integerEdit")//
            .put(FilterCondition.IntegerLess, "integerEdit")//
            .build();

    /**
     * Keyed by presentation code; the empty code has no entry, so Empty and NotEmpty get a null
     * attribute type.
     */
    private static final Map<String, AttributeTypeEmul> ATTRIBUTE_TYPES = ImmutableMap
            .<String, AttributeTypeEmul>builder()//
            .put("stringEdit", new AttributeTypeEmul("string"))//
            .put("radiobutton", new AttributeTypeEmul("bool"))//
            .put("integerEdit", new AttributeTypeEmul("integer"))//
            .build();

    @Override
    public void process(ComponentBase component, IUIEnvironment env)
    {
        super.process(component, env);
        // The cast relies on the dispatcher routing only Column instances, including subclasses,
        // to this processor.
        transformFilterConditions((Column)component);
    }

    private void transformFilterConditions(Column column)
    {
        // The DTO list is rebuilt and replaced on every call, in the order getFilterConditions
        // returns.
        ArrayList<SimpleDtObject> dtos = new ArrayList<SimpleDtObject>();
        for (FilterCondition condition : column.getFilterConditions())
        {
            // For example, IntegerLess gives an id of "IntegerLess", its localized title, the code
            // "integerEdit" and the "integer" attribute type.
            SimpleDtObject dto = new SimpleDtObject(condition.name(), messages.getMessage(condition.getTitleCode()));
            String editPrs = PRESENTATIONS.get(condition);
            AttributeTypeEmul attrType = ATTRIBUTE_TYPES.get(editPrs);
            dto.setProperty("presentationCode", editPrs);
            dto.setProperty("attributeType", attrType);
            dtos.add(dto);
        }
        column.setFilterConditionDtos(dtos);
    }
}
