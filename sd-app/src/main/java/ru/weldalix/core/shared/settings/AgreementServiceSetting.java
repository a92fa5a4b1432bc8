/*
 * Enumerates which of agreements and services are offered for selection, each constant carrying
 * the edit presentations allowed with it and a message key for its title. The first presentation
 * in each list serves as the default, and availability of agreements or services is derived from
 * the constant itself, with Both answering true to both checks.
 */
package ru.weldalix.core.shared.settings;

import com.google.common.collect.Lists;
import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;
import java.util.ArrayList;

import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.HasTitleCode;

/**
 * Настройка доступности соглашений и сервисов.
 */
public enum AgreementServiceSetting implements HasCode, Serializable, IsSerializable, HasTitleCode
{
    /**
     * Доступны соглашения.
     */
    Agreement(Lists.newArrayList(AgreementServiceEditPrs.List, AgreementServiceEditPrs.FoldersTree), "SCParametersMessages.agreement"),

    /**
     * Доступны услуги и соглашения.
     */
    Both(Lists.newArrayList(AgreementServiceEditPrs.TreeList, AgreementServiceEditPrs.List), "SCParametersMessages.agreementOrService"),

    /**
     * Доступны услуги.
     */
    Service(Lists.newArrayList(AgreementServiceEditPrs.TreeList, AgreementServiceEditPrs.List, AgreementServiceEditPrs.FoldersTree), "SCParametersMessages.service");

    @Override
    public String getCode()
    {
        return this.name();
    }

    /** Доступные представления редактирования. */
    private ArrayList<AgreementServiceEditPrs> editPresentations;

    private String titleCode;

    private AgreementServiceSetting(ArrayList<AgreementServiceEditPrs> editPresentations, String titleCode)
    {
        this.editPresentations = editPresentations;
        this.titleCode = titleCode;
    }

    /**
     * Получить представление редактирования по-умолчанию.
     */
    public AgreementServiceEditPrs getDefaultEditPresentation()
    {
        // Returns the first list entry, so declaration order matters: Agreement yields List, while
        // Both and Service yield TreeList. As declared, every constant's list has at least two
        // entries.
        return editPresentations.get(0);
    }

    /**
     * Доступны ли соглашения.
     */
    public boolean isWithAgreements()
    {
        return this == Agreement || this == Both;
    }

    /**
     * Доступны ли услуги.
     */
    public boolean isWithServices()
    {
        return this == Service || this == Both;
    }

    /**
     * Returns the constant's own list rather than a copy, so any change made through it is seen by
     * every user of the constant and by getDefaultEditPresentation.
     */
    public ArrayList<AgreementServiceEditPrs> getEditPresentations()
    {
        return editPresentations;
    }

    @Override
    public String getTitleCode()
    {
        return titleCode;
    }
}
