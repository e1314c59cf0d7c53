/*
 * Contract for sending a key-value query and getting back a handle that can cancel it.
 */
package com.obravex.pocketkids.web.network;

public interface IQuery {

    int ADDTYPE = 0x01;
    int MODTYPE = 0x02;
    int DELTYPE = 0x03;

    IReq query(IWebKVParam mapParam, CustomRequest.OnRespListener listener);
}
