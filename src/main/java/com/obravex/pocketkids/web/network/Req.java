/*
 * Adapts a CustomRequest to IReq; bindCustomRequest must run before cancel, which forwards the
 * call to the bound request.
 */
package com.obravex.pocketkids.web.network;

final class Req implements IReq {
    private CustomRequest req;

    protected void bindCustomRequest(CustomRequest req) {
        this.req = req;
    }

    @Override
    public void cancel() {
        req.cancel();
    }
}
