/*
 * Top-level Gin module for the profile parts. It installs the attributes part's own module and
 * binds the part display to its UiBinder implementation. It then configures two parts, attributes
 * and properties, each through a WfProfilePartGinModule typed by its marker with messages,
 * property presenter and toolbar presenter. Adding a part takes a new marker type and another such
 * install with all three setters.
 */
package ru.weldalix.metainfoadmin.client.wf.profile.parts;

import com.google.gwt.inject.client.AbstractGinModule;

import ru.weldalix.metainfoadmin.client.wf.profile.parts.attrs.WfProfilePartAttrs;
import ru.weldalix.metainfoadmin.client.wf.profile.parts.attrs.WfProfilePartAttrsGinModule;
import ru.weldalix.metainfoadmin.client.wf.profile.parts.attrs.WfProfilePartMessagesAttrs;
import ru.weldalix.metainfoadmin.client.wf.profile.parts.attrs.WfProfilePartPropertyPresenterAttrs;
import ru.weldalix.metainfoadmin.client.wf.profile.parts.attrs.WfProfilePartToolBarPresenterAttrs;
import ru.weldalix.metainfoadmin.client.wf.profile.parts.props.WfProfilePartMessagesProps;
import ru.weldalix.metainfoadmin.client.wf.profile.parts.props.WfProfilePartPropertyPresenterProps;
import ru.weldalix.metainfoadmin.client.wf.profile.parts.props.WfProfilePartProps;
import ru.weldalix.metainfoadmin.client.wf.profile.parts.props.WfProfilePartToolBarPresenterProps;

public class WfProfilePartsGinModule extends AbstractGinModule
{
    @SuppressWarnings("unchecked")
    @Override
    protected void configure()
    {
        install(new WfProfilePartAttrsGinModule());
        // The binding has no scope, so each part presenter gets its own display instance.
        bind(WfProfilePartDisplay.class).to(WfProfilePartDisplayImpl.class);
        // Настройка атрибутивной части профиля БП
        install(new WfProfilePartGinModule<WfProfilePartAttrs>(WfProfilePartAttrs.class)
        .setMessages(WfProfilePartMessagesAttrs.class)
        .setPropertyPresenter(WfProfilePartPropertyPresenterAttrs.class)
        .setToolBarPresenter(WfProfilePartToolBarPresenterAttrs.class));
        // Настройка свойств и параметров ДО
        install(new WfProfilePartGinModule<WfProfilePartProps>(WfProfilePartProps.class)
        .setMessages(WfProfilePartMessagesProps.class)
        .setPropertyPresenter(WfProfilePartPropertyPresenterProps.class)
        .setToolBarPresenter(WfProfilePartToolBarPresenterProps.class));
    }
}
