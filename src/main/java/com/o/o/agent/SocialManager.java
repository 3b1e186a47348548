/*
 * Singleton registry of social agents that are created by reflection from class names in an XML
 * config and registered only after each reports its init is done. Activity lifecycle events go to
 * every registered agent, and login, share, invite, user-info and similar requests go to the agent
 * whose getType equals the requested type, many of them posted to TaskExecutor. Since
 * activityOnCreate calls init, lookups made before that find no agents. A Wx app id is also held
 * here: callbacks registered before setWxAppid supplies it are queued and drained when it arrives.
 */
package com.o.o.agent;

import app.text.bytes.StringDecoder;
import sdk.base.common.text.decode.TextDecoder;
import sdk.platform.callback.WxConfigCallback;
import app.sdk.task.TaskExecutor;
import app.assetloader.AssetConfigLoader;
import app.assetloader.LogUtils;
import app.bootstrap.AdSdkHolder;
import app.assetloader.ConfigManager;
import app.lifecycle.ResultCallback;
import sdk.platform.callback.SocialResult;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.platform.social.api.SocialAgent;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class SocialManager {

    /**
     * Callbacks waiting for the Wx app id; null until the first registerWxConfigCallback call.
     * Being copy-on-write, it lets notifyWxConfigCallbacks remove entries while iterating.
     */
    private CopyOnWriteArrayList<WxConfigCallback> wxConfigCallbacks;

    /**
     * Volatile so a value stored by setWxAppid on one thread is seen by registerWxConfigCallback
     * on another.
     */
    private volatile String wxAppId;

    /**
     * Filled only from the init-completion Runnable in loadAgent, in the order agents finish, and
     * read by every lookup and lifecycle forwarder.
     */
    private List<SocialAgent> agents = new ArrayList();

    /**
     * Set on the first init call so later calls return at once.
     */
    private boolean initialized = false;

    /**
     * Stays 0 until init runs; init then sets 1, or 2 to 4 if the asset names another type. Read
     * by getDefaultAgent.
     */
    private int defaultAgentType = 0;

    /**
     * Static, so it is shared by every instance; loadAgentClassNames clears and refills it.
     */
    private static final List<String> agentClassNames = new ArrayList<String>() {
    };

    /**
     * Created lazily by getInstance on its first call.
     */
    private static SocialManager instance = null;

    /**
     * Synchronized together with the flag, so only the first call loads anything. The flag is set
     * before loading, so if loading throws, a later call does not retry it.
     */
    public synchronized void init() {
        if (this.initialized) {
            return;
        }
        this.initialized = true;
        // Names must be collected first, because the loop below instantiates one agent per
        // collected name.
        loadAgentClassNames(AdSdkHolder.getInstance().getContext());
        for (String className : agentClassNames) {
            loadAgent(className);
        }
        // Agent type 1 is the default unless the bundled asset names another one.
        this.defaultAgentType = 1;
        try {
            // Any failure here, such as a missing asset, a parse error or a null text, is caught
            // below and leaves the default at 1.
            InputStream stream = AdSdkHolder.getInstance().getContext().getAssets().open(TextDecoder.decode(new byte[]{}, 119));
            Element documentElement = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream).getDocumentElement();
            if (documentElement != null) {
                // Only the first element with this tag is read; if it is absent, the default stays
                // 1.
                Element element = (Element) documentElement.getElementsByTagName(TextDecoder.decode(new byte[]{}, 174)).item(0);
                if (element != null) {
                    String textContent = element.getTextContent();
                    // Four case-insensitive names map to types 1 to 4, e.g. text equal to the
                    // second name gives 2; text matching none keeps 1.
                    if (textContent.equalsIgnoreCase(TextDecoder.decode(new byte[]{}, 200))) {
                        this.defaultAgentType = 1;
                    } else if (textContent.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 184))) {
                        this.defaultAgentType = 2;
                    } else if (textContent.equalsIgnoreCase(TextDecoder.decode(new byte[]{}, 254))) {
                        this.defaultAgentType = 3;
                    } else if (textContent.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 143))) {
                        this.defaultAgentType = 4;
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Loads the class through this class's loader and creates it with newInstance, which needs a
     * public no-argument constructor. Any exception, for example an unknown class, is swallowed,
     * so one bad name does not stop the others. A null name is still logged before the return.
     */
    private void loadAgent(final String className) {
        String message = StringDecoder.decode(new byte[]{}, 122) + className;
        LogUtils.debugTagged(TextDecoder.decode(new byte[]{}, 107), message);
        if (className == null) {
            return;
        }
        Class<SocialAgent> agentClass = SocialAgent.class;
        ClassLoader classLoader = getClass().getClassLoader();
        try {
            Class<?> loadedClass = classLoader.loadClass(className);
            // A class that does not implement SocialAgent is skipped without any log.
            if (agentClass.isAssignableFrom(loadedClass)) {
                final SocialAgent agent = (SocialAgent) loadedClass.newInstance();
                LogUtils.debugTagged(StringDecoder.decode(new byte[]{}, 75), TextDecoder.decode(new byte[]{}, 186));
                // The agent is registered only once it reports that its initialization is done.
                agent.init(AdSdkHolder.getInstance().getContext(), new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        String readyMessage = TextDecoder.decode(new byte[]{}, 220) + className;
                        LogUtils.debugTagged(TextDecoder.decode(new byte[]{}, 107), readyMessage);
                        // If two agents report the same type, getAgent returns whichever completed
                        // first, because it scans in insertion order.
                        SocialManager.this.agents.add(agent);
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    // Fills the agent class name list from the XML entries of the configured resource.
    private void loadAgentClassNames(Context context) {
        LogUtils.debugTagged(StringDecoder.decode(new byte[]{}, 79), StringDecoder.decode(new byte[]{}, 127));
        // A null context returns before the clear, so names from an earlier load remain.
        if (context == null) {
            return;
        }
        // Clearing keeps a repeat load from appending duplicate names to the static list.
        agentClassNames.clear();
        try {
            try {
                // The config name is resolved through a ConfigManager alias, and its entries are
                // then loaded as separate strings.
                String configName = ConfigManager.getInstance(context).resolveAlias(TextDecoder.decode(new byte[]{}, 49));
                String configTag = TextDecoder.decode(new byte[]{}, 70);
                LogUtils.debugTagged(configTag, TextDecoder.decode(new byte[]{}, 121) + configName);
                List<String> entries = AssetConfigLoader.loadEntries(context, configName);
                String entriesTag = TextDecoder.decode(new byte[]{}, 59);
                LogUtils.debugTagged(entriesTag, StringDecoder.decode(new byte[]{}, 252) + entries);
                // No entries means the list stays empty and init creates no agents.
                if (entries == null || entries.size() == 0) {
                    LogUtils.debugTagged(TextDecoder.decode(new byte[]{}, 15), TextDecoder.decode(new byte[]{}, 173));
                    return;
                }
                for (String entry : entries) {
                    // Each entry is parsed as its own XML document from its bytes in the platform
                    // default charset; an entry without the tag contributes no name.
                    Element documentElement = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(entry.getBytes())).getDocumentElement();
                    if (documentElement != null) {
                        LogUtils.debugTagged(StringDecoder.decode(new byte[]{}, 67), TextDecoder.decode(new byte[]{}, 170));
                        Element element = (Element) documentElement.getElementsByTagName(TextDecoder.decode(new byte[]{}, 93)).item(0);
                        if (element != null) {
                            agentClassNames.add(element.getTextContent());
                            LogUtils.debugTagged(TextDecoder.decode(new byte[]{}, 16), StringDecoder.decode(new byte[]{}, 246) + element.getTextContent());
                        }
                    }
                }
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Throwable t) {
            LogUtils.debugTagged(StringDecoder.decode(new byte[]{}, 173), TextDecoder.decode(new byte[]{}, 220));
            throw t;
        }
        LogUtils.debugTagged(StringDecoder.decode(new byte[]{}, 104), StringDecoder.decode(new byte[]{}, 61));
    }

    /**
     * Every lookup in this class goes through this instance.
     */
    public static SocialManager getInstance() {
        if (instance == null) {
            instance = new SocialManager();
        }
        return instance;
    }

    /**
     * Each lifecycle forwarder calls every registered agent in list order; an agent that finishes
     * init later misses the events sent before it.
     */
    public void activityOnActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        for (SocialAgent agent : this.agents) {
            agent.onActivityResult(activity, requestCode, resultCode, intent);
        }
    }

    public void activityOnConfigurationChanged(Activity activity, Configuration configuration) {
        for (SocialAgent agent : this.agents) {
            agent.onConfigurationChanged(activity, configuration);
        }
    }

    public void activityOnCreate(Activity activity) {
        // init runs before forwarding, so an agent that completes its init synchronously inside
        // init also receives this onCreate.
        init();
        for (SocialAgent agent : this.agents) {
            agent.onCreate(activity);
        }
    }

    public void activityOnDestroy(Activity activity) {
        for (SocialAgent agent : this.agents) {
            agent.onDestroy(activity);
        }
    }

    public void activityOnNewIntent(Activity activity, Intent intent) {
        for (SocialAgent agent : this.agents) {
            agent.onNewIntent(activity, intent);
        }
    }

    public void activityOnPause(Activity activity) {
        for (SocialAgent agent : this.agents) {
            agent.onPause(activity);
        }
    }

    public void activityOnRestart(Activity activity) {
        for (SocialAgent agent : this.agents) {
            agent.onRestart(activity);
        }
    }

    public void activityOnResume(Activity activity) {
        for (SocialAgent agent : this.agents) {
            agent.onResume(activity);
        }
    }

    public void activityOnSaveInstanceState(Activity activity, Bundle bundle) {
        for (SocialAgent agent : this.agents) {
            agent.onSaveInstanceState(activity, bundle);
        }
    }

    public void activityOnStop(Activity activity) {
        for (SocialAgent agent : this.agents) {
            agent.onStop(activity);
        }
    }

    public void activityonStart(Activity activity) {
        for (SocialAgent agent : this.agents) {
            agent.onStart(activity);
        }
    }

    /**
     * Runs on the caller's thread, unlike the posted requests, and does nothing if no agent of
     * agentType is registered.
     */
    public void askPeopleForSomething(final int requestCode, final String[] items, final String title, final String content, int agentType) {
        SocialAgent agent = getInstance().getAgent(agentType);
        if (agent != null) {
            agent.askPeopleForSomething(requestCode, items, title, content, new ResultCallback() {
                @Override
                public void onResult(SocialResult result) {
                    result.setParams(new HashMap<>());
                    throw null;
                }
            });
        }
    }

    /**
     * Linear scan returning the first agent whose getType equals agentType, or null. Before init
     * the default type is 0, so getDefaultAgent finds only an agent reporting type 0.
     */
    public SocialAgent getAgent(int agentType) {
        for (SocialAgent agent : this.agents) {
            if (agent.getType() == agentType) {
                return agent;
            }
        }
        return null;
    }

    public SocialAgent getDefaultAgent() {
        return getAgent(this.defaultAgentType);
    }

    /**
     * Returns the params of the agent's login result, or null when either the agent or its result
     * is missing; getUserInfo below follows the same pattern.
     */
    public HashMap<String, String> getLoginResult(int agentType) {
        SocialAgent agent = getInstance().getAgent(agentType);
        if (agent != null) {
            SocialResult loginResult = agent.getLoginResult();
            if (loginResult != null) {
                return loginResult.getParams();
            }
        }
        return null;
    }

    public HashMap<String, String> getUserInfo(int agentType) {
        SocialAgent agent = getInstance().getAgent(agentType);
        if (agent != null) {
            SocialResult userInfo = agent.getUserInfo();
            if (userInfo != null) {
                return userInfo.getParams();
            }
        }
        return null;
    }

    /**
     * The lookup runs inside the posted task. A null map or a missing checked key ends the task
     * early; otherwise the value read for the agent type must be a decimal integer, or
     * Integer.parseInt throws inside the task.
     */
    public void invite(final HashMap<String, String> hashMap) {
        TaskExecutor.getInstance().post(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                HashMap<String, String> map = hashMap;
                if (map == null || map.get(TextDecoder.decode(new byte[]{}, 99)) == null) {
                    return;
                }
                SocialAgent agent = SocialManager.getInstance().getAgent(Integer.parseInt(hashMap.get(TextDecoder.decode(new byte[]{}, 207))));
                if (agent != null) {
                    agent.invite(hashMap, new ResultCallback() {
                        @Override
                        public void onResult(SocialResult result) {
                            // The invite result is not used.
                        }
                    });
                }
            }
        });
    }

    /**
     * Synchronous. Returns false when the map, the key or the agent is missing; a non-numeric type
     * value throws NumberFormatException to the caller.
     */
    public Boolean inviteEnable(HashMap<String, String> hashMap) {
        if (hashMap != null && hashMap.get(StringDecoder.decode(new byte[]{}, 203)) != null) {
            SocialAgent agent = getInstance().getAgent(Integer.parseInt(hashMap.get(StringDecoder.decode(new byte[]{}, 240))));
            if (agent != null) {
                return agent.inviteEnable();
            }
        }
        return false;
    }

    /**
     * False here covers both a missing agent and the agent's own false; isLogined and
     * isSupportSocialAgent behave the same way.
     */
    public boolean isInited(int agentType) {
        SocialAgent agent = getInstance().getAgent(agentType);
        if (agent != null) {
            return agent.isInited();
        }
        return false;
    }

    public boolean isLogined(int agentType) {
        SocialAgent agent = getInstance().getAgent(agentType);
        if (agent != null) {
            return agent.isLogined();
        }
        return false;
    }

    public boolean isSupportSocialAgent(int agentType) {
        SocialAgent agent = getInstance().getAgent(agentType);
        if (agent != null) {
            return agent.isSupport();
        }
        return false;
    }

    /**
     * Synchronous, and a no-op when no agent of agentType is registered.
     */
    public void launchMiniProgram(int agentType, String programId, String path) {
        SocialAgent agent = getInstance().getAgent(agentType);
        if (agent != null) {
            agent.launchMiniProgram(programId, path);
        }
    }

    /**
     * Only pageType 3 is handled; any other value returns without opening anything.
     */
    public void launchPage(int pageType, String appTarget, String webTarget) {
        if (pageType != 3) {
            return;
        }
        // Opens the page in the installed app, or falls back to the second address.
        try {
            // getPackageInfo throws when the package is absent, which jumps to the fallback. An
            // exception from the first startActivity also lands there, while one from the fallback
            // call reaches the caller.
            AdSdkHolder.getInstance().getContext().getPackageManager().getPackageInfo(TextDecoder.decode(new byte[]{}, 169), 0);
            AdSdkHolder.getInstance().getContext().startActivity(new Intent(StringDecoder.decode(new byte[]{}, 232), Uri.parse(TextDecoder.decode(new byte[]{}, 218) + appTarget)));
        } catch (Exception ignored) {
            AdSdkHolder.getInstance().getContext().startActivity(new Intent(StringDecoder.decode(new byte[]{}, 237), Uri.parse(TextDecoder.decode(new byte[]{}, 128) + webTarget)));
        }
    }

    public void login(final int agentType) {
        // The lookup and login happen later in LoginTask.run on the executor; login(int, int)
        // below uses LoginWithTypeTask the same way.
        TaskExecutor.getInstance().post(new LoginTask(this, agentType));
    }

    public void login(final int agentType, final int type) {
        TaskExecutor.getInstance().post(new LoginWithTypeTask(this, agentType, type));
    }

    public void login(final int agentType, final ResultCallback resultCallback) {
        TaskExecutor.getInstance().post(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                SocialAgent agent = SocialManager.getInstance().getAgent(agentType);
                if (agent != null) {
                    agent.login(resultCallback);
                    return;
                }
                // With no agent, the callback receives null, so callers must handle a null result.
                resultCallback.onResult(null);
            }
        });
    }

    /**
     * Posted, and a no-op when no agent matches; openApplication below works the same way.
     */
    public void logout(final int agentType) {
        TaskExecutor.getInstance().post(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                SocialAgent agent = SocialManager.getInstance().getAgent(agentType);
                if (agent != null) {
                    agent.logout();
                }
            }
        });
    }

    public void openApplication(final int agentType) {
        TaskExecutor.getInstance().post(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                SocialAgent agent = SocialManager.getInstance().getAgent(agentType);
                if (agent != null) {
                    agent.openApplication();
                }
            }
        });
    }

    public void openWxCustomer(final String customerId, final String customerUrl, final ResultCallback resultCallback) {
        TaskExecutor.getInstance().post(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                // Always uses type 1, regardless of the default agent type; the callback gets null
                // if no type-1 agent is registered.
                SocialAgent agent = SocialManager.getInstance().getAgent(1);
                if (agent != null) {
                    agent.openWxCustomer(customerId, customerUrl, resultCallback);
                    return;
                }
                resultCallback.onResult(null);
            }
        });
    }

    public void registerWxConfigCallback(WxConfigCallback callback) {
        // The list is created even when the callback is null, before the null check.
        if (this.wxConfigCallbacks == null) {
            this.wxConfigCallbacks = new CopyOnWriteArrayList<>();
        }
        if (callback == null) {
            return;
        }
        // With an app id already present, the callback runs at once on the caller's thread and is
        // not stored; otherwise it waits for setWxAppid.
        if (!TextUtils.isEmpty(this.wxAppId)) {
            callback.onResult(this.wxAppId);
        } else {
            this.wxConfigCallbacks.add(callback);
        }
    }

    /**
     * Synchronous; the map is passed to the agent as given.
     */
    public void setUserInfo(int agentType, HashMap<String, String> hashMap) {
        SocialAgent agent = getInstance().getAgent(agentType);
        if (agent != null) {
            agent.setUserInfo(hashMap);
        }
    }

    /**
     * Holds the class lock while draining. Each queued callback receives the current app id and is
     * then removed; e.g. two queued callbacks and setWxAppid with some id give both that id and
     * leave the list empty. A null or empty list only logs.
     */
    private void notifyWxConfigCallbacks() {
        synchronized (SocialManager.class) {
            if (this.wxConfigCallbacks != null && this.wxConfigCallbacks.size() != 0) {
                Iterator<WxConfigCallback> it = this.wxConfigCallbacks.iterator();
                while (it.hasNext()) {
                    WxConfigCallback callback = it.next();
                    callback.onResult(this.wxAppId);
                    this.wxConfigCallbacks.remove(callback);
                }
                return;
            }
            LogUtils.debug(TextDecoder.decode(new byte[]{}, 94), TextDecoder.decode(new byte[]{}, 233));
        }
    }

    public void share(final HashMap<String, String> hashMap) {
        TaskExecutor.getInstance().post(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                // Posted like invite: a null map or a missing checked key ends the task, and the
                // agent type value is parsed with Integer.parseInt.
                if (hashMap != null) {
                    if (hashMap.get(TextDecoder.decode(new byte[]{}, 205)) == null) {
                        return;
                    }
                    SocialAgent agent = SocialManager.getInstance().getAgent(Integer.parseInt((String) hashMap.get(StringDecoder.decode(new byte[]{}, 245))));
                    if (agent != null) {
                        agent.share(hashMap, new ResultCallback() {
                            @Override
                            public void onResult(SocialResult result) {
                                // A null share result is ignored.
                                if (result == null) {
                                    return;
                                }
                                result.getParams();
                                throw null;
                            }
                        });
                    }
                }
            }
        });
    }

    public void updateUserInfo(int agentType, int type) {
        // UpdateUserInfoTask chooses the untyped update when type is 0 and passes type otherwise.
        TaskExecutor.getInstance().post(new UpdateUserInfoTask(this, agentType, type));
    }

    public void updateUserInfo(final int agentType, final ResultCallback resultCallback) {
        TaskExecutor.getInstance().post(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                SocialAgent agent = SocialManager.getInstance().getAgent(agentType);
                if (agent != null) {
                    agent.updateUserInfo(resultCallback);
                    return;
                }
                // With no agent, the callback receives null.
                resultCallback.onResult(null);
            }
        });
    }

    public void setWxAppid(String appId) {
        // The id is stored before notifying, so drained callbacks see it and registrations
        // arriving afterwards are answered directly. A null or empty id still drains the queue
        // with that value.
        this.wxAppId = appId;
        notifyWxConfigCallbacks();
    }
}
