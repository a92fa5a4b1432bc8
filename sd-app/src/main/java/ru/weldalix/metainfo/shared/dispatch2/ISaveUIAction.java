package ru.weldalix.metainfo.shared.dispatch2;

import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.ui.Content;

/** Для действий сохранения типовых форм атрибута **/
public  interface ISaveUIAction
{

    /**
     * Code of the form being saved; implemented by both save actions so they can be handled alike.
     */
    abstract String getCode();

    abstract ClassFqn getFqn();

    abstract Content getUi();

}
