package ru.weldalix.metainfo.shared.dispatch2;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.EmptyResult;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.ui.Content;

/**
 * Запрос на сохранение типовой формы
 */
public class SaveUIAction implements Action<EmptyResult>, ISaveUIAction
{

    /**
     * All three fields are null after the no-argument constructor.
     */
    private ClassFqn fqn;
    private Content ui;
    private String code;

    /**
     * Конструктор (for serialization)
     */
    public SaveUIAction()
    {
    }

    /**
     * Конструктор
     *
     * @param fqn - класс который размещен на форме
     * @param ui - типовая форма
     * @param code - код формы
     */
    public SaveUIAction(ClassFqn fqn, Content ui, String code)
    {
        // Stored as given; no copy of the content is made.
        this.fqn = fqn;
        this.ui = ui;
        this.code = code;
    }

    /**
     * Код формы
     */
    @Override
    public String getCode()
    {
        return code;
    }

    /**
     * Класс который размещен на форме
     */
    @Override
    public ClassFqn getFqn()
    {
        return fqn;
    }

    /**
     * Типовая форма
     */
    @Override
    public Content getUi()
    {
        return ui;
    }

}
