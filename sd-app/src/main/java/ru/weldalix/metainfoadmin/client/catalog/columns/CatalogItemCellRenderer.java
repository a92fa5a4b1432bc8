/*
 * Renders a catalog row as HTML for the table. Folders become a span, and items become a link to
 * the item's place, shown with their first icon when they have one. Each variant is indented by
 * tree level and given an element id built from the code. All instances share one lazily created
 * SafeHtml template.
 */
package ru.weldalix.metainfoadmin.client.catalog.columns;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Style;
import com.google.gwt.place.shared.PlaceHistoryMapper;
import com.google.gwt.safecss.shared.SafeStyles;
import com.google.gwt.safecss.shared.SafeStylesBuilder;
import com.google.gwt.safehtml.client.SafeHtmlTemplates;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.safehtml.shared.SafeUri;
import com.google.gwt.safehtml.shared.UriUtils;
import com.google.gwt.text.shared.SafeHtmlRenderer;
import com.google.inject.Singleton;

import java.util.List;

import javax.inject.Inject;

import ru.weldalix.common.shared.utils.Color;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfoadmin.client.catalog.item.CatalogItemPlace;

@Singleton
public class CatalogItemCellRenderer implements SafeHtmlRenderer<DtObject>
{
    /**
     * Pixels of left margin per tree level.
     */
    public static final int INDENT = 10;
    public static final Style.Unit INDENT_UNIT = Style.Unit.PX;

    /**
     * Static, so the GWT.create call in the constructor runs once for the class, not once per
     * instance.
     */
    static Templates template;

    @Inject
    PlaceHistoryMapper placeHistoryMapper;

    /** Конструктор. */
    public CatalogItemCellRenderer()
    {
        if (template == null)
        {
            template = GWT.create(Templates.class);
        }
    }

    @Override
    public SafeHtml render(DtObject dto)
    {
        // A null row renders as empty HTML instead of failing.
        if (dto == null)
        {
            return SafeHtmlUtils.EMPTY_SAFE_HTML;
        }
        // Only an explicit Boolean.TRUE folder flag selects the folder form; null or false render
        // as an item.
        if (Boolean.TRUE.equals(dto.getProperty("folder")))
        {
            return renderFolder(dto);
        }
        return renderItem(dto);
    }

    @Override
    public void render(DtObject dto, SafeHtmlBuilder builder)
    {
        builder.append(render(dto));
    }

    protected Color getBackgroundColor(DtObject dto)
    {
        return dto.getProperty("color");
    }

    protected List<DtObject> getIcon(DtObject dto)
    {
        return dto.getProperty("icon");
    }

    /**
     * Contrast color for text over the row's color property; null when the row has no color.
     */
    protected Color getTextColor(DtObject dto)
    {
        Color c = dto.getProperty("color");
        return c == null ? null : c.guessContrastColor();
    }

    /**
     * Tree level times INDENT, e.g. level 3 gives 30; a missing level counts as 0.
     */
    protected int indent(DtObject dto)
    {
        Integer treeLevel = dto.getProperty("treeLevel");
        return treeLevel == null ? 0 : INDENT * treeLevel;
    }

    private SafeUri createCatalogItemUri(DtObject dto)
    {
        // Builds a '#'-prefixed link from the history token of the item's place, keyed by the row
        // UUID.
        return UriUtils.fromSafeConstant("#" + placeHistoryMapper.getToken(new CatalogItemPlace(dto.getUUID())));
    }

    private String createId(DtObject dto)
    {
        // A row without a code key yields a null id.
        if (!dto.containsKey("code"))
        {
            return null;
        }
        return dto.get("code").toString();
    }

    private String createItemId(DtObject dto)
    {
        // Joins code and metaClass with a dot, and the template then appends .color or .ico, e.g.
        // code a and metaClass b give a.b.ico.
        return dto.get("code") + "." + dto.get("metaClass");
    }

    private SafeHtml renderFolder(DtObject dto)
    {
        SafeStylesBuilder style = new SafeStylesBuilder();
        setMargin(style, dto);
        return template.folder(dto.getTitle(), style.toSafeStyles(), createId(dto));
    }

    private SafeHtml renderItem(DtObject dto)
    {
        SafeStylesBuilder style = new SafeStylesBuilder();
        setMargin(style, dto);
        List<DtObject> ico = getIcon(dto);
        // Only the first icon is shown; its UUID goes into the download URL of the ico template.
        if (null != ico && !ico.isEmpty())
        {
            return template.ico(dto.getTitle(), ico.get(0).getUUID(), style.toSafeStyles(), createItemId(dto),
                        createCatalogItemUri(dto));
        }
        else
        {
            return template.color(dto.getTitle(), style.toSafeStyles(), createItemId(dto), createCatalogItemUri(dto));
        }
    }

    private void setMargin(SafeStylesBuilder style, DtObject dto)
    {
        int indent = indent(dto);
        // Level zero writes no margin, so the style stays empty; level 2 writes margin-left:20px;.
        if (0 < indent)
        {
            style.appendTrustedString("margin-left:" + indent + INDENT_UNIT.getType() + ';');
        }
    }

    interface Templates extends SafeHtmlTemplates
    {
        @Template("<a href=\"{3}\" style=\"{1}\" class=\"link\" id=\"{2}.color\">{0}</a>")
        SafeHtml color(String title, SafeStyles style, String id, SafeUri uri);

        @Template("<span style=\"{1}\" id=\"{2}.folder\">{0}</span>")
        SafeHtml folder(String title, SafeStyles style, String id);

        @Template("<a href=\"{4}\" style=\"{2} display: block;\" class=\"link\" id=\"{3}.ico\"><s class=\"g-icon\"><img src=\"./download?uuid={1}\"/></s>{0}</a>")
        SafeHtml ico(String title, String uuid, SafeStyles style, String id, SafeUri uri);
    }
}
