/*
 * Runnable that SocialManager.login(int, int) posts to TaskExecutor; when run it looks up the
 * agent for agentId and calls its login with the stored type and a LoginWithTypeCallback, doing
 * nothing if no agent matches.
 */
package com.o.o.agent;

import com.platform.social.api.SocialAgent;

public class LoginWithTypeTask implements Runnable {
    public final int agentId;
    public final int type;

    public LoginWithTypeTask(SocialManager socialMgr, int agentId, int type) {
        this.agentId = agentId;
        this.type = type;
    }

    @Override // java.lang.Runnable
    public void run() {
        SocialAgent agent = SocialManager.getInstance().getAgent(agentId);
        if (agent != null) {
            agent.login(type, new LoginWithTypeCallback(this));
        }
    }
}
