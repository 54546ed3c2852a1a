package com.belvatro.security.plugin.ctsecurity.model.net800;

/** Answer of request 4000 (draw result / claim): n8Result 200 = success, else n8Msg says why. */
public class Net800LotteryDrawResultModel {
    public int n8Result;
    public String n8Msg;
}
