/*
 * Single place for the report templates list page. The tokenizer ignores any token and returns the
 * shared INSTANCE, and writes an empty token, so the history token is just the "report-templates"
 * prefix. The private constructor keeps INSTANCE the only object.
 */
package ru.weldalix.reports.client.metainfoadmin.tmpls;

import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;

import ru.weldalix.core.client.activity.AbstractTreePlace;

/**
 * Точка входа на страницу "Печатные формы и шаблоны отчетов"
 *
 */
public class ReportTemplatesPlace extends AbstractTreePlace
{
  @Prefix(PLACE_PREFIX)
  public static class Tokenizer implements PlaceTokenizer<ReportTemplatesPlace>
  {
    @Override
    public ReportTemplatesPlace getPlace(String token)
    {
      // Every token maps to the same place because the list page has no parameters.
      return INSTANCE;
    }

    @Override
    public String getToken(ReportTemplatesPlace place)
    {
      return "";
    }
  }
  
  public static final String PLACE_PREFIX = "report-templates";
  
  public static final ReportTemplatesPlace INSTANCE = new ReportTemplatesPlace();
  
  private ReportTemplatesPlace()
  {
  }

  @Override
  public String getTreeCode()
  {
    // The tree code reuses the URL prefix, so both identify the page by the same string.
    return PLACE_PREFIX;
  }

  @Override
  public String toString()
  {
    return "ReportTemplatesPlace";
  }
}
