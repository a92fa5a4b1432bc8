package ru.weldalix.core.client.widgets;

import com.google.gwt.user.client.ui.Anchor;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.InlineLabel;
import com.google.gwt.user.client.ui.Widget;

import javax.annotation.CheckForNull;

/**
 * Строка навигации: ссылка на предыдущую страницу и "хлебные крошки" (ссылки на родительские
 * объекты и название текущего)
 */
public class NavigationLineWidget extends Composite
{
    private static final String CRUMBS_SEPARATOR = " / ";
    private static final String LINK_SEPARATOR = " | ";

    private final FlowPanel panel = new FlowPanel();
    private final PrevPageLink prevPageLink = new PrevPageLink();
    private final InlineLabel separator = new InlineLabel(LINK_SEPARATOR);
    private final FlowPanel crumbs = new FlowPanel();
    /**
     * lastCrumb always stays the last widget in crumbs: new crumbs go before it, and removal stops
     * at it.
     */
    private final InlineLabel lastCrumb = new InlineLabel();

    public NavigationLineWidget()
    {
        crumbs.add(lastCrumb);
        // Crumbs stay hidden until setCrumbsVisible(true).
        crumbs.setVisible(false);
        panel.add(prevPageLink);
        panel.add(separator);
        panel.add(crumbs);
        initWidget(panel);
        // prevPageLink starts hidden, so the separator starts hidden too.
        updateSeparatorVisible();
    }

    /**
     * Добавляет крошку перед названием текущего объекта
     *
     * @param href адрес ссылки
     * @param title текст ссылки
     */
    public void addCrumb(String href, String title)
    {
        Anchor crumb = new Anchor(title, href);
        // Each crumb adds two widgets before lastCrumb. After adding A and then B, crumbs holds A,
        // " / ", B, " / ", lastCrumb.
        int index = crumbs.getWidgetIndex(lastCrumb);
        crumbs.insert(crumb, index);
        crumbs.insert(new InlineLabel(CRUMBS_SEPARATOR), index + 1);
        updateSeparatorVisible();
    }

    /**
     * @return первая крошка или null, если крошек нет
     */
    @CheckForNull
    public Widget getFirstCrumb()
    {
        // crumbs is never empty because lastCrumb is always present, so getWidget(0) is always
        // valid.
        Widget first = crumbs.getWidget(0);
        return first == lastCrumb ? null : first;
    }

    public PrevPageLink getPrevPageLink()
    {
        return prevPageLink;
    }

    /**
     * Удаляет все крошки, кроме названия текущего объекта
     */
    public void removeCrumbs()
    {
        // This removes anchors and separator labels alike, stopping at lastCrumb, so the panel is
        // never emptied.
        while (crumbs.getWidget(0) != lastCrumb)
        {
            crumbs.remove(0);
        }
        updateSeparatorVisible();
    }

    public void setCrumbsVisible(boolean visible)
    {
        crumbs.setVisible(visible);
        updateSeparatorVisible();
    }

    /**
     * Устанавливает название текущего объекта
     */
    public void setLastCrumb(String title)
    {
        // setText shows the title as plain text.
        lastCrumb.setText(title);
    }

    /**
     * Разделитель виден, только если видны и ссылка назад, и крошки
     */
    public void updateSeparatorVisible()
    {
        // The link's visibility is read at call time; after showing or hiding prevPageLink
        // elsewhere, this must be called again.
        separator.setVisible(prevPageLink.isVisible() && crumbs.isVisible() && null != getFirstCrumb());
    }
}
