/*
 * Fills the class list of the "object list" edit dialog. It asynchronously loads classes that are
 * not system classes, sorts them, and keeps those that metainfoUtils.getPossible lets through.
 * Each kept class is added to the select widget. Once loading is done, it selects the content's
 * class and shows that class's cases and attribute groups, preselecting the content's values.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.objectlist;

import com.google.gwt.event.shared.EventBus;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.select2.IStringSelectList;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.ui.ObjectList;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.EditObjectListBaseContentPresenter;

/**
 * Презентер формы редактирования контента типа "Список объектов"
 */
public class EditObjectListContentPresenter extends EditObjectListBaseContentPresenter<ObjectList>
{
    /** Конструктор класса */
    @Inject
    public EditObjectListContentPresenter(PropertyDialogDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    protected void showClasses()
    {
        // All work that depends on the class list happens inside this callback, after the server
        // replies.
        metainfoService.getNotSystemClasses(new BasicCallback<List<MetaClassLite>>()
        {
            @Override
            protected void handleSuccess(List<MetaClassLite> classesList)
            {
                // добавим классы в список
                Collections.sort(classesList, CommonUtils.METACLASSLITE_COMPARATOR);
                
                // The second argument to getPossible is passed as true.
                for (MetaClassLite clz : metainfoUtils.getPossible(classesList, true))
                {
                    // The FQN id is the item value, so classList.getValue() yields that id.
                    String classId = clz.getFqn().getId();

                    // добавим класс в список классов
                    ((IStringSelectList)classList.getValueWidget()).addItem(clz.getTitle(), classId);
                }

                // The value is set only after every item has been added, so the saved class can be
                // matched in the list.
                String classId = content.getFqnOfClass().getId();
                
                // установим значение класса
                classList.setValue(classId);
                
                // отобразим список вариантов
                showClassCases(classId, content.getCase());  
                
                // отобразим список групп атрибутов
                showAttributeGroups(classId, content.getAttributeGroup());  
            }
        });
    }
}
