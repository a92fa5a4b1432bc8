/*
 * Adds an attention message to the parent context's handler when objects held in a presentation
 * context fail a permission predicate. The titles of the rejected objects come from the shared
 * PermittedTypeUtils. They are joined and combined with the attribute title into a single-value or
 * multi-value wording. Nothing is shown without a parent context, a value, a handler or at least
 * one rejected title.
 */
package ru.weldalix.core.client.utils;

import com.google.common.base.Predicate;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;

import java.util.Collection;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.content.ErrorAndAttentionMessageHandler;
import ru.weldalix.core.client.validation.ValidationMessages;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.core.shared.utils.PermittedTypeUtils;
import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.metainfo.shared.elements.Attribute;

@Singleton
public class PermittedTypeUtilsClient
{
    @Inject
    ValidationMessages messages;

    /***
     * Покажет сообщение-предупреждение, если объекты (value) находящиеся в контексте не удовлетворяют условиям predicate.
     * Не выполняет нужное условие только в том случае, когда:
     * <ul>
     * <li>родительский контекст не задан (context.getParentContext())
     * <li>в контексте нет значения
     * <li>контекст не может описать нужное сообщение
     * </ul>
     * @param context
     * @param predicate - условие проверкти
     */
    public void messageIfNotPermitted(PresentationContext context, Predicate<?> predicate)
    {

        Context parentContext = context.getParentContext();
        Object value = context.getValue();
        if (null == parentContext || null == value)
        {
            return;
        }
        // Computed before the handler check, so the predicate runs even when no handler will show
        // the result.
        Collection<String> titles = PermittedTypeUtils.getNotPermittedTitles(value, predicate);
        ErrorAndAttentionMessageHandler errorAndAttentionMsgHandler = parentContext.getErrorAndAttentionMsgHandler();
        if (!titles.isEmpty() && null != errorAndAttentionMsgHandler)
        {
            String msg = getAttentionMessage(titles, context);
            // fromString escapes the text, so titles containing markup are displayed literally.
            errorAndAttentionMsgHandler.addAttentionMessage(SafeHtmlUtils.fromString(msg));
        }
    }

    private String getAttentionMessage(Collection<String> titles, PresentationContext context)
    {
        String joinTitles = StringUtilities.join(titles);
        Attribute attribute = context.getAttribute();
        // The attribute must be present; the assertion runs before its title is read.
        CommonUtils.assertAttrNotNull(attribute);
        String attrTitle = attribute.getTitle();
        // Attribute types listed in MULTY_UUIDIDENTIFIABLE_TYPES get the plural wording, and all
        // others get the single wording.
        return Constants.MULTY_UUIDIDENTIFIABLE_TYPES.contains(context.getAttributeType().getCode())
                ? messages.permittedTypesAttentionMulty(joinTitles, attrTitle)
                : messages.permittedTypesAttentionSingle(joinTitles, attrTitle);
    }


}
