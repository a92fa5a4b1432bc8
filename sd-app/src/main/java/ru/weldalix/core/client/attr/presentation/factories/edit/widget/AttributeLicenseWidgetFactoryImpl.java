/*
 * Builds a multi-select for an attribute whose value is a collection of license group codes. Both
 * create overloads end in getWidgetInt: the synchronous one passes licensingService.getLicenses()
 * directly, and the asynchronous one requests groups filtered by availableOnly and hands the list
 * to GetLicenseCallback. getWidgetInt merges three sources into one code-to-title map: a fixed
 * "notLicensed" entry, the loaded groups, and any codes already stored in the context. It then
 * sorts the entries by title and fills the select. The factory holds no per-call state, and
 * availableOnly is fixed at construction.
 */
package ru.weldalix.core.client.attr.presentation.factories.edit.widget;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.Provider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.common.client.utils.CallbackDecorator;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.edit.AttributeWidgetFactoryEditImpl;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.licensing.LicensingService;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.client.widgets.select2.extractor.SelectListExtractorDefaultImpl;
import ru.weldalix.core.client.widgets.select2.multi.StringMultiSelectList;
import ru.weldalix.core.shared.licensing.LicenseGroupDto;
import ru.weldalix.core.shared.utils.ObjectUtils;

/**
 * Редактирование атрибута, который хранит в себе тип лицензии
 *
 *
 */
//@formatter:off
@SuppressWarnings("ALL")
@Singleton
public class AttributeLicenseWidgetFactoryImpl<P extends AttributePrsGinModule.Prs>
    extends AttributeWidgetFactoryEditImpl<Collection<String>,P>
{
    /** Сервис для получения списка типов лицензии */
    @Inject
    private LicensingService licensingService;
    
    /** ресурс сообщений */
    @Inject
    private CommonMessages messages;
    
    /** Список селект для выбора типа */
    @Inject
    private Provider<AttributeLicenseSelectList> selectListProvider;

    /**
     * Passed as the first argument of the asynchronous getLicenses request; the synchronous create
     * does not use it.
     */
    private final boolean availableOnly;
    
    public AttributeLicenseWidgetFactoryImpl()
    {
        // The default instance, which the injector uses, asks only for available licenses;
        // subclasses can pass false through the protected constructor.
        this(true);
    }
    protected AttributeLicenseWidgetFactoryImpl(boolean availableOnly)
    {
        this.availableOnly = availableOnly;
    }

    /** Коллбек для получения списка доступных лицензий  */
    private class GetLicenseCallback extends CallbackDecorator<List<LicenseGroupDto>, HasValueOrThrow<Collection<String>>>
    {
        /**
         * Kept so apply can read the attribute's current value when the response arrives.
         */
        PresentationContext context;
        
        public GetLicenseCallback(AsyncCallback<HasValueOrThrow<Collection<String>>> decorated, PresentationContext context)
        {
            super(decorated);
            this.context = context;
        }

        @Override
        protected HasValueOrThrow<Collection<String>> apply(List<LicenseGroupDto> value)
        {
            // Turns the loaded groups into the widget type the wrapped callback expects, so the
            // async path builds exactly the same list as the synchronous one.
            return getWidgetInt(value, context);
        }
    }
    
    private class ListItem
    {
        /**
         * Code is the stored value; title is what the select shows and what sorting uses.
         */
        public String code;
        public String title;
        
        public ListItem(String code, String title)
        {
            this.code = code;
            this.title = title;
        }
    }
    /*
     * Добавить элемент в таблицу для заполнения select-а 
     */
    private void addItem(Map<String, String> items, LicenseGroupDto dto)
    {
        // An empty title falls back to the code, so an entry never shows blank; a second DTO with
        // the same code replaces the earlier title.
        String title = StringUtilities.isEmpty(dto.getTitle()) ? dto.getCode() : dto.getTitle();
        items.put(dto.getCode(), title);
    }
    
    @Override
    public HasValueOrThrow<Collection<String>> create(PresentationContext context)
    {
        return getWidgetInt(licensingService.getLicenses(), context);
    }
    
    @Override
    public void create(PresentationContext context, AsyncCallback<HasValueOrThrow<Collection<String>>> callback)
    {
        // The second argument is passed as true on every call from here.
        licensingService.getLicenses(availableOnly, true, new GetLicenseCallback(callback, context));
    }
    /*
     * отсортировать элементы по названиям
     */
    private ArrayList<ListItem> getSortedElements(Map<String, String> items)
    {
        ArrayList<ListItem> elementsList = Lists.newArrayList();
        // Copies the map into a list because a HashMap has no usable order for display.
        for (String code:items.keySet())
        {
            elementsList.add(new ListItem(code, items.get(code)));
        }
        Collections.sort(elementsList, new Comparator<ListItem>()
        {
            @Override
            public int compare(ListItem o1, ListItem o2)
            {
                // Case is ignored, so "beta" sorts before "Gamma"; ties keep the map's iteration
                // order.
                return StringUtilities.compareToIgnoreCase(o1.title, o2.title);
            };
        });
        return elementsList;
    }
    
    private HasValueOrThrow<Collection<String>> getWidgetInt(Collection<LicenseGroupDto> value, PresentationContext context)
    {
        Map<String,String> items = Maps.newHashMap();
        
        // Added first, so a loaded group whose code is also "notLicensed" would overwrite this
        // message title through addItem.
        items.put("notLicensed", messages.notLicensedUser());
        

        // The cast assumes the provider yields a StringMultiSelectList; both extractors are
        // identity-style defaults over plain strings, and bind runs before any item is added.
        StringMultiSelectList widget = (StringMultiSelectList)selectListProvider.get();
        widget.setCodeExtractor(new SelectListExtractorDefaultImpl<String>());
        widget.setTitleExtractor(new SelectListExtractorDefaultImpl<String>());
        widget.bind();
        
        for (LicenseGroupDto dto: value)
        {
            addItem(items, dto);
        }
        
        // Current selection from the context; null or empty skips the whole merge below.
        Collection<String> currentGrps = (Collection<String>)context.getValue();

        if (!ObjectUtils.isEmpty(currentGrps))
        {
            for (String group: currentGrps)
            {
                // включаем в список текущее задействованное значение, если его нет в списке
                if (group != null && !items.containsKey(group))
                {
                    // A synchronous lookup per missing code. If it returns null, the entry gets a
                    // "license not exists" title that includes the code.
                    LicenseGroupDto currentGrpDto = licensingService.getLicenseGroup(group);
                    if (null==currentGrpDto)
                    {
                        items.put(group, messages.licenseNotExists(group));
                    }
                    else
                    {
                        addItem(items, currentGrpDto);
                    }    
                }
            }
        }
        
        // Sorting happens after all three sources are merged, so fallback and placeholder titles
        // sort alongside the real ones.
        ArrayList<ListItem> elementsList = getSortedElements(items);
        
        for (ListItem element: elementsList)
        {
            // The select is given the title first and the code second.
            widget.addItem(element.title, element.code);
        }
        
        return widget;
    }

}
