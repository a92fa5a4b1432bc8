/*
 * CSS class accessors for dialog styling: one per dialog kind, one per button kind, plus layout
 * classes.
 */
package ru.weldalix.core.client.common.impl;

import com.google.gwt.resources.client.CssResource;

public interface DialogCss extends CssResource
{
	String buttons();

	String cancelBtn();

	String container();

	String detailsBtn();

	String error();

	String info();

	String noBtn();

	String okBtn();

	String question();

	String warning();

	String yesBtn();
}
