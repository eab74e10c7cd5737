/*
 * Holds a request-code value shared between the file picker and the screens that start it.
 */
package com.valleno.core.utils.fileselector.fileselection;

public class FileSelectConstant {

    /**
     * Values of the "selector_request_code_key" extra that FsActivity is started with.
     */
    public static final int SELECTOR_MODE_FOLDER = 200;
}
