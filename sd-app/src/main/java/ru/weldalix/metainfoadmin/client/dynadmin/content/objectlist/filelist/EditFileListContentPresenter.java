/*
 * Backs the dialog for editing a "file list" content: it limits the presentation choices to those
 * for file lists, fills an attribute group list with the File class's groups, and writes the
 * chosen values back into the content. The attribute group field is on the form only while the
 * presentation is the advanced list: refreshAttrGroupList adds or removes it. It is called once
 * when the form is filled and again on each change of the presentation list. On save,
 * updateContent stores the group and builds a new tool panel if the presentation was changed.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.filelist;

import com.google.common.collect.ImmutableList;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.ui.FileList;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.metainfo.shared.ui.ToolPanel;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.EditListContentPresenter;

/**
 * Презентер формы редактирования контента типа "Список файлов"
 */
public class EditFileListContentPresenter extends EditListContentPresenter<FileList>
{
    /**
     * List box for the attribute group of the file list; it is shown on the form only for the
     * advanced list presentation.
     */
    @Inject
    @Named("listBox")
    private HasProperties.Property<String> attributeGroupList;

    /**
     * Registration of attributeGroupList on the display, or null while the field is not on the
     * form; refreshAttrGroupList uses it to tell whether the field is shown, so the field is never
     * added twice.
     */
    private HasProperties.PropertyRegistration<String> attrGrpPropReg;

    @Inject
    public EditFileListContentPresenter(PropertyDialogDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    protected void bindPresentationList()
    {
        contentHelper.initFileListPresentaion(presentationList);
        // Shows or hides the attribute group field each time the user picks another presentation.
        presentationList.addValueChangeHandler(new ValueChangeHandler<String>()
        {
            @Override
            public void onValueChange(ValueChangeEvent<String> event){
                refreshAttrGroupList(event.getValue());
            }
        });
    }
    
    /**
     * Also fills the group list asynchronously with groups of the File class only, selecting the
     * group the content already has.
     */
    @Override
    protected void bindProperties()
    {
        super.bindProperties();
        // инициализируем список группирок
        contentHelper.asyncInitGroupList(attributeGroupList, ImmutableList.of(Constants.File.FQN), content.getAttributeGroup());
    }
    
    @Override
    protected void fillDisplay()
    {
        super.fillDisplay();
        // Runs after super.fillDisplay so the field's visibility matches the presentation already
        // on the form when it opens, since the handler only reacts to change events.
        refreshAttrGroupList(presentationList.getValue());
    }

    @Override
    protected void updateContent()
    {
        // Read before super.updateContent so the comparison below can tell whether the
        // presentation was changed on the form.
        String oldPrs = content.getPresentation();

        super.updateContent();
        
        // для простого отображения используется системная группа атрибутов
        if (ObjectListBase.PresentationType.DEFAULT.getCode().equals(presentationList.getValue()))
            content.setAttributeGroup("system");
        else
            content.setAttributeGroup(attributeGroupList.getValue());
        
        // пересоздадим панельку если тип отображения изменился
        if (!ObjectUtils.equals(oldPrs, content.getPresentation()))
        {
            // A new tool panel is built for the changed content, for example when switching from
            // the default presentation to the advanced list.
            ToolPanel toolPanel = toolBarUtils.create(content, context);
            // сохраним признак отображения текста
            toolPanel.setShowToolCaptions(content.getToolPanel().isShowToolCaptions());
            // The old panel's caption flag was copied above, before this call replaces that panel.
            content.setToolPanel(toolPanel);
        }
    }
    
    /**
     * Настраивает видимость группы аттрибутов в зависимости от режима отображения
     * @param presentation код типа отображения
     */
    private void refreshAttrGroupList(String presentation)
    {
        // настроим грпуппу атрибутов в зависимости от типа отображения
        if (ObjectListBase.PresentationType.ADVLIST.getCode().equals(presentation))
        {
            // Add the field only when it is not already on the form.
            if (attrGrpPropReg == null)
            {
                // Place it after the paging location property when that one is registered,
                // otherwise right after the presentation list.
                if (pagingLocationReg == null)
                    attrGrpPropReg = display.addPropertyAfter(attributeGroupList, presentationListReg);
                else
                    attrGrpPropReg = display.addPropertyAfter(attributeGroupList, pagingLocationReg);
            }
        }
        else 
        {
            if (attrGrpPropReg != null)
            {
                attrGrpPropReg.unregister();
                // Reset so that a later switch back to the advanced list adds the field again.
                attrGrpPropReg = null;
            }
        }
    }
}
