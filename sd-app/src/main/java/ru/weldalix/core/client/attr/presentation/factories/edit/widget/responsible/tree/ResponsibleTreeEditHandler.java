/*
 * Handles a take-responsible event for the tree widget: it builds a tree value from the inherited
 * team, holding either the team with the employee named in the event properties or the team alone,
 * updates the take flags and pushes the value to the display.
 */
package ru.weldalix.core.client.attr.presentation.factories.edit.widget.responsible.tree;

import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.responsible.ResponsibleEditHandler;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.responsible.TakeResponsibleEvent;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.dto.SimpleTreeDtObject;
import ru.weldalix.core.shared.utils.CommonUtils;

/**
 * Хандлер взятия ответственного с подгрузкой дерева 
 */
public class ResponsibleTreeEditHandler
        extends ResponsibleEditHandler
{
		
	@Override
    public void onTakeResponsible(TakeResponsibleEvent event)
    {
		// Without a team there is nothing to take, so the event is ignored.
		if(team == null)
			return;
		// Event properties are converted with prepareForServerRequest before being read.
		MapProperties properties = CommonUtils.prepareForServerRequest(event.getProperties());
        DtObject selectedItem = new SimpleDtObject(team.getUUID(), team.getTitle(), team.getMetainfo());	
        //текущий сотрудник
		if(properties.getProperty("responsibleEmployee") != null)
        {
            // The flag is cleared before setTakeVisible runs, so the visibility update sees it.
            canTake = false;
            String id = (String) properties.getProperty("responsibleEmployee");
            // The team is passed first and the employee second; the employee's title and metaclass
            // come from the current user, while the id comes from the properties.
            selectedItem = new SimpleTreeDtObject(selectedItem,
                    new SimpleDtObject(id, securityHelper.getCurrentUser().getTitle(), securityHelper.getCurrentUser().getMetaClass()));
        }
        //текущая команда 
		else
        {
            canTakeTeam = false;
            // With no employee property, the tree value holds only the team, passed after a null
            // first argument.
            selectedItem = new SimpleTreeDtObject(null, selectedItem);
        }
		setTakeVisible();
        display.setValue(selectedItem, true);
    }
}
