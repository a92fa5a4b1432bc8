package ru.weldalix.core.client.actionbar;

import javax.inject.Inject;

import ru.weldalix.core.client.content.ContentPresenter;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.elements.HasActionElements;
import ru.weldalix.metainfo.shared.ui.ActionBarElement;
import ru.weldalix.metainfo.shared.ui.Content;

/**
 * Базовый класс для {@link ActionCommand Action command}'ов (реализаций действий, определяемых в метаинформации).<br>
 * При создании класс-наследник должен передать в конструктор флаг {@link #lockDisplay блокировки Display'я}.
 * Отталкиваясь от него, при выполнении действия происходит блокировка или нет методом
 * {@link Display#startProcessing()} и {@link Display#stopProcessing()} Display'я, владеющего метаинформацией. 
 */
public abstract class ActionCommandBase<C extends Context> implements ActionCommand<C>
{
    /**
     * Вспомогательный сервис.
     */
    @Inject
    public MetainfoUtils metainfoUtils;

    /**
     * Presenter, вызвавший инициализацию действия, которые отображает {@link Context} с которым происходит
     * работа сейчас.
     */
    protected ContentPresenter<? extends Content, C> contextContentPresenter;

    /**
     * Элемент метаинформации, содержащий реакцию действия и другие данные.
     */
    protected ActionBarElement element;

    /**
     * Presenter, который был назначен ответственным за выполнение указанного действия.
     */
    protected HasActionElements actionElementPresenter;

    /**
     * Контент, установленный принудительно через {@link #setContent(Content)}.
     */
    protected Content content;

    /**
     * Флаг блокировки элемента, вызвавшего действие, производится ли при выполнении команды блокировка элемента, по
     * которому нажали. Если <code>true</code>, то при выполнении действия происходит блокировка кнопок панели, в
     * которой находится действие, в противном случае, ничего не происходит.
     */
    private final boolean lockDisplay;

    /**
     * Контекст, установленный принудительно через {@link #setContext(Context)}.
     */
    protected C context;


    /**
     * Создается новый экземпляр.
     * 
     * @param lockDisplay
     *            Флаг блокировки элемента. <code>true, если необходимо блокировать представитель, вызвавший действие,
     *            при выполнении действия.</code>
     */
    public ActionCommandBase(boolean lockDisplay)
    {
        this.lockDisplay = lockDisplay;
    }


    /**
     * Метод, выполняющий действие.<br>
     * Выполняет блокировку, восстановление элемета до и после выполнения реакции. Вызывает {@link #executeInt()} при
     * помощи шаблона TemplateMethod.
     */
    @Override
    public final void execute()
    {
        // if we have to lock display
        if (lockDisplay)
        {
            // The display is locked before executeInt runs; the finally block unlocks it even if
            // executeInt throws.
            getParentDisplay().startProcessing();
        }

        try
        {
            // Subclasses put their action here. execute is final so the lock and unlock around it
            // cannot be bypassed.
            executeInt();
        }
        finally
        {
            // if we have to unlock display
            if (lockDisplay)
            {
                // The display is unlocked on every exit. This only restores states if
                // startProcessing took a snapshot, and nested locks are not counted, so an inner
                // unlock releases the outer one too.
                getParentDisplay().stopProcessing();
            }
        }
    }


    /**
     * Возвращает элемент метаинформации, содержащий реакцию действия и другие данные.
     * 
     * @return Элемент метаинформации.
     */
    public ActionBarElement getActionElement()
    {
        return element;
    }


    /**
     * Возвращает {@link Presenter}, ответственный и вызвавший выполнение действия.
     */
    public HasActionElements getActionElementPresenter()
    {
        return actionElementPresenter;
    }


    /**
     * Возвращает главный {@link Presenter}, который отображает {@link Context} с которым происходит работа сейчас.
     */
    public ContentPresenter<? extends Content, C> getContextContentPresenter()
    {
        return contextContentPresenter;
    }


    /**
     * Метод, позволяющий получить контент, от которого вызвано дейсвтие: установленный принудительно, если он есть,
     * иначе контент {@link #contextContentPresenter}.
     * 
     * @return Контент, от которого вызвано дейсвтие.
     */
    public Content getParentContent()
    {
        // A content set through setContent takes precedence over the presenter's own content.
        if (content != null)
            return content;

        // Without a set content this requires init to have been called with a non-null
        // contextContentPresenter.
        return contextContentPresenter.getContent();
    }


    /**
     * Метод, позволяющий получить контекст, от которого вызвано дейсвтие: установленный принудительно, если он есть,
     * иначе контекст {@link #contextContentPresenter}.
     * 
     * @return Контекст, от которого вызвано дейсвтие.
     */
    public C getParentContext()
    {
        // A context set through setContext takes precedence over the presenter's context.
        if (context != null)
            return context;

        return contextContentPresenter.getContext();
    }


    @Override
    public final void init(ActionBarElement element,
            HasActionElements actionElementPresenter,
            ContentPresenter<? extends Content, C> contextContentPresenter)
    {
        this.element = element;
        this.actionElementPresenter = actionElementPresenter;
        this.contextContentPresenter = contextContentPresenter;

        // The action is registered on a panel only when both the element and the responsible
        // presenter are given; onInit still runs either way.
        if (this.element != null && this.actionElementPresenter != null)
            addActionElement();

        // предоставляет возможность доступа после полной инициализации
        onInit();
    }


    @Override
    public void setContent(Content content)
    {
        this.content = content;
    }


    @Override
    public void setContext(C context)
    {
        this.context = context;
    }


    /**
     * Добавление действия для {@link HasEnabled элемента}, на который возлагается функция выполнения действия.
     */
    protected void addActionElement()
    {
        // Если элемент вызова необходимо показать
        if (isActionElementVisible())
        {
            // Извлекаем локализованную надпись
            String caption = metainfoUtils.getLocalizedValue(element.getCaption());
            // Добавляем элемент на панель
            actionElementPresenter.addElement(caption, element.getViewType(), this);
        }
        else
        {
            // Удаляем элемент из отображаемых элементов
            actionElementPresenter.removeElement(this);
        }
    }


    /**
     * Метод, непосредственно выполняющий действие при вызове <code>execute()</code>.
     */
    protected abstract void executeInt();


    /**
     * Возвращает главный {@link Display}, который отображает {@link Context} с которым происходит работа сейчас.
     * 
     * @return Главный {@link Display}, который отображает {@link Context} с которым происходит работа сейчас.
     */
    protected Display getParentDisplay()
    {
        // This requires a non-null contextContentPresenter, so a locking command fails if init was
        // not given one.
        return contextContentPresenter.getDisplay();
    }


    /**
     * Необходимо ли показывать на панели элемент вызова действия ({@link HasEnabled}), отображаемый как кнопка,
     * ссылка, иконка, и т. п.<br>
     * <br>
     * По умолчанию возвращает <code>true</code>.
     * 
     * @return <code>true</code> если элемент необходимо показать на панели, иначе <code>false</code>.
     */
    protected boolean isActionElementVisible()
    {
        return true;
    }


    /**
     * Метод, вызываемый последним при инициализации. К этому моменту представитель, ответственный за данное действие
     * и тип реакции действия полностью установлены. При помощи предоставленных возможностей можно
     * ({@link #getActionElement() по ActionbarElement'у},
     * {@link #getActionElementPresenter() Presenter'у, ответственному за действия}) корректно обработать все
     * художества по созданию реакции при любых комбинациях ответственных presenter'ов и типов реакций.
     */
    protected void onInit()
    {
    }
}
