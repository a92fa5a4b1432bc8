package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.presenter;

import com.google.gwt.inject.client.GinModules;

import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;
import ru.weldalix.objectlist.client.gin.GlobalListPresenterGinjector;
import ru.weldalix.objectlist.client.mode.passive.ObjectListPassive;

/**
 * Инжектор для "пассивного" режима интерфейса администратора
 *
 */
@GinModules(ListPresenterAdminPassiveGinModule.class)
public interface ListPresenterAdminPassiveGinjector extends GlobalListPresenterGinjector<UIContext, ObjectListPassive>
{}
