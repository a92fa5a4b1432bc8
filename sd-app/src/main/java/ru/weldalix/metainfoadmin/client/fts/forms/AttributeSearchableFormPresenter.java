package ru.weldalix.metainfoadmin.client.fts.forms;

import ru.weldalix.core.client.mvp.CallbackPresenter;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.SearchSetting;

/**
 * Раватель формы редактирования поисковых свойств
 */
public interface AttributeSearchableFormPresenter extends CallbackPresenter<SearchSetting, MetaClass>
{
}
