// Stand-in for the IM/VoIP cloud SDK (com.yuntongxun.ecsdk), which no registry serves (see the class comment).
package com.yuntongxun.ecsdk;

/**
 * Stand-in for the IM cloud SDK's ECMessage (SDK not served): a received text message of a
 * session, with the sender's nickname.
 */
public class ECMessage {
    private final String sessionId;
    private final String nickName;
    private final String text;

    public ECMessage(String sessionId, String nickName, String text) {
        this.sessionId = sessionId;
        this.nickName = nickName;
        this.text = text;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getText() {
        return text;
    }
}
