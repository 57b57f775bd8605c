package com.bravatro.presenter;

import java.util.List;

/**
 * Holds the text templates offered for a voice introduction.
 */
public interface AudioTemplateProvider {
    List<String> getTemplates();

    String getTemplate(int position);
}
