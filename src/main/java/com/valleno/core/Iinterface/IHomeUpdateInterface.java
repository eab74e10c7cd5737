/*
 * One skip action, run with the caller's Context.
 */
package com.valleno.core.Iinterface;

import android.content.Context;

public interface IHomeUpdateInterface {
    void skip(Context context);
}
