/*
 * Result for GetNavigationReferencesAction whose public res field holds the references and stays
 * null until assigned.
 */
package ru.weldalix.metainfo.shared.dispatch2;

import java.util.ArrayList;

import net.customware.gwt.dispatch.shared.Result;

import ru.weldalix.core.shared.navigationsettings.Reference;

/** Ответ на {@link GetNavigationReferencesAction}. */
public class GetNavigationReferencesResponse implements Result
{
    public ArrayList<Reference> res;
}
