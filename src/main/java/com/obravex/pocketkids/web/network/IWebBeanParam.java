package com.obravex.pocketkids.web.network;

/**
 * Description ：锁定request结构体类型，保证web请求类型的一致 <br>
 */
public interface IWebBeanParam {
}
