/*
 * Handle returned by a query, letting the caller cancel that request.
 */
package com.obravex.pocketkids.web.network;

public interface IReq {
    public void cancel();
}
