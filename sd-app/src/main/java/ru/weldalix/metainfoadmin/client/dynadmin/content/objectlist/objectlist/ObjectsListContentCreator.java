/*
 * Runs the dialog for creating a new "object list" content with a default caption. It
 * asynchronously loads the classes that are classes rather than cases and that are not system, are
 * possible and are not hidden. It sorts them and adds them to the class select widget. Then it
 * shows the cases and attribute groups of whichever class the widget has selected.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.objectlist;

import java.util.Collections;
import java.util.List;

import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.select2.IStringSelectList;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.filters.MetaClassFilters;
import ru.weldalix.metainfo.shared.ui.ObjectList;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.ObjectListBaseContentCreator;

/**
 * Диалог создания нового контента типа "список объектов".
 */
public class ObjectsListContentCreator extends ObjectListBaseContentCreator<ObjectList>
{
    @Override
    protected String getDefaultCaption()
    {
        return messages.objectsList();
    }
    
    @Override
    protected void showClasses()
    {
        // All four filters must match for a class to be returned.
        metainfoService.getMetaClasses(MetaClassFilters.and(MetaClassFilters.isClass(),
                                                            MetaClassFilters.isNotSystem(),
                                                            MetaClassFilters.isPossible(),
                                                            MetaClassFilters.isNotHidden()),
                                                            new BasicCallback<List<MetaClassLite>>()
        {
            @Override
            protected void handleSuccess(List<MetaClassLite> classesList)
            {
                // добавим классы в список
                Collections.sort(classesList, CommonUtils.METACLASSLITE_COMPARATOR);
                
                // Classes for which Constants.Root.FQN.isSomeClass returns true are skipped; all
                // others are added by title with their FQN id as value.
                for (MetaClassLite clz : classesList)
                {
                    // нельзя добавлять "Объект" или класс из него
                    if (Constants.Root.FQN.isSomeClass(clz.getFqn()))
                        continue;

                    ((IStringSelectList)classList.getValueWidget()).addItem(clz.getTitle(), clz.getFqn().getId());
                }
                
                // When the server returns no classes, cases and attribute groups are not loaded.
                if (!classesList.isEmpty())
                {
                    showCases(classList.getValue());
                    showAttributeGroups(classList.getValue());
                }
            }
        });
    }
}
