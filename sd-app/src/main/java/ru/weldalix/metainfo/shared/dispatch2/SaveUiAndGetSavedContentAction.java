package ru.weldalix.metainfo.shared.dispatch2;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.ui.Content;

/**
 * Запрос на сохранение и возврат сохранёного типовой формы.
 */
public class SaveUiAndGetSavedContentAction implements Action<SaveUiAndGetSavedContentResponse>, ISaveUIAction
{
    /**
     * Passed along with the new ui; the response returns the content as saved.
     */
    private Content savedContent;
    private ClassFqn fqn;
    private Content ui;
    private String code;

    /**
     * Конструктор (for serialization)
     */
    public SaveUiAndGetSavedContentAction()
    {
        //default
    }
    
    /**
     * Конструктор
     * @param fqn - класс который размещен на форме
     * @param ui - типовая форма
     * @param savedContent - cохранёная типовая форма
     * @param code - код формы
     */
    public SaveUiAndGetSavedContentAction(ClassFqn fqn, Content ui, Content savedContent, String code)
    {
        // Stored as given; savedContent may differ from ui.
        this.fqn = fqn;
        this.ui = ui;
        this.code = code;
        this.savedContent = savedContent;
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
     * Cохранёная типовая форма
     */
    public Content getSavedContent()
    {
        // Not part of ISaveUIAction; only this action carries it.
        return savedContent;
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
