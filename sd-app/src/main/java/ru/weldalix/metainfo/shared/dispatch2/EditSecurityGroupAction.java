/*
 * Edit request for an existing security group: the base class receives the new title and the
 * employees, ous and teams sets, while this class adds the code of the group being edited.
 */
package ru.weldalix.metainfo.shared.dispatch2;

import java.util.HashSet;

/**
 * Редактирование группы безопасности
 */
public class EditSecurityGroupAction extends SecurityGroupActionBase
{
    private String group;

    public EditSecurityGroupAction()
    {
    }

    /**
     * Конструктор редактируемой группы безопасности
     */
    public EditSecurityGroupAction(String group, String title, HashSet<String> employees, HashSet<String> ous, HashSet<String> teams)
    {
        super(title, employees, ous, teams);
        this.group = group;
    }

    /**
     * Код редактируемой группы доступа
     */
    public String getGroup()
    {
        return group;
    }
}
