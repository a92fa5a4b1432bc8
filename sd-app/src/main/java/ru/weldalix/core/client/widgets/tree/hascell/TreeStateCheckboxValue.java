/*
 * Immutable per-node input to ThreeStateCheckBoxCell, built by ValueCellTree3StateCheckBoxHasCell.
 */
package ru.weldalix.core.client.widgets.tree.hascell;

public class TreeStateCheckboxValue
{
    private String uuid;
    /**
     * Boxed so null can mean indeterminate; true and false mean fully selected and not selected.
     */
    private Boolean selected;
    /**
     * If false, the cell draws nothing; a true checkBoxDisabled also makes it draw nothing.
     */
    private boolean withCheckBox;
    private boolean checkBoxDisabled;

    public TreeStateCheckboxValue(String uuid, Boolean selected, boolean withCheckBox, boolean checkBoxDisabled)
    {
        super();
        this.uuid = uuid;
        this.selected = selected;
        this.withCheckBox = withCheckBox;
        this.checkBoxDisabled = checkBoxDisabled;
    }

    public String getUuid()
    {
        return uuid;
    }

    public boolean isCheckBoxDisabled()
    {
        return checkBoxDisabled;
    }

    public Boolean isSelected()
    {
        return selected;
    }

    public boolean isWithCheckBox()
    {
        return withCheckBox;
    }
}
