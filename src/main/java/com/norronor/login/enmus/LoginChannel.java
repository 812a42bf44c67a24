/*
 * Login channels with numeric ids; from finds the constant by linear search and returns null for
 * unknown ids, for example 4.
 */
package com.norronor.login.enmus;

public enum LoginChannel {
    QQ(1),
    Wechat(2),
    Alipay(3);
    private int channel;

    private LoginChannel(int channel) {
        this.channel = channel;
    }

    public static LoginChannel from(int channel) {
        for (LoginChannel temp :
                LoginChannel.values()) {
            if (temp.channel == channel) {
                return temp;
            }
        }
        return null;
    }
}
