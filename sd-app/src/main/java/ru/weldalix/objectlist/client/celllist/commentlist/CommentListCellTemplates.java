/*
 * Declares the GWT SafeHtml templates for comment items. GWT generates the implementation: String
 * arguments are HTML-escaped, SafeHtml arguments are inserted as they are, and SafeUri arguments
 * fill URL attributes. CommentListCell nests these pieces as main, content and contentTop.
 */
package ru.weldalix.objectlist.client.celllist.commentlist;

import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeUri;
import com.google.inject.Singleton;

import ru.weldalix.objectlist.client.CellTemplates;

/**
 * Шаблоны для ячеек списка комментариев
 */
@Singleton
public interface CommentListCellTemplates extends CellTemplates
{
    /**
     * Wraps the already combined marker list in parentheses.
     */
    @Template("<div class=\"b-comments__item__content_top__additional\" __code=\"text\">({0})</div>")
    SafeHtml additionalProperties(SafeHtml properties);

    @Template("<span class=\"b-comments__item__content_top__author\" __code=\"author\">{0},  </span>")
    SafeHtml author(SafeHtml authorLink);

    @Template("<img class=\"b-comments__item__avatar\"  __code=\"avatar\" src=\"{0}\">")
    SafeHtml avatar(SafeUri avatarUri);

    /**
     * The image is fetched from the download endpoint by file UUID.
     */
    @Template("<img src=\"./download?uuid={1}\" alt=\"{0}\" class=\"b-comments__item__avatar\" __code=\"avatar\"/>")
    SafeHtml avatarFromFileStorage(String alt, String uuid);

    @Template("<div class=\"b-comments__item__content__text richTextView\" __code=\"text\"><p>{0}</p></div>")
    SafeHtml comment(SafeHtml text);

    @Template("<div class=\"b-comments__item__content\">{0}</div>")
    SafeHtml content(SafeHtml html);

    @Template("<div class=\"b-comments__item__content_top\">{0}</div>")
    SafeHtml contentTop(SafeHtml html);

    @SuppressWarnings("gwtlint:incorrect-property-value")
    @Template("<a class=\"b-comments__item__content_top__copyLink\" id=\"copied\" href=\"{0}\">{1}</a>")
    SafeHtml copiedAlive(SafeUri url, String text);

    /**
     * The title argument becomes a hover tooltip on a non-clickable label.
     */
    @Template("<span class=\"b-comments__item__content_top__copyLinkDead\" title = \"{1}\" id=\"copied\">{0}</span>")
    SafeHtml copiedDead(String text, String title);

    @Template("<i class=\"b-comments__item__content_top__date\" __code=\"dateTime\">{0}</i>")
    SafeHtml dateTime(String date);

    @Template("<span>{0}</span>")
    SafeHtml isPrivate(String title);

    /**
     * The uuid becomes the element id of the whole comment item.
     */
    @Template("<div class=\"b-comments__item\" id=\"{1}\">{0}</div>")
    SafeHtml main(SafeHtml content, String uuid);
}
