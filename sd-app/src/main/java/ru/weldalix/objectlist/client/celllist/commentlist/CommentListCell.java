/*
 * Renders one comment as nested GWT SafeHtml. render builds it inside out: the top strip (author
 * link, date, private and copy markers, edit and delete icons), then the content block that adds
 * the rich-text body, then the outer item that adds the avatar. Comment metadata is read
 * synchronously from metainfoService. It supplies the private attribute's title and the text
 * attribute used to pick the body's presentation. The edit and delete icons depend on the
 * inherited actionPermissionChecker.
 */
package ru.weldalix.objectlist.client.celllist.commentlist;

import com.google.gwt.cell.client.Cell;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.safehtml.shared.SafeUri;
import com.google.gwt.safehtml.shared.UriUtils;

import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.client.SecurityHelper;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.PresentationFactories;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.common.Formatters;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.client.MetainfoServiceSync;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.objectlist.client.celllist.CellListCell;

/**
 * Ячейка в списке комментариев
 */
public class CommentListCell extends CellListCell
{
    @Inject
    private CommentListCellTemplates templates;
    @Inject
    private Formatters formatters;
    @Inject
    private PresentationFactories prsFactories;
    @Inject
    private CommonMessages messages;
    @Inject
    private WidgetResources resources;
    /**
     * Used to look up the comment metaclass for attribute titles and the text attribute.
     */
    @Inject
    private MetainfoServiceSync metainfoService;


    /**
     * Gives the current user, whose license decides whether private and copy markers are shown.
     */
    @Inject
    private SecurityHelper securityHelper;

    @Override
    public void render(Cell.Context context, DtObject value, SafeHtmlBuilder sb)
    {
        // Each step wraps the previous result, so the output nests as main, then content, then
        // contentTop.
        SafeHtml topContent = buildTopContent(value);
        SafeHtml content = buildContent(topContent, value);
        SafeHtml main = buildMain(content, value);
        sb.append(main);
    }

    private SafeHtml buildAdditionalProperties(DtObject value)
    {
        // The cast unboxes to a primitive, so the private property must be present; a null here
        // throws, unlike the Boolean.TRUE.equals checks below.
        boolean isPrivate = (boolean)value.getProperty("private");
        SafeHtmlBuilder privateBuf = new SafeHtmlBuilder();
        if(isPrivate)
        {
            // The shown label is the configured title of the private attribute, not fixed text.
            String privateTitle = metainfoService.getMetaClass(Constants.Comment.FQN).getAttribute("private").getTitle();
            privateBuf.append(templates.isPrivate(privateTitle));
        }
        SafeHtmlBuilder copyBuf = new SafeHtmlBuilder();
        boolean copy = Boolean.TRUE.equals(value.getProperty("isCopy"));
        if(copy)
        {
            String copiedFrom = messages.copiedFrom();
            // A null copiedToFrom means the linked object is gone, so a plain span with an
            // object-deleted tooltip replaces the link.
            String uuid = (String)value.getProperty("copiedToFrom");
            if(uuid != null)
            {
                String url = formatters.getUrlByUuid(uuid);
                SafeUri safeUri = UriUtils.fromString(url);
                copyBuf.append(templates.copiedAlive(safeUri, copiedFrom));
            }
            else
                copyBuf.append(templates.copiedDead(copiedFrom, messages.objectDeleted()));
        }
        // Setting copy here makes the result include copyBuf even when isCopy was false. Both
        // branches read the same copiedToFrom value, so an object flagged both ways gets two
        // entries.
        if(Boolean.TRUE.equals(value.getProperty("hasCopyes")))
        {
            copy = true;
            String copiedTo = messages.copiedTo();
            String uuid = (String)value.getProperty("copiedToFrom");
            // The value "toSlaves" is a marker rather than a UUID, so it gets a non-link span
            // instead of a URL lookup.
            if(uuid == null)
                copyBuf.append(templates.copiedDead(copiedTo, messages.objectDeleted()));
            else if(uuid.equals("toSlaves"))
                copyBuf.append(templates.copiedDead(copiedTo, messages.copiedToSlaves()));
            else
            {
                String url = formatters.getUrlByUuid(uuid);
                SafeUri safeUri = UriUtils.fromString(url);
                copyBuf.append(templates.copiedAlive(safeUri, copiedTo));
            }
        }

        // Combines the markers. Private plus copy gives "(title, links)", one alone gives "(that
        // one)", and neither gives empty SafeHtml, so no brackets appear.
        if(isPrivate)
        {
            if(copy)
                return templates.additionalProperties(privateBuf.appendEscaped(", ").append(copyBuf.toSafeHtml()).toSafeHtml());
            else
                return templates.additionalProperties(privateBuf.toSafeHtml());
        }
        else
        {
            if(copy)
                return templates.additionalProperties(copyBuf.toSafeHtml());
            else
                return new SafeHtmlBuilder().toSafeHtml();
        }
    }

