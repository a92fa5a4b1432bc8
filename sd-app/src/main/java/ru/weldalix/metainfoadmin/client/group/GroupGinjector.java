/*
 * Exposes the group module's three presenter factories, so callers can create add, list-item and
 * edit presenters with their own arguments.
 */
package ru.weldalix.metainfoadmin.client.group;

import com.google.gwt.inject.client.GinModules;

/**
 * Инжектор управления группами.
 *
 */
@GinModules(GroupGinModule.class)
public interface GroupGinjector
{
	GroupGinModule.AddAttributeGroupPresenterFactory addAttributeGroupPresenter();

	GroupGinModule.AttributeGroupPresenterFactory attributeGroupPresenter();

	GroupGinModule.EditAttributesPresenterFactory editAttributesPresenter();
}
