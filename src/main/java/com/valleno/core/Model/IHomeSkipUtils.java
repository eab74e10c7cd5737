/*
 * Holds one process-wide IHomeUpdateInterface. getInstance returns a lazily created singleton, and
 * skip replaces any listener stored earlier in the public field.
 */
package com.valleno.core.Model;

import com.valleno.core.Iinterface.IHomeUpdateInterface;

public class IHomeSkipUtils {
    public IHomeUpdateInterface iHomeUpdateInterface;

    private IHomeSkipUtils(){ }

    private static class InstanceHolder {
        static IHomeSkipUtils receivers = new IHomeSkipUtils();
    }

    public static IHomeSkipUtils getInstance() {
        return InstanceHolder.receivers;
    }

    public void skip(IHomeUpdateInterface iHomeUpdateInterface){
        this.iHomeUpdateInterface=iHomeUpdateInterface;
    }

}
