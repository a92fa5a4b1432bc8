package ru.weldalix.core.client.attr.presentation.factories.edit.widget;

import com.google.common.collect.Lists;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.view.client.MultiSelectionModel;

import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.client.licensing.LicensingService;
import ru.weldalix.core.client.widgets.select.SelectItem;
import ru.weldalix.core.client.widgets.select.search.hassearch.HasSearch;
import ru.weldalix.core.client.widgets.select2.AbstractSelectList;
import ru.weldalix.core.client.widgets.select2.multi.StringMultiSelectList;
import ru.weldalix.core.shared.licensing.LicenseGroupDto;
import ru.weldalix.core.shared.utils.ObjectUtils;

/**
 * Список выбора лицензионных групп
 */
public class AttributeLicenseSelectList extends StringMultiSelectList
{
    /**
     * Multi-select of license groups where "notLicensed" is exclusive: it cannot stay selected
     * together with any other group.
     */
    @Inject
    private LicensingService licensingService;

    private boolean isUnlicensed = false;

    @Override
    public AbstractSelectList<String, Collection<String>, List<String>, HasSearch, MultiSelectionModel<SelectItem>> bind()
    {
        super.bind();

        // "notLicensed" не может быть выбрана вместе с другими группами
        addValueChangeHandler(new ValueChangeHandler<Collection<String>>()
        {
            @Override
            public void onValueChange(ValueChangeEvent<Collection<String>> event)
            {
                // If "notLicensed" was already chosen, a newly added group replaces it; otherwise
                // picking "notLicensed" clears every other group. Setting without events avoids
                // re-entering this handler.
                if (event.getValue().contains("notLicensed"))
                {
                    if (isUnlicensed)
                    {
                        event.getValue().remove("notLicensed");
                        setValue(event.getValue(), false);
                    }
                    else
                    {
                        event.getValue().clear();
                        event.getValue().add("notLicensed");
                        setValue(event.getValue(), false);
                    }
                }
                else
                {
                    // выбрали любую, кроме не лицензированной. сбросим признак
                    isUnlicensed = false;
                }
            }
        });
        return this;
    }

    /**
     * Missing license groups are added as items before the value is set, so a value from another
     * filter still shows with titles; groups the service cannot resolve are not added.
     */
    @Override
    public void setValue(Collection<String> value, boolean fireEvents)
    {
        // т.к. в разных фильтрациях могут возвращаться разные данные
        // мог бы пользоваться итемами в setAllowedValues, но там лицензионные группы не несут понятия о фильтрации
        // поэтому нужно сравнить items + allowedValues с value -> обновить items новыми значениями groups

        // если нет значения, то значит выбрали все
        if (ObjectUtils.isEmpty(value))
        {
            value = Lists.newArrayList();
        }

        // Remembers whether "notLicensed" was the selection, for the exclusivity check on the next
        // change.
        isUnlicensed = value.contains("notLicensed");

        for (String item : value)
        {
            String code = extractCode(item);
            if (!this.items.containsKey(code))
            {
                LicenseGroupDto li = value == null ? null : this.licensingService.getLicenseGroup(code);
                if (li != null)
                {
                    addItem(li.getTitle(), code);
                }
            }
        }

        super.setValue(value, fireEvents);
    }
}
