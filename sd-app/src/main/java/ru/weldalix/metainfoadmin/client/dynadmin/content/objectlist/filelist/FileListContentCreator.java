/*
 * Runs the dialog for creating a new "file list" content. initDisplay fills the presentation
 * choices and bindPropertiesInner fills the attribute group list, preset to "system".
 * afterAddProperties then attaches a handler that adds the group field only for the advanced list
 * presentation. getContentInner builds the FileList from the form: it sets the selected group and
 * the File class, then creates a tool panel from that content.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.filelist;

import com.google.common.collect.ImmutableList;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.metainfo.shared.ui.FileList;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.ListContentCreator;

/**
 * Диалог создания нового контента типа "Список файлов".
 */
public class FileListContentCreator extends ListContentCreator<FileList>
{
    /** Список групп атрибутов */
    @Inject
    @Named("listBox")
    HasProperties.Property<String> attributeGroupList;

    /**
     * The handler is attached only after super.afterAddProperties, because refreshAttrGroup places
     * the group field after the paging position property's registration.
     */
    @Override
    public void afterAddProperties(final PropertyDialogDisplay display)
    {
        super.afterAddProperties(display);
      
        presentationList.addValueChangeHandler(new ValueChangeHandler<String>()
        {
            @Override
            public void onValueChange(ValueChangeEvent<String> event)
            {
                refreshAttrGroup(display, event.getValue());
            }
        });
    }

    @Override
    public void initDisplay()
    {
        // Restricts the presentation list to the values allowed for file lists.
        contentHelper.initFileListPresentaion(presentationList);
    }

    @Override
    protected void bindPropertiesInner()
    {
        // Fills the group list asynchronously with groups of the File class, with "system"
        // preselected.
        super.bindPropertiesInner();

        // инициализируем список группирок
        contentHelper.asyncInitGroupList(attributeGroupList,
                                         ImmutableList.of(Constants.File.FQN),
                                         "system");
    }

    @Override
    protected FileList getContentInner()
    {
        FileList content = super.getContentInner();

        // Because the list is preset to "system", that group is stored unless the user picks
        // another one.
        content.setAttributeGroup(attributeGroupList.getValue());
        content.setClazz(Constants.File.FQN);
        
        // настроим СПИ
        content.setToolPanel(toolBarUtils.create(content, context));
        return content;
    }

    @Override
    protected String getDefaultCaption()
    {
        return messages.files();
    }

    /**
     * Adds the attribute group field for the advanced list presentation and removes it for any
     * other code.
     */
    protected void refreshAttrGroup(PropertyDialogDisplay display, String value)
    {
        if (ObjectListBase.PresentationType.ADVLIST.getCode().equals(value))
        {
            add(attributeGroupList);
            // The registration returned by the display places the field right after the paging
            // position property and is kept with it.
            register(attributeGroupList,
                     display.addPropertyAfter(attributeGroupList, getPropertyRegistration(pagingPosition)));
        }
        else
            remove(attributeGroupList);
    }
}
