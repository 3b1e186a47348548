/*
 * Runnable that SocialManager.login(int) posts to TaskExecutor; when run it finds the registered
 * agent for agentId and starts its login with a LoginTaskCallback, or does nothing if none
 * matches.
 */
package com.o.o.agent;

import com.platform.social.api.SocialAgent;

public class LoginTask implements Runnable {
    public final int agentId;

    public LoginTask(SocialManager socialMgr, int agentId) {
        this.agentId = agentId;
    }

    @Override // java.lang.Runnable
    public void run() {
        SocialAgent agent = SocialManager.getInstance().getAgent(agentId);
        if (agent != null) {
            agent.login(new LoginTaskCallback(this));
        }
    }
}
