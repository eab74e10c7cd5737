package com.valleno.core.bean;

/**
 * Parameter type of LanguageDialog.OnListCkListener; the dialog always passes null.
 */
public class LanguageBean {
}
