/*
 * Header toolbar laid out as a horizontal panel with three links: switch to the other interface
 * mode, edit profile (showing the current user's title) and logout. Construction binds the
 * template and then sets texts, titles, debug ids and vertical alignment once. Afterwards
 * refreshUsername re-reads the user's title, and setModeSwitchLink or hideModeSwitchLink fills or
 * blanks the switch link.
 */
package ru.weldalix.core.client.widgets.gui;

import com.google.gwt.core.client.GWT;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.AbstractImagePrototype;
import com.google.gwt.user.client.ui.Anchor;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Hyperlink;
import com.google.gwt.user.client.ui.Widget;

import javax.inject.Inject;

import ru.weldalix.core.client.LocationUtils;
import ru.weldalix.core.client.SecurityHelper;
import ru.weldalix.core.client.widgets.NauInlineHyperlink;
import ru.weldalix.core.client.widgets.WidgetMessages;

/**
 * Панель "инструменты раздела заголовков".
 */
public class HeaderTools extends Composite
{
    interface HeaderToolsUiBinder extends UiBinder<HorizontalPanel, HeaderTools>
    {
    }

    private static HeaderToolsUiBinder uiBinder = GWT.create(HeaderToolsUiBinder.class);
    @UiField
    HorizontalPanel panel;
    @UiField
    Anchor paramsLink;
    @UiField
    Anchor logoutLink;
    @UiField
    NauInlineHyperlink editProfileLink;
    private static WidgetMessages messages = GWT.create(WidgetMessages.class);
    private static SecurityHelper securityHelper = GWT.create(SecurityHelper.class);

    @Inject
    public HeaderTools()
    {
        initWidget(uiBinder.createAndBindUi(this));
        fillWidgets();
    }

    /**
     * Ссылка "профиль пользователя".
     */
    public Hyperlink getEditProfileLink()
    {
        return editProfileLink;
    }

    /**
     * Blanks the switch link's target and content instead of removing it, so the widget stays in
     * its panel cell and setModeSwitchLink can fill it again.
     */
    public void hideModeSwitchLink()
    {
        paramsLink.setHref("");
        paramsLink.setHTML("");

    }

    public void refreshUsername()
    {
        String title = securityHelper.getCurrentUser().getTitle();
        editProfileLink.setText(title);
    }

    public void setModeSwitchLink(String modeUrl, ImageResource resource)
    {
        // The icon is rendered as HTML from the image resource and becomes the link's whole
        // content.
        String imageData = AbstractImagePrototype.create(resource).getHTML();
        paramsLink.setHTML(imageData);
        String pathToMode = LocationUtils.getPathToCurrentMode();
        // The two parts are joined without a separator, so modeUrl must supply any slash it needs.
        paramsLink.setHref(pathToMode + modeUrl);
    }

    private void fillWidgets()
    {
        ensureDebugId("HeaderTools");
        // In the module named operator, in any letter case, the tooltip offers the admin
        // interface; in every other module it offers the operator one.
        paramsLink.setTitle(GWT.getModuleName().equalsIgnoreCase("operator")
                ? messages.goToAdmin()
                : messages.goToOperator());
        paramsLink.ensureDebugId("switchInterface");
        editProfileLink.setText(securityHelper.getCurrentUser().getTitle());
        editProfileLink.setTitle(messages.editProfile());
        editProfileLink.ensureDebugId("editProfile");
        logoutLink.setText(messages.exitNoun());
        logoutLink.setHref("../j_spring_security_logout");
        logoutLink.ensureDebugId("logout");
        panel.setCellVerticalAlignment(paramsLink, HasVerticalAlignment.ALIGN_MIDDLE);
        panel.setCellVerticalAlignment(editProfileLink, HasVerticalAlignment.ALIGN_MIDDLE);
        panel.setCellVerticalAlignment(logoutLink, HasVerticalAlignment.ALIGN_MIDDLE);
    }
}
