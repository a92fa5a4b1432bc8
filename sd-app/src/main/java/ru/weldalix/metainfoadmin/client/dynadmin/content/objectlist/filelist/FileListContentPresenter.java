/*
 * Shows a file list content on the admin card and builds its help text. The full help text, with
 * the attribute group, is built only for the advanced list presentation. Every other presentation
 * gets only the bind message.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.filelist;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.ui.FileList;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.ObjectListBaseContentPresenter;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.ObjectListContentDisplay;

/**
 * Реализация <code>ObjectListContentPresenter</code>, для вставки  проверки для атрибута
 * условия в форме "контент-новый"  список файлов
 */
public class FileListContentPresenter extends ObjectListBaseContentPresenter<FileList>
{

    /** Конструктор класс */
    @Inject
    public FileListContentPresenter(ObjectListContentDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    protected boolean onlyBindHelpTextMessage()
    {
        // True for every presentation except the advanced list.
        return !ObjectListBase.PresentationType.ADVLIST.getCode().equals(getContent().getPresentation());
    }

    @Override
    protected void processHelpMessageForClass(MetaClass forClass, String groupTitle)
    {
        // Joins the bind text and the attribute group text with a space; forClass is not used.
        getDisplay().setHelpText(getObjectListMessages().bindMessage() + " " + messages.attributeGroup(groupTitle));
    }
}
