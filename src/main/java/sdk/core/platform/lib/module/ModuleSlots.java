/*
 * Eight static Module slots. Only moduleFour and moduleFive are filled when the class is first
 * initialised: the former with a new SdkApplication, the latter from ServiceImplRegistry's
 * LifecycleService lookup. The others stay null until assigned.
 */
package sdk.core.platform.lib.module;

import app.core.util.common.hooks.ServiceImplRegistry;
import app.util.messages.lifecycle.service.LifecycleService;

import com.app.launch.SdkApplication;

public class ModuleSlots {

    public static Module moduleOne;
    public static Module moduleTwo;
    public static Module moduleThree;
    public static Module moduleFour = new SdkApplication();
    public static Module moduleFive = ServiceImplRegistry.get(LifecycleService.class);
    public static Module moduleSix;
    public static Module moduleSeven;
    public static Module moduleEight;
}