    private SafeHtml buildContent(SafeHtml topContent, DtObject value)
    {
        SafeHtmlBuilder buf = new SafeHtmlBuilder();
        buf.append(topContent);

        // The body is rendered by the richTextView factory in the context of the comment text
        // attribute, so it is not escaped as plain text.
        Attribute commentTextAttr = metainfoService.getMetaClass(Constants.Comment.FQN).getAttribute("text");
        PresentationContext pc = new PresentationContext(commentTextAttr, commentTextAttr.getType(), value);
        buf.append(templates.comment(
                prsFactories.getViewPresentationFactory("richTextView").createHtml(pc, value.getProperty("text"))));
        return templates.content(buf.toSafeHtml());
    }

    private SafeHtml buildMain(SafeHtml content, DtObject value)
    {
        // An empty UUID, meaning no stored image, selects a built-in avatar.
        String avatarUUID = getAvatarUUID(value);
        SafeHtmlBuilder buf = new SafeHtmlBuilder();
        if(avatarUUID.isEmpty())
        {
            DtObject author = (DtObject)value.getProperty("author");
            // An author whose UUID is null gets the superuser avatar; any other author gets the
            // default one.
            ImageResource avatarImg = null == author.getUUID() ? resources.superUserAvatar() : resources.defaultAvatar();

            buf.append(templates.avatar(avatarImg.getSafeUri()));
        }
        else
            buf.append(templates.avatarFromFileStorage("", avatarUUID));
        buf.append(content);
        // The comment's UUID becomes the item's element id.
        return templates.main(buf.toSafeHtml(), value.getUUID());
    }

    private SafeHtml buildTopContent(DtObject value)
    {
        SafeHtmlBuilder buf = new SafeHtmlBuilder();
        buf.append(templates.author(formatters.linkToEntity((DtObject)value.getProperty("author"))));
        buf.append(templates.dateTime(formatters.formatDateTime((Date)value.getProperty("creationDate"))));
        // Private and copy markers appear only for a licensed current user.
        if(securityHelper.getCurrentUser().isLicensed())
            buf.append(buildAdditionalProperties(value));
        // Each icon appears only if the inherited permission checker allows that action code for
        // this comment; the same icon URI is passed in both URI slots.
        if(actionPermissionChecker.get().hasAction(value, "editComment"))
            buf.append(templates.actionCell(resources.editCommentIcon().getSafeUri(), resources.editCommentIcon().getSafeUri(),
                    messages.edit(),"editComment","editIcon"));
        if(actionPermissionChecker.get().hasAction(value, "del"))
            buf.append(
                    templates.actionCell(resources.deleteCommentIcon().getSafeUri(), resources.deleteCommentIcon().getSafeUri(),
                            messages.delete(), "del", "deleteIcon"));
        return templates.contentTop(buf.toSafeHtml());
    }

    /**
     * Returns the first image UUID of the author. Any failure yields "", for example a missing
     * author, a missing image list, or an empty list where get(0) throws
     * IndexOutOfBoundsException. buildMain then falls back to a built-in avatar.
     */
    private String getAvatarUUID(DtObject value)
    {
        try
        {
            DtObject author = ((DtObject)value.getProperty("author"));
            @SuppressWarnings("unchecked")
            List<DtObject> images = (List<DtObject>)author.getProperty("image");
            DtObject image = images.get(0);
            return image.getUUID();
        }
        catch(Exception e)
        {
            return "";
        }
    }
}
