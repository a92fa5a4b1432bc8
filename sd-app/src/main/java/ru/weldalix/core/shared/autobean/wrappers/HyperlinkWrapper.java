package ru.weldalix.core.shared.autobean.wrappers;

import ru.weldalix.common.shared.utils.Hyperlink;

/**
 * Обёртка для AutoBean'ов для:<br>
 * {@link Hyperlink},<br>
 * {@link String}<br>
 * и интерфейсов, с ними работающих.
 */
class HyperlinkWrapper implements IHyperlinkWrapper
{
    /**
     * The class does not declare Serializable here, so this field has effect only if the interface
     * brings that in.
     */
    private static final long serialVersionUID = 1L;
    private String text;
    private String URL;

    /**
     * Конвертация IHyperlinkWrapper в Hyperlink
     *
     * @param link обёртка активной ссылки
     * @return активная ссылка
     */
    public static Hyperlink unwrap(IHyperlinkWrapper link)
    {
        // Text and URL are passed in that order to the Hyperlink constructor.
        return new Hyperlink(link.getText(), link.getURL());
    }
    /**
     * Оборачивание Hyperlink в IHyperlinkWrapper
     *
     * @param link - активная ссылка
     * @return - обёртка активной ссылки
     */
    public static IHyperlinkWrapper wrap(Hyperlink link)
    {
        HyperlinkWrapper wrapped = new HyperlinkWrapper();
        wrapped.setText(link.getText());
        wrapped.setURL(link.getURL());
        return wrapped;
    }

    /**
     * @see IHyperlinkWrapper#getText()
     */
    public String getText()
    {
        return text;
    }

    /**
     * @see IHyperlinkWrapper#getURL()
     */
    public String getURL()
    {
        return URL;
    }

    public void setText(String text)
    {
        this.text = text;
    }
    /**
     * The parameter name follows the field URL, which is named in capitals to match getURL.
     */
    public void setURL(String uRL)
    {
        URL = uRL;
    }
}
