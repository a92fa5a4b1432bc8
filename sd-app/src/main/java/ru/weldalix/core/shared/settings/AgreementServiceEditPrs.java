package ru.weldalix.core.shared.settings;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;

import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.HasTitleCode;

/**
 * Редактированные представления для соглашений и услуг.
 */
public enum AgreementServiceEditPrs implements HasCode, Serializable, IsSerializable, HasTitleCode
{
    /** Редактирование из древовидного списка. */
    TreeList(false, "SCParametersMessages.treeList"),

    /** Редактирование из плоского списка. */
    List(false, "SCParametersMessages.flatList"),

    /** Редактирование с выбором из каталога. */
    FoldersTree(true, "SCParametersMessages.selectFromCatalog");

    /**
     * Fixed per constant; true only for FoldersTree, which picks from a catalog.
     */
    private boolean withFolders;

    private String titleCode;

    @Override
    public String getCode()
    {
        // The code is the constant name, so renaming a constant changes the stored code.
        return this.name();
    }

    private AgreementServiceEditPrs(boolean withFolders, String titleCode)
    {
        this.withFolders = withFolders;
        this.titleCode = titleCode;
    }

    @Override
    public String getTitleCode()
    {
        return titleCode;
    }

    /**
     * Есть ли необходимость загружать папки.
     */
    public boolean isWithFolders()
    {
        // True only for FoldersTree, so folders are loaded only for catalog selection.
        return withFolders;
    }
}
