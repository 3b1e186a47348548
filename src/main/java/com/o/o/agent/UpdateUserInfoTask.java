/*
 * Runnable that SocialManager.updateUserInfo(int, int) posts; when run it finds the agent for
 * agentId and asks it to update user info, doing nothing if none is registered.
 */
package com.o.o.agent;

import com.platform.social.api.SocialAgent;

public class UpdateUserInfoTask implements Runnable {
    public final int agentId;
    public final int type;

    public UpdateUserInfoTask(SocialManager socialMgr, int agentId, int type) {
        this.agentId = agentId;
        this.type = type;
    }

    @Override // java.lang.Runnable
    public void run() {
        SocialAgent agent = SocialManager.getInstance().getAgent(agentId);
        if (agent != null) {
            // Type 0 selects the untyped call with UpdateUserInfoCallback; any other value,
            // negative included, is passed on with UpdateUserInfoWithCodeCallback.
            if (this.type == 0) {
                agent.updateUserInfo(new UpdateUserInfoCallback(this));
            } else {
                agent.updateUserInfo(new UpdateUserInfoWithCodeCallback(this), type);
            }
        }
    }
}
